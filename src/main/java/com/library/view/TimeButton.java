/*
 * A countdown button: start runs a java.util.Timer that posts a message to a Handler every second,
 * and the handler writes the remaining seconds and resets the button at zero. onDestroy and
 * onCreate carry a running countdown across recreation through a static map holding the remaining
 * time and the moment it was saved.
 */
package com.library.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.luda.tools.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimeButton extends TextView implements View.OnClickListener {
	private long timeDefault = 60000;
	private long time;
	private String beforeStr;
	private String afterStr;

	private final String TIME = "time";
	private final String CTIME = "ctime";
	private Timer timer;
	private TimerTask timerTask;
	private boolean isClickAble = false;
	private OnClickListener mOnclickListener;
	private Context mContext;

	/**
	 * 是否正在计时
	 */
	private boolean isRunning;

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		afterStr = mContext.getResources().getString(R.string.text_get_codes);
		beforeStr = mContext.getResources().getString(R.string.text_get_code);
		setOnClickListener(this);
	}
	
	public TimeButton(Context context) {
		super(context);
		mContext = context;
		afterStr = mContext.getResources().getString(R.string.text_get_codes);
		beforeStr = mContext.getResources().getString(R.string.text_get_code);
		setOnClickListener(this);
	}
	
	/**
	 * 重置状态
	 */
	public void reset(){
		isRunning = false;
		setEnabled(true);
		setText(beforeStr);
		clearTimer();
	}

	/**
	 * Static, so saved values are shared by every TimeButton and outlive the instance that wrote
	 * them.
	 */
	static Map<String, Long> map = new HashMap<String, Long>();

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			setText(String.format(afterStr, time / 1000));
			// The text is set first, so the last tick shows 0 before reset swaps in beforeStr;
			// starting from 60000 ms the ticks show 60, 59 and so on down to 0.
			if(time <= 0){
				reset();
			} 
			time -= 1000;
		}
	};

	private void initTimer() {
		time = timeDefault;
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
	}

	private void clearTimer() {
		// A cancelled Timer cannot be scheduled again, so both are dropped and initTimer makes
		// fresh ones.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Only the view itself is registered with the superclass; any other listener is kept and
		// called from onClick.
		if (l instanceof TimeButton) {
			super.setOnClickListener(l);
		} else {
			this.mOnclickListener = l;
		}
	}

	@Override
	public void onClick(View v) {
		if (mOnclickListener != null)
			mOnclickListener.onClick(v);
	}

	/**
	 * 开始计时
	 */
	public void start() {
		isRunning = true;
		clearTimer();
		initTimer();
		setText(String.format(beforeStr, time / 1000));
		// The button stays disabled while counting unless isClickAble was set through initData.
		setEnabled(isClickAble);
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * 在Activity中的onDestroy()要调用此方法
	 * */
	public void onDestroy() {
		isRunning = false;
		if (map == null) {
			map = new HashMap<String, Long>();
		}
		map.put(TIME, time);
		map.put(CTIME, System.currentTimeMillis());
		clearTimer();
	}

	/**
	 * 在Activity中的onCreate()要调用此方法
	 * */
	public void onCreate(Bundle bundle) {

		// 没有保存的状态则不恢复
		if (map == null) {
			return;
		}

		if (map.size() <= 0) {
			return;
		}
		// Elapsed time minus the saved remaining time: with 30000 ms left and 10000 ms elapsed
		// this gives -20000, so the countdown resumes with 20 seconds; a positive result means it
		// would already have finished.
		long time = System.currentTimeMillis() - map.get(CTIME) - map.get(TIME);
		map.clear(); // 清除
		if (time > 0) {
			return;
		} else {
			isRunning = true;
			initTimer();
			this.time = Math.abs(time);
			timer.schedule(timerTask, 0, 1000);
			setText(String.format(afterStr, (this.time / 1000)));
			setEnabled(isClickAble);
			return;
		}
	}

	/***
	 * 长度 时长
	 */
	public TimeButton setTimeDefault(long time) {
		this.timeDefault = time;
		return this;
	}

	/***
	 * 初始化
	 * 
	 * @param afterStr
	 *            已发送状态下文字
	 * @param beforeStr
	 *            未发送状态下文字
	 * @param time
	 *            长度
	 * @param isClickAble
	 *            是否可点击
	 */
	public void initData(String afterStr, String beforeStr, long time, boolean isClickAble) {
		if (afterStr != null) {
			this.afterStr = afterStr;
			this.beforeStr = beforeStr;
			this.timeDefault = time;
			this.isClickAble = isClickAble;
		}

	}

	/**
	 * 是否正在计时，true是，false否
	 */
	public boolean isRunning() {
		return this.isRunning;
	}

}
