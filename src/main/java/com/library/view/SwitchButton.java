/*
 * A clickable toggle that shows its state through the background drawable, black for off and pink
 * for on, with a text label added as a child. Each click flips the state and reports the new value
 * to the callback when one is set.
 */
package com.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luda.tools.R;

/***
 * 开关按钮
 */
public class SwitchButton extends RelativeLayout {
	boolean toggleOn = true;

	TextView textView;

	public interface SwitchCallback {
		public void onSwitched(boolean isChecked);
	}

	public SwitchButton(Context context) {
		super(context);
		initView(context);
	}
	
	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	void initView(Context context) {
		setBackgroundResource(R.drawable.toggle_bg_black);
		// Flips toggleOn from its initial true to false, so every new button starts off with the
		// black background; no callback is set yet, so nothing is notified.
		toggle();

		textView = new TextView(new ContextThemeWrapper(context, R.style.toggle_danmuku));
		textView.setText("toggle");
		addView(textView);

		setListener();
	}

	public void setListener(){
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	public void setToggleText(String toggleText) {
		textView.setText(toggleText);
	}

	public void toggle() {
		if (toggleOn) {
			setBackgroundResource(R.drawable.toggle_bg_black);
			toggleOn = false;
		} else {
			setBackgroundResource(R.drawable.toggle_bg_pink);
			toggleOn = true;
		}

		if (switchCallback != null) {
			// Receives the state after the flip, so true means on.
			switchCallback.onSwitched(toggleOn);
		}
	}

	public boolean getToggleStatus() {
		return toggleOn;
	}

	SwitchCallback switchCallback;

	public void setSwitchCallback(SwitchCallback switchCallback) {
		this.switchCallback = switchCallback;
	}
}
