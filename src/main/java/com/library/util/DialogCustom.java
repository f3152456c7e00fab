/*
 * Shows a full-screen confirm dialog whose title, message and up to two buttons appear only when
 * their texts were given. Each constructor only stores texts, layout and listeners. onCreate later
 * inflates the layout, hides the message and both buttons, then reveals each part that has text.
 * The right button calls whichever confirm listeners were set and dismisses; the left button calls
 * the cancel callback, if any, and dismisses.
 */
package com.library.util;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.library.interfaces.CustomCallback;
import com.luda.tools.R;

public class DialogCustom extends Dialog {

	private int layoutId;
	private OnCustomDialogListener customDialogListener;
	private OnCustomPersonalCenterDialogListener customPersonalCenterDialogListener;
	private String name;
	private String content;
	private String strRight;
	private String strLeft;
	TextView tvName;
	TextView tvContent;
	TextView tvRight;
	TextView tvLeft;
	/**
	 * Defaults to true, so constructors that leave it alone let a tap on the root view dismiss the
	 * dialog.
	 */
	private boolean isCanceledOnTouchOutside = true;
	/**
	 * Both callbacks are set only by the title-and-hint constructor, and each is called with no
	 * arguments.
	 */
	CustomCallback confirmCallback;
	CustomCallback cancelCallback;
	private String id;
	private Context mContext;

	/**
	 * Leaves layoutId at 0 and every text null, so onCreate uses the default layout with the title
	 * section and all buttons hidden.
	 */
	public DialogCustom(Context context) {
		super(context);
	}

