package com.telrano.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.telrano.R;
import com.telrano.base.BaseActivity;
import com.telrano.entity.MediaBean;
import com.telrano.utils.VideoGestureListener;
import com.telrano.view.VideoPlayer;

import java.util.List;

/**
 * Plays one of the device's videos (the "object" extra); at its end, or on a fling to the left,
 * the next video of the list plays, and on a fling to the right the one before.
 */
public class FileVideoActivity extends BaseActivity {

    private VideoPlayer mPlayer;
    private int mIndex;
    private GestureDetector mGestureDetector;

    @Override
    protected void setContentView() {
        isFullScreen = true;
        setContentView(R.layout.activity_file_video);
    }

    @Override
    protected void initView() {
        super.initView();
        MediaBean media = (MediaBean) getIntent().getSerializableExtra("object");
        mPlayer = findViewById(R.id.videoPlayer);
        mPlayer.setOnNextCallback(objects -> play(mIndex + 1));
        mGestureDetector = new GestureDetector(mContext, new VideoGestureListener(objects -> {
            int direction = (Integer) objects[0];
            if (direction == VideoGestureListener.LEFT) {
                play(mIndex + 1);
            } else if (direction == VideoGestureListener.RIGHT) {
                play(mIndex - 1);
            }
            return direction;
        }));
        mIndex = -1;
        List<MediaBean> videos = app.videoList;
        for (int i = 0; videos != null && i < videos.size(); i++) {
            if (videos.get(i).filePath.equals(media.filePath)) {
                mIndex = i;
            }
        }
        mPlayer.setMedia(media);
    }

    /**
     * Plays the video at this place of the list; false when there is none.
     */
    private boolean play(int index) {
        List<MediaBean> videos = app.videoList;
        if (videos == null || index < 0 || index >= videos.size()) {
            return false;
        }
        mIndex = index;
        mPlayer.setMedia(videos.get(index));
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayer.pause();
    }
}
