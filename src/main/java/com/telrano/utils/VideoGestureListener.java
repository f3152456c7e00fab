package com.telrano.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.library.interfaces.CustomCallback;

/**
 * Classifies a fling as LEFT, RIGHT, UP or DOWN and passes it to callback.
 */
public class VideoGestureListener extends GestureDetector. SimpleOnGestureListener {
	public static final int LEFT=0,RIGHT=1,UP=2,DOWN=3;
	// 最小滑动距离
	int minDistance = 20;
	// 移动最小速度
	int minVelocity = 10;
	CustomCallback<Integer> callback;
	public VideoGestureListener(CustomCallback<Integer> gesture){
		this.callback=gesture;
	}
	/**
	 * Horizontal checks run first, so a fling moving from x=100 to x=70 and from y=300 to y=150
	 * reports LEFT. Travel must exceed 20 px and speed 10 px/s.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		// 当手指滑动的x距离大于minDistance,且滑动速度大于minVelocity，也就是手指从右向左滑了一段距离
		if (e1.getX() - e2.getX() > minDistance && Math.abs(velocityX) > minVelocity) {

			if(callback!=null)
				callback.toDo(LEFT);
		}
		// 当手指滑动的x距离大于minDistance,且滑动速度大于minVelocity，也就是手指从左向右滑了一段距离
		else if (e2.getX() - e1.getX() > minDistance	&& Math.abs(velocityX) > minVelocity) {

			if(callback!=null)
				callback.toDo(RIGHT);
		}
		// 自下而上
		else if ((e1.getY() - e2.getY()) > minDistance
				&& Math.abs(velocityY) > minVelocity) {
			if(callback!=null)
				callback.toDo(UP);
		}
		// 自上而下
		else if ((e2.getY() - e1.getY()) > minDistance
				&& Math.abs(velocityY) > minVelocity) {
			if(callback!=null)
				callback.toDo(DOWN);
		}
		// Returns false so the fling is never reported as consumed.
		return false;
	}
}
