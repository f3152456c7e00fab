/*
 * Full-width, content-height popup that dismisses itself on taps. The view-based constructor
 * dismisses only when that view is tapped. The layout-based one inflates the layout, attaches one
 * shared listener to each id in ids, and dismisses on taps elsewhere on the root. The shared
 * listener detaches the inflated view from its parent, reports the tapped view's id to the
 * ClickCallback if there is one, and then dismisses.
 */
package com.telrano.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telrano.R;

public class CustomPopupWindow extends PopupWindow {

    private View inflateView;
    private ClickCallback clickCallback;
    private int []ids;
    /**
     * Casts the parent to ViewGroup, so the content view must be attached, as it is while the
     * popup is showing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ((ViewGroup)inflateView.getParent()).removeView(inflateView);
            if(clickCallback!=null)
                clickCallback.onClick(view.getId());
            dismiss();
        }
    };
    public interface ClickCallback{
        void onClick(int viewId);
    }

    /**
     * ids stays null here and the shared listener is never attached, so this constructor never
     * invokes clickCallback.
     */
    public CustomPopupWindow(Context context, View view, ClickCallback clickCallback) {
        super();
        this.clickCallback = clickCallback;
        inflateView = view;
        setContentView(inflateView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.setOnClickListener(v -> {
            dismiss();
        });
    }

    public CustomPopupWindow(Context context, int layout, int[] ids, ClickCallback clickCallback) {
        super(context);

        this.clickCallback = clickCallback;
        this.ids = ids;
        inflateView = LayoutInflater.from(context).inflate(layout, null);
        inflateView.findViewById(R.id.mContentView);
        setContentView(inflateView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // ids must be non-null and every id must exist in the inflated layout, or findViewById
        // returns null and the call throws.
        for (int i = 0; i < ids.length; i++) {
            inflateView.findViewById(ids[i]).setOnClickListener(onClickListener);
        }
        inflateView.setOnClickListener(v->{
            dismiss();
        });
    }


}
