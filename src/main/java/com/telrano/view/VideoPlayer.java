/*
 * Full-screen video view built in code that stacks a VideoView, a 2 dp progress bar at the top,
 * and a screen-sized cover layer holding a thumbnail, a dark mask and a ProgressView. setMedia
 * calls init, which resets state and wires the player listeners, and then start, which loads the
 * path. When the player is prepared, the video is resized and started and progress polling begins;
 * the cover is hidden once frames render. At the end of a clip, or 5 s after an item with a blank
 * path, onNextCallback is asked for the next item. The soft keyboard pauses playback while it is
 * open, and a handler loop keeps hiding the status bar.
 */
package com.telrano.view;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.telrano.R;
import com.telrano.base.Constants;
import com.telrano.entity.MediaBean;
import com.telrano.utils.FullscreenUtils;
import com.library.interfaces.CustomCallback;
import com.library.util.KeyboardUtils;
import com.library.util.LayoutResizer;
import com.library.util.SoftKeyboardStateHelper;
import com.library.util.ViewUtils;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

import org.apache.commons.lang3.StringUtils;

public class VideoPlayer extends RelativeLayout {
    Context context;
    VideoView videoView;
    ImageView videoCover;
    RelativeLayout videoCoverLayout;
    ProgressBar progressBar;
    /**
     * Message code that only mHandler's status bar loop handles.
     */
    private final int CODE_HANDLER_HIDE_STATUS_BAR = 11;
    String videoUrl;
    /**
     * Clip length in milliseconds, read in the prepared listener, and used as the divisor for the
     * progress percentage.
     */
    int duration;
    int current;
    MediaBean media;
    CustomCallback<Boolean> onNextCallback;
    Point marginPoint;

    Handler progressBarHandler = new Handler();
    /**
     * Converts the playback position into a percentage every 500 ms until resetProgress removes
     * it. For example, a position of 30000 with a duration of 120000 gives 30000 * 100 / 120000 =
     * 25.
     */
    Runnable updateProgress = new Runnable() {
        public void run() {
            current = videoView.getCurrentPosition();
            progressBar.setProgress(current * 100 / duration);
            progressBarHandler.postDelayed(this, 500);
        }
    };