	public DialogCustom(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 构造函数1 (android中所有的弹出提示框,全部使用R.style.add_dialog) 此构造方法在 ,在 接口回调中实现 确定/取消时
	 * 所进行的操作,, 注册点击 确定/取消 事件的监听器
	 */
	public DialogCustom(Context context, int layoutID, String name,
						String content, String strRight, String strLeft,
						OnCustomDialogListener customDialogListener,boolean cancel) {
		super(context, R.style.add_dialog);
		this.layoutId = layoutID;
		this.name = name;
		this.customDialogListener = customDialogListener;
		this.strLeft = strLeft;
		this.strRight = strRight;
		this.content = content;
		// One flag controls back-key cancelling, outside touches and, through the field below, the
		// root-view tap in onCreate.
		setCanceledOnTouchOutside(cancel);
		setCancelable(cancel);
		mContext = context;
		isCanceledOnTouchOutside = cancel;
	}
	/**
	 * 构造函数1 (android中所有的弹出提示框,全部使用R.style.add_dialog) 此构造方法在 ,在 接口回调中实现 确定/取消时
	 * 所进行的操作,, 注册点击 确定/取消 事件的监听器
	 */
	public DialogCustom(Context context, int layoutID, String name,
						String content, String okBtn,
						OnCustomDialogListener customDialogListener,boolean cancel) {
		// Only the right button gets text. strLeft stays null, so the left button stays hidden.
		super(context, R.style.add_dialog);
		this.layoutId = layoutID;
		this.name = name;
		this.customDialogListener = customDialogListener;
		this.strRight = okBtn;
		this.content = content;
		setCanceledOnTouchOutside(cancel);
		setCancelable(cancel);
		mContext = context;
		isCanceledOnTouchOutside = cancel;
	}

	/**
	 * 构造函数2 (android中所有的弹出提示框,全部使用R.style.add_dialog) 此构造方法在 ,在 接口回调中实现 确定/取消时
	 * 所进行的操作,, 注册点击 确定/取消 事件的监听器
	 */
	public DialogCustom(Context context, String name, String content,
						String strRight, String strLeft,
						OnCustomDialogListener customDialogListener) {
		// No layout id is stored, so onCreate falls back to the default layout. Cancel settings
		// keep the Dialog defaults, and root taps still dismiss.
		super(context, R.style.add_dialog);
		this.name = name;
		this.customDialogListener = customDialogListener;
		this.strLeft = strLeft;
		this.strRight = strRight;
		this.content = content;
		mContext = context;
	}

	/**
	 * 构造函数2 (android中所有的弹出提示框,全部使用R.style.add_dialog) 此构造方法在 ,在 接口回调中实现 确定/取消时
	 * 所进行的操作,, 注册点击 确定/取消 事件的监听器
	 */
	public DialogCustom(Context context, String id, String content,
						String strRight, String strLeft,
						OnCustomPersonalCenterDialogListener customPersonalCenterDialogListener) {
		// Java picks this overload over the one above by the listener's type. The stored id is
		// passed back through onAttion when the right button is pressed.
		super(context, R.style.add_dialog);
		this.id = id;
		this.customPersonalCenterDialogListener = customPersonalCenterDialogListener;
		this.strLeft = strLeft;
		this.strRight = strRight;
		this.content = content;
		mContext = context;
	}

	/**
	 * 构造函数3 (android中所有的弹出提示框,全部使用R.style.add_dialog) 此构造方法在 ,在 接口回调中实现 确定/取消时
	 * 所进行的操作,, 注册点击 确定/取消 事件的监听器
	 */
	public DialogCustom(Context context, String title, String hint,
						String strLeft, String strRight, CustomCallback confirmCallback, CustomCallback cancelCallback) {
		// Takes strLeft before strRight, the reverse of the other constructors. The dialog cannot
		// be closed by the back key, an outside touch or a root tap, only by its buttons.
		super(context, R.style.add_dialog);
		this.name = title;
		this.content = hint;
		this.strLeft = strLeft;
		this.strRight = strRight;
		this.cancelCallback = cancelCallback;
		this.confirmCallback = confirmCallback;
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		isCanceledOnTouchOutside = false;
		mContext = context;
	}


	protected DialogCustom(Context context, boolean cancelable,
						   DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Zero means no layout was given, and dialog_confim is used instead.
		if (layoutId == 0) {
			layoutId = R.layout.dialog_confim;
		}
		setContentView(layoutId);
		setStatusBarColor();
		// Fills the whole window, so the area around the content belongs to the root view, and
		// tapping it can dismiss the dialog.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		tvName = findViewById(R.id.dialog_title);
		tvContent = findViewById(R.id.dialog_content);
		tvRight = findViewById(R.id.dialog_btn_ok);
		tvLeft = findViewById(R.id.dialog_btn_cancel);
		// Any layout passed in must contain these ids. The views are used without null checks, and
		// the same holds for the title and split views hidden below.
		tvContent.setVisibility(View.GONE);
		tvRight.setVisibility(View.GONE);
		tvLeft.setVisibility(View.GONE);
        View root = findViewById(R.id.mRoot);

		// The root view is optional. Without it, or with cancelling turned off, surrounding taps
		// do nothing.
		if (root != null && isCanceledOnTouchOutside) {
			root.setOnClickListener(v -> dismiss());
		}
		if (strLeft != null) {
			tvLeft.setText(strLeft);
			tvLeft.setVisibility(View.VISIBLE);
			tvLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // The cancel callback runs before dismiss, while the dialog is still showing.
                    if(cancelCallback!=null){
                        cancelCallback.toDo();
                    }
					dismiss();
				}
			});
		}
		if (strRight != null) {
			tvRight.setText(strRight);
			tvRight.setVisibility(View.VISIBLE);
			tvRight.setOnClickListener(clickListener);
		}
		if (name != null) {
			tvName.setText(this.name);
		} else {
			// With no title, both the title block and its divider are removed from the layout.
			findViewById(R.id.dialog_lay_title).setVisibility(View.GONE);
			findViewById(R.id.dialog_lay_split).setVisibility(View.GONE);
		}
		if (content != null) {
			tvContent.setVisibility(View.VISIBLE);
			tvContent.setText(content);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	void setStatusBarColor() {
        // Colors the status bar with the alpha_complete color from resources.
        getWindow().setStatusBarColor(TheExtraUtils.getColor(getContext(),R.color.alpha_complete));
	}


	/**
	 * Calls each listener that was set, in this order: back with an empty string, then onAttion
	 * with the stored id, then the confirm callback. It dismisses even when none is set.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (customDialogListener != null) {
				customDialogListener.back("");
			}
			if (customPersonalCenterDialogListener != null) {
				customPersonalCenterDialogListener.onAttion(id);
			}

			if (confirmCallback != null) {
				confirmCallback.toDo();
			}
			dismiss();
		}
	};

	/**
	 * 自定义弹出提示框的返回数据接口
	 *
	 */
	public interface OnCustomDialogListener {
		public void back(String str);
	}

	/**
	 * 自定义弹出提示框的返回数据接口
	 *
	 */
	public interface OnCustomPersonalCenterDialogListener {
		public void onAttion(String str);
	}

}
