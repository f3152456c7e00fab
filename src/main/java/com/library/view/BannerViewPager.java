package com.library.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 轮播图片展示控件
 */
public class BannerViewPager extends ViewPager implements Runnable{
	/**
	 * 图片4秒切换时间
	 */
	public static final int POST_DELAYED_TIME = 4000;

	PointF downP = new PointF();
	PointF curP = new PointF();
	private boolean slidingLeft;
	private boolean slidingRight;
	private float lastX;
	
	private boolean cycle = false;// 是否循环
	private boolean touching = false;// 是否正在滑动

	OnSingleTouchListener onSingleTouchListener;
	
	public BannerViewPager(Context context) {
		super(context);
		// Schedules the first auto-advance this long after construction; each one posts the next.
		postDelayed(this, POST_DELAYED_TIME);
	}

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		postDelayed(this, POST_DELAYED_TIME);
	}
	
	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}
	
	
	public void onSingleTouch() {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch();
		}
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	@Override
	public void run() {
		// Posts the next turn first, then advances only when cycling is on, no touch is in progress
		// and the adapter has pages. The modulo wraps past the last page: with 3 pages, page 2
		// moves to page 0.
		postDelayed(this, POST_DELAYED_TIME);
		if(cycle && !touching && getAdapter().getCount()!=0){
			setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
		}
	}
	
	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}
}
