/*
 * Wraps an image source that is either a Drawable or a resource id, and shows it on any view. An
 * ImageView gets it as image content, and other views get it as their background. Animated sources
 * are set as a background and started. Shared preset sources cover default, empty, video, circle
 * and loading images.
 */
package com.library.util;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.luda.tools.R;

public class MultipleImageSource {
    public static MultipleImageSource defaultImage = new MultipleImageSource(R.color.default_image);
    public static MultipleImageSource defaultEmpty = new MultipleImageSource(R.color.default_empty);
    public static MultipleImageSource defaultEmptyVideo = new MultipleImageSource(R.color.bg_color_black);
    public static MultipleImageSource whiteAlpha = new MultipleImageSource(R.drawable.bg_white_circle_alpha);
    public static MultipleImageSource loading = new MultipleImageSource(R.drawable.loading_animation, true);
    public Drawable drawable;
    /**
     * -1 marks an unset resource and type. The constructors always set type to DRAWABLE or
     * RESOURCE.
     */
    public int resource = -1;
    public int type = -1;
    private boolean animation = false;

    public MultipleImageSource(Drawable pic) {
        this.drawable = pic;
        this.type = MultipleImageSource.DRAWABLE;
    }

    public MultipleImageSource(int resource) {
        this.resource = resource;
        this.type = MultipleImageSource.RESOURCE;
    }

    /**
     * With animation true, the resource must inflate to an AnimationDrawable, or the casts in
     * showImage fail.
     */
    public MultipleImageSource(int resource, boolean animation) {
        this.resource = resource;
        this.animation = animation;
        this.type = MultipleImageSource.RESOURCE;
    }

    public static final int DRAWABLE = 0;
    public static final int RESOURCE = 1;

    public void showImage(View view) {
        if (view instanceof ImageView) {
            ImageView show = (ImageView) view;
               // Clears the old image first, so an animated background is not hidden behind a
               // previous picture.
               show.setImageDrawable(null);
            if (type == MultipleImageSource.DRAWABLE) {
                show.setImageDrawable(drawable);
            } else if (MultipleImageSource.RESOURCE == type) {
                if (animation) {
                    // The animation goes on the ImageView's background, and an AnimationDrawable
                    // does not run until start is called.
                    show.setBackgroundResource(resource);
                    ((AnimationDrawable) view.getBackground()).start();
                } else {
                    show.setImageResource(resource);
                }
            }
        } else {
            if (type == MultipleImageSource.DRAWABLE) {
                // Any view other than an ImageView shows the source in place of its current
                // background.
                view.setBackgroundDrawable(drawable);
            } else if (MultipleImageSource.RESOURCE == type) {
                    view.setBackgroundResource(resource);
                if (animation) {
                    ((AnimationDrawable) view.getBackground()).start();
                }
            }
        }
    }
}
