/*
 * Wraps Glide so callers load images through one helper. init stores the Application, an optional
 * list of URL prefixes that get a "-webp" suffix and a transparent drawable, and raises Glide's
 * memory category; it should run before any loading, because these static fields are read later.
 * Callers reach the loaders through the lazy singleton from getInstance. The loadImage overloads
 * narrow into two workers: one sized by width and height that appends an imageView2 webp query,
 * and one scaled by a thumbnail factor that uses addWebpSuffix. Both load local paths straight
 * from a File. Both use a drawable request when no callback is given and a bitmap request with a
 * listener otherwise, and both swallow any exception thrown while building the request.
 */
package com.library.util;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.DrawableCrossFadeFactory;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.library.base._App;
import com.library.interfaces.BitmapLoadedCallback;

import java.io.File;

public class TheImageLoaderUtils {

    /**
     * Private, so instances come only from getInstance.
     */
    private TheImageLoaderUtils() {
    }

    /**
     * Fallback context when a caller passes none. It is set by init, or by loadBitmap from
     * _App.getInstance() if init never ran.
     */
    static Application application;
    /**
     * Created on the first getInstance call and returned on every later one.
     */
    static TheImageLoaderUtils instance;

    /**
     * Prefixes that addWebpSuffix matches. It is null after the one-argument init alone, and then
     * no suffix is ever added.
     */
    static String[] webpDomains;
    static String suffixWebp = "-webp";

    /**
     * First layer of the fade in fadeInDisplay; null until init runs.
     */
    static ColorDrawable TRANSPARENT_DRAWABLE;

    /**
     * Does not touch webpDomains, so prefixes stored by an earlier two-argument init stay in
     * place.
     */
    public static void init(Application app) {
        application = app;
        TRANSPARENT_DRAWABLE = new ColorDrawable(application.getResources().getColor(android.R.color.transparent));
        // HIGH lets Glide's memory cache and bitmap pool grow larger than their default size.
        Glide.get(application).setMemoryCategory(MemoryCategory.HIGH);
    }

    public static void init(Application app, String[] webpDomains) {
        application = app;
        TheImageLoaderUtils.webpDomains = webpDomains;
        TRANSPARENT_DRAWABLE = new ColorDrawable(application.getResources().getColor(android.R.color.transparent));
        Glide.get(application).setMemoryCategory(MemoryCategory.HIGH);
    }

    public static TheImageLoaderUtils getInstance() {
        if (instance == null) {
            instance = new TheImageLoaderUtils();
        }
        return instance;
    }

