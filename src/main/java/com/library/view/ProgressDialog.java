package com.library.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.library.util.StringUtil;
import com.luda.tools.R;

/**
 * Loading dialogs: a spinner with an optional message.
 */
public class ProgressDialog {

    public static Dialog createLoadingDialog(Context context, String msg) {
        return create(context, msg, true);
    }

    /**
     * Leaves the screen behind undimmed.
     */
    public static Dialog createALphaLoadingDialog(Context context, String msg) {
        return create(context, msg, false);
    }

    public static Dialog createIOSLoadingDialog(Context context) {
        return create(context, null, true);
    }

    private static Dialog create(Context context, String msg, boolean dim) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        TextView message = dialog.findViewById(R.id.message);
        if (StringUtil.isBlank(msg)) {
            message.setVisibility(View.GONE);
        } else {
            message.setText(msg);
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!dim) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }
}
