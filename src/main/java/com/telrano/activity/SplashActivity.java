/*
 * Runs a two-page full-screen guide: a ViewPager shows two inflated layouts, a row of dots mirrors
 * the selected page, and the second page loops a scale animation. The page listener updates the
 * dots and counts scroll callbacks on the last page. When that count reaches the page count it
 * posts message 100, and the handler then opens LoginActivity, sets RESULT_OK and finishes. The
 * views list and the imageViews array share one index per page.
 */
package com.telrano.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrano.R;
import com.telrano.base.BaseActivity;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity implements View.OnClickListener {
    ViewPager viewPager;

    //底部圆点指示器
    private ImageView[] imageViews;
    //每一页的视图
    private ArrayList<View> views;
    private int currentPage = 0;

    private int lastPosition;

    private boolean isFinish;

    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_guide);
    }

    @Override
    protected void initView() {
        LayoutInflater mLi = LayoutInflater.from(mContext);
        // Inflated with a null parent, so the pages stay detached until the adapter adds them to
        // the pager in instantiateItem.
        View view1 = mLi.inflate(R.layout.guide_zero, null);
        View view2 = mLi.inflate(R.layout.guide_first, null);
        ImageView image = view2.findViewById(R.id.image1);
        // Stretches only horizontally, from 60% to full width, and leaves height unchanged. The
        // pivot is the default (0,0), so the image grows from its left edge. An infinite repeat count
        // restarts the one-second animation forever.
        Animation animation = new ScaleAnimation(0.6f, 1.0f, 1f, 1.0f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        image.startAnimation(animation);
        // 使用ArrayList<View>保存每一页的视图
        views = new ArrayList<>();
        views.add(view1);
        views.add(view2);
        // Filled by initDots; its length is the page count the listener tests positions against.
        imageViews = new ImageView[
                views.size()];
        viewPager =
                findViewById(R.id.viewpager);
        viewPager.setAdapter(new GuidePageAdapter());

        guidePageChangeListener = new GuidePageChangeListener();
        viewPager.setOnPageChangeListener(guidePageChangeListener);
        initDots();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initDots() {
        ViewGroup group = findViewById(R.id.ll);
        // A single 40x40 pixel LayoutParams with a 16 pixel right margin is shared by every dot.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(40, 40);
        layoutParams.setMargins(0, 0, 16, 0);
        for (int i = 0; i < views.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(layoutParams);
            imageViews[i] = imageView;
            // Page 0 is shown first, so only the first dot starts selected.
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.mipmap.dot_selected);
            } else {
                imageViews[i].setBackgroundResource(R.mipmap.dot_normal);
            }
            group.addView(imageViews[i]);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private final int RESULT_SUCESS = 102;
    private final int RESULT_FAILE = 103;
    GuidePageChangeListener guidePageChangeListener = null;
    /**
     * Codes 102 and 103 close the progress dialog, and 102 also leaves for login. Code 100 leaves
     * only if isFinish is still true when the message is handled, so moving off the last page
     * before then cancels it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RESULT_SUCESS:
                    dismissProgressDialog();
                    goHome();
                    break;
                case RESULT_FAILE:
                    dismissProgressDialog();
                    break;
                case 100:
                    if (isFinish) {
                        goHome();
                    }
                    break;
            }
        }
    };

    /**
     * Starts login, sets RESULT_OK for the activity that launched this one for a result, then
     * closes without a transition animation.
     */
    private void goHome() {
        startActivity(new Intent(mContext, LoginActivity.class));
        setResult(RESULT_OK);
        finishWithNotAnim();
    }

    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Because lastPosition is assigned the current offset first, the comparison below
            // holds whenever position is the last page index.
            lastPosition = positionOffsetPixels;

            // Each callback on the last page adds one to count, and -1 marks the message as sent
            // and blocks further counting until a callback elsewhere resets it to 0. With two
            // pages, the second callback makes count 2, so message 100 goes out once.
            if (position == imageViews.length - 1 && lastPosition >= positionOffsetPixels) {
                isFinish = true;
                if (count != -1)
                    count++;
            } else {
                count = 0;
                isFinish = false;
            }
            if (count >= imageViews.length) {
                count = -1;
                mHandler.sendEmptyMessage(100);
            }

        }

        @Override
        public void onPageSelected(int position) {
            // The loop sets the chosen dot to selected on every pass and every other dot to
            // normal; for position 1 of two, dot 1 ends selected and dot 0 normal.
            currentPage = position;
            /**圆点**/
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[position].setBackgroundResource(R.mipmap.dot_selected);
                if (position != i) {
                    imageViews[i].setBackgroundResource(R.mipmap.dot_normal);
                }
            }

        }

    }
}