    /**
     * Loads at original size without a view. The bitmap goes to the callback with a null view and
     * isFromMemoryCache false. Only onResourceReady is overridden, so a failed load never calls
     * back.
     */
    public void loadBitmap(final String url, final BitmapLoadedCallback bitmapLoadedCallback) {
        if (application == null) {
            application = _App.getInstance();
        }

        Glide.with(application).load(url).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                if (bitmapLoadedCallback != null) {
                    bitmapLoadedCallback.execute(null, resource, url, false);
                }
            }
        });
    }

    public void loadImage(Context context, ImageView imageView, String url) {
        loadImage(context, imageView, url, null, null);
    }

    public void loadImage(Context context, ImageView imageView, String url, MultipleImageSource defaultImage) {
        loadImage(context, imageView, url, defaultImage, null);
    }

    public void loadImage(Context context, ImageView imageView, String url, MultipleImageSource defaultImage, BitmapLoadedCallback bitmapLoadedCallback) {
        loadImage(context, imageView, url, defaultImage, bitmapLoadedCallback, false);
    }

    /**
     * Uses a scale of 1, so the drawable path of the scale worker requests no thumbnail.
     */
    public void loadImage(Context context, ImageView imageView, String url, MultipleImageSource defaultImage, BitmapLoadedCallback bitmapLoadedCallback, boolean isFade) {
        loadImage(context, imageView, url, defaultImage, bitmapLoadedCallback, isFade, 1F);
    }

    public void loadImage(Context context, ImageView imageView, String url, MultipleImageSource defaultImage, boolean isFade, int type) {
        // Sizes come from TheExtraUtils.getParam, e.g. type 3 on a 1080-wide screen gives 400x400.
        // The callback is null, so the drawable path is used.
        int[] param = TheExtraUtils.getParam(type);
        loadImage(context, imageView, url, defaultImage, null, isFade, param[0], param[1]);
    }

    public void loadImage(Context context, ImageView imageView, String url, MultipleImageSource defaultImage, boolean isFade, int w, int h) {
        loadImage(context, imageView, url, defaultImage, null, isFade, w, h);
    }

    public void loadImage(Context context, ImageView imageView, String url, MultipleImageSource defaultImage, BitmapLoadedCallback bitmapLoadedCallback, boolean isFade, int w, int h) {
        if (url != null) {
            try {
                if (url.startsWith("file://")) {
                    url = url.substring(7, url.length());
                }
                if (url.startsWith("/")) {
                    // Local files get no placeholder, fade, callback or size query, and the
                    // context is used as given, before the null fallback below.
                    Glide.with(context).load(new File(url)).into(imageView);
                } else {
                    // Remote URLs get a crop-to-size webp query, e.g. w 400 and h 300 give
                    // "?imageView2/1/w/400/h/300/format/webp". The extended string is the model
                    // Glide caches by, so each size is cached separately.
                    url += "?imageView2/1/w/" + w + "/h/" + h + "/format/webp";

                    if (context == null) {
                        // With the Application as context, the request follows the app's lifecycle
                        // rather than a screen's.
                        context = application;
                    }
                    if (bitmapLoadedCallback == null) {
                        // DiskCacheStrategy.ALL keeps both the source data and the transformed
                        // result on disk.
                        DrawableRequestBuilder<String> drawableRequestBuilder = Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL);
                        if (isFade) {
                            drawableRequestBuilder = drawableRequestBuilder.crossFade();
                        }
                        if (defaultImage != null) {
                            // A RESOURCE source gives a resource id placeholder and a DRAWABLE one
                            // a Drawable. Any other type sets no placeholder.
                            if (MultipleImageSource.RESOURCE == defaultImage.type) {
                                drawableRequestBuilder.placeholder(defaultImage.resource);
                            } else if (defaultImage.type == MultipleImageSource.DRAWABLE) {
                                drawableRequestBuilder.placeholder(defaultImage.drawable);
                            }
                        }
                        drawableRequestBuilder.into(imageView);
                    } else {
                        final String finalUrl = url;
                        BitmapRequestBuilder<String, Bitmap> bitmapRequestBuilder = Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL);
                        if (defaultImage != null) {
                            if (MultipleImageSource.RESOURCE == defaultImage.type) {
                                bitmapRequestBuilder.placeholder(defaultImage.resource);
                            } else if (defaultImage.type == MultipleImageSource.DRAWABLE) {
                                bitmapRequestBuilder.placeholder(defaultImage.drawable);
                            }
                        }
                        // The listener hands the bitmap and the query-extended URL to the
                        // callback, then runs a cross-fade itself. Returning true from
                        // onResourceReady tells Glide the resource is already set; returning false
                        // makes Glide set it on the target.
                        bitmapRequestBuilder.listener(new RequestListener<String, Bitmap>() {

                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide's target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Exceptions from the callback are swallowed, so the image is
                                // still shown.
                                try {
                                    if (bitmapLoadedCallback != null) {
                                        bitmapLoadedCallback.execute(imageView, resource, finalUrl, isFromMemoryCache);
                                    }
                                } catch (Exception e) {
                                }
                                // The cast holds because into(imageView) wraps the view in an
                                // ImageViewTarget.
                                ImageViewTarget imTarget = (ImageViewTarget) target;
                                return new DrawableCrossFadeFactory().build(isFromMemoryCache, isFirstResource).animate(new BitmapDrawable(imTarget.getView().getResources(), resource), imTarget);
                            }

                        }).into(imageView);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same flow as the sized worker, except that remote URLs get no size query. addWebpSuffix may
     * append "-webp", and scale goes to thumbnail, so a copy at that fraction of the size can show
     * first, e.g. 0.25 gives a quarter-size preview.
     */
    public void loadImage(Context context, ImageView imageView, String url, MultipleImageSource defaultImage, BitmapLoadedCallback bitmapLoadedCallback, boolean isFade, float scale) {
        if (url != null) {
            try {
                if (url.startsWith("file://")) {
                    url = url.substring(7, url.length());
                }
                if (url.startsWith("/")) {
                    Glide.with(context).load(new File(url)).into(imageView);
                } else {
                    url = addWebpSuffix(url);
                    if (context == null) {
                        context = application;
                    }
                    if (bitmapLoadedCallback == null) {
                        DrawableRequestBuilder<String> drawableRequestBuilder = Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL);
                        if (isFade) {
                            drawableRequestBuilder = drawableRequestBuilder.crossFade();
                        }
                        // On the drawable path, a scale of exactly 1 requests no thumbnail; the
                        // bitmap path below always calls thumbnail(scale).
                        if (1F != scale) {
                            drawableRequestBuilder = drawableRequestBuilder.thumbnail(scale);
                        }
                        if (defaultImage != null) {
                            if (MultipleImageSource.RESOURCE == defaultImage.type) {
                                drawableRequestBuilder.placeholder(defaultImage.resource);
                            } else if (defaultImage.type == MultipleImageSource.DRAWABLE) {
                                drawableRequestBuilder.placeholder(defaultImage.drawable);
                            }
                        }
                        drawableRequestBuilder.into(imageView);
                    } else {
                        final String finalUrl = url;
                        BitmapRequestBuilder<String, Bitmap> bitmapRequestBuilder = Glide.with(context).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).thumbnail(scale);
                        if (defaultImage != null) {
                            if (MultipleImageSource.RESOURCE == defaultImage.type) {
                                bitmapRequestBuilder.placeholder(defaultImage.resource);
                            } else if (defaultImage.type == MultipleImageSource.DRAWABLE) {
                                bitmapRequestBuilder.placeholder(defaultImage.drawable);
                            }
                        }
                        bitmapRequestBuilder.listener(new RequestListener<String, Bitmap>() {

                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                try {
                                    if (bitmapLoadedCallback != null) {
                                        bitmapLoadedCallback.execute(imageView, resource, finalUrl, isFromMemoryCache);
                                    }
                                } catch (Exception e) {
                                }
                                ImageViewTarget imTarget = (ImageViewTarget) target;
                                return new DrawableCrossFadeFactory().build(isFromMemoryCache, isFirstResource).animate(new BitmapDrawable(imTarget.getView().getResources(), resource), imTarget);
                            }

                        }).into(imageView);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
        // Cross-fades from TRANSPARENT_DRAWABLE to the bitmap over 500 ms, so it relies on init
        // having set that drawable.
        final TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                TRANSPARENT_DRAWABLE,
                new BitmapDrawable(imageView.getResources(), bitmap)
        });
        imageView.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(500);
    }

    public String addWebpSuffix(String url) {
        // A URL already ending in "-webp" is returned unchanged, so repeated calls don't stack the
        // suffix. Otherwise the first prefix that matches wins, e.g. prefix P with URL P + "a.jpg"
        // gives P + "a.jpg-webp".
        if (url.endsWith(suffixWebp)) {
            return url;
        }
        if (webpDomains != null) {
            for (String qiniuDomain : webpDomains) {
                if (url.startsWith(qiniuDomain)) {
                    return url + suffixWebp;
                }
            }
        }
        return url;
    }

    /**
     * 按目标宽或高与采样值之比作为缩略比例加载图片
     *
     * @param mContext
     * @param url
     * @param imageView
     * @param width   目标显示的宽
     * @param height  目标显示的高
     * @param value   采样值
     * @param isWidth 是否按宽计算比例
     */
    public void loadImage(Context mContext, String url, ImageView imageView, int width, int height, int value, boolean isWidth) {

        // Blank URLs load nothing. The scale is the target size divided by value, e.g. width 200
        // and value 800 give 0.25.
        if (!StringUtil.isBlank(url)) {
            float scale;
            if (isWidth) {
                scale = (float) width / value;
            } else {
                scale = (float) height / value;
            }
            // Calls the singleton rather than this instance, completes the URL with
            // getFullImageUrl, always fades, and uses MultipleImageSource.defaultEmpty as the
            // placeholder.
            TheImageLoaderUtils.getInstance().loadImage(mContext, imageView, TheExtraUtils.getFullImageUrl(url), MultipleImageSource.defaultEmpty, null, true, scale);
        }
    }
}