    public VideoPlayer(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * All three constructors end here. attrs and defStyleAttr are passed on to the VideoView and
     * the cover ImageView as well.
     */
    void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The cover layer is sized to the screen dimensions in Constants and centered, rather than
        // matching this view's own size.
        RelativeLayout.LayoutParams screenParams = new RelativeLayout.LayoutParams(Constants.screenWidth, Constants.screenHeight);
        RelativeLayout.LayoutParams layoutParamsCenter = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsCenter.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        screenParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The VideoView is added first so that later children draw above it.
        videoView = new VideoView(context, attrs, defStyleAttr);
        addView(videoView, layoutParams);

        RelativeLayout.LayoutParams layoutParamsProgress = new RelativeLayout.LayoutParams
                ( RelativeLayout.LayoutParams.MATCH_PARENT, LayoutResizer.dp2px(2));
        layoutParamsProgress.addRule(ALIGN_PARENT_TOP);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.video_progressbar));
        // With a max of 100, the progress value is a percentage. The starting value of 50 lasts
        // until init calls resetProgress.
        progressBar.setMax(100);
        progressBar.setProgress(50);
        addView(progressBar, layoutParamsProgress);

        videoCoverLayout = new RelativeLayout(context);
        // The cover is added after the video, so it hides the video until the info listener sets
        // it to GONE.
        addView(videoCoverLayout, screenParams);

        videoCover = new ImageView(context, attrs, defStyleAttr);
        videoCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoCoverLayout.addView(videoCover, layoutParams);

        View videoCoverMask = new View(context);
        // ARGB color with alpha 0x60 over black, which darkens the thumbnail.
        videoCoverMask.setBackgroundColor(0x60000000);
        videoCoverLayout.addView(videoCoverMask, layoutParams);

        RelativeLayout.LayoutParams progressbarParams = new RelativeLayout.LayoutParams(LayoutResizer.dp2px(64), LayoutResizer.dp2px(64));
        ProgressView progressView = new ProgressView(context, null);
        progressView.setStrokeSizeDp(context, 16);
        progressView.setStrokeColors(new int[]{0xFFFFFFFF});
        progressbarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoCoverLayout.addView(progressView, progressbarParams);

        // Returns false, so the touch is not consumed. It only starts the timed keyboard hide on
        // ACTION_DOWN.
        setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                KeyboardUtils.TimerHideKeyboard(view);
            }
            return false;
        });
        FullscreenUtils.hideStatusBar(VideoPlayer.this);
        // Starts a loop that re-hides the status bar after 2 s and then every 4 s, because
        // handleMessage re-posts itself, until the view is detached.
        mHandler.sendEmptyMessageDelayed(CODE_HANDLER_HIDE_STATUS_BAR, 2000);
        // Opening the keyboard pauses the video and closing it calls resume, which restarts the
        // VideoView.
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(this);
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                pause();
            }

            @Override
            public void onSoftKeyboardClosed() {
                resume();
            }
        });
    }

    /**
     * Field initializers run before the rest of the constructor, so this handler already exists
     * when initView posts the first message.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CODE_HANDLER_HIDE_STATUS_BAR) {
                FullscreenUtils.hideStatusBar(VideoPlayer.this);
                mHandler.sendEmptyMessageDelayed(CODE_HANDLER_HIDE_STATUS_BAR, 4000);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Ends the status bar loop with the screen.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Hides only the cover layer; playback and the progress bar are left as they are.
     */
    public void empty(){
        videoCoverLayout.setVisibility(GONE);
    }

    /**
     * Equivalent to init(media).start().
     */
    public void setMedia(MediaBean media){
        init(media).start();
    }
    public void setOnNextCallback(CustomCallback<Boolean> onNextCallback) {
        this.onNextCallback = onNextCallback;
    }
    void resetProgress() {
        // Stops the polling runnable so the previous clip stops updating the bar, then shows 0.
        progressBarHandler.removeCallbacks(updateProgress);
        progressBar.setProgress(0);
    }
    void finish() {
        // Closes the Activity that JCUtils.scanForActivity finds from this view's context.
        JCUtils.scanForActivity(getContext()).finish();
    }

    /**
     * Must run before start(), because start() reads videoUrl set here. Any pending progress
     * polling and next-item request are cleared first so the old clip's updates stop.
     */
    public VideoPlayer init(MediaBean mediaBean) {
        this.media = mediaBean;
        videoUrl = mediaBean.filePath;
        resetProgress();
        // Cancels a next-item request still pending from an earlier item that had a blank path.
        handler.removeCallbacks(requestNext);
        if (StringUtils.isNotBlank(videoUrl)){
            videoCoverLayout.setVisibility(VISIBLE);
            progressBar.setVisibility(VISIBLE);
            videoCover.setImageBitmap(mediaBean.getThumbnail());
            // duration is only known once the player is prepared. ViewUtils.resize fits the video
            // size to the screen size, and polling starts 500 ms after playback begins.
            videoView.setOnPreparedListener(mediaPlayer -> {
                duration = videoView.getDuration();
                marginPoint = ViewUtils.resize(
                        mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(),
                        Constants.screenWidth, Constants.screenHeight,
                        videoView);
                videoView.start();
                progressBarHandler.postDelayed(updateProgress, 500);
            });
            videoView.setOnCompletionListener(mediaPlayer -> {
                if (onNextCallback != null) {
                    boolean isNext = onNextCallback.toDo();
                    if (!isNext){
                        videoView.start();
                    }
                }
            });
            // The cover is hidden at the first rendered frame, or at the end of buffering if the
            // player is playing. Buffering start changes nothing, and returning true marks every
            // info event as handled.
            videoView.setOnInfoListener((mediaPlayer, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (mediaPlayer.isPlaying()){
                        videoCoverLayout.setVisibility(GONE);
                    }
                } else if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoCoverLayout.setVisibility(GONE);
                }
                return true;
            });
        }else {
            // With no path there is nothing to play, so both overlays are hidden and the next item
            // is requested after 5000 ms.
            progressBar.setVisibility(GONE);
            videoCoverLayout.setVisibility(GONE);
            handler.postDelayed(requestNext, 5000);
        }
        return this;
    }
    Handler handler = new Handler();

    Runnable requestNext = () -> {
        if (onNextCallback != null) {
            onNextCallback.toDo();
        }
    };
    public VideoPlayer start(){
        // Only paths that start with "/" are loaded. For any other value the VideoView source is
        // not changed here, so the prepared listener set in init does not fire for this item and
        // the cover stays visible.
        if (videoUrl != null && videoUrl.startsWith("/")){
            videoView.setVideoPath(videoUrl);
        }
        videoView.requestFocus();
        return this;
    }
    public VideoPlayer stop(){
        // Besides stopping playback, this sets the thumbnail visible and resets the bar to 0 with
        // polling stopped.
        videoView.stopPlayback();
        videoCover.setVisibility(View.VISIBLE);
        resetProgress();
        return this;
    }
    public VideoPlayer pause(){
        videoView.pause();
        return this;
    }
    public VideoPlayer resume(){
        // Calling start on a paused VideoView continues from the paused position.
        videoView.start();
        return this;
    }

}
