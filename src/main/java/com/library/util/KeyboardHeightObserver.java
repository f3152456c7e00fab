/*
 * Watches the activity's decor view on every global layout pass and reports when the soft keyboard
 * appears or disappears. The keyboard counts as showing when the visible area is less than 80% of
 * the decor height. The listener is called only when that state changes.
 */
package com.library.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightObserver {
     public KeyboardHeightObserver(Activity activity, final KeyBoardVisibleListener listener){

        final View decorView = activity.getWindow().getDecorView();
        ViewTreeObserver observer = decorView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取当前根视图在屏幕上显示的大小
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                // Zeroing top measures from the screen top to the visible bottom, so the status
                // bar does not count as hidden space.
                r.top=0;
                int visibleHeight=r.bottom-r.top;
                int height = decorView.getHeight();
                int keyboardHeight=height-visibleHeight;
                // For example, a decor height of 2000 with a visible bottom of 1200 gives a ratio
                // of 0.6. That marks the keyboard visible with keyboardHeight 800.
                boolean visible = (double) visibleHeight / height < 0.8;
                if(visible!=wasVisible&&listener!=null) {
                    listener.onSoftKeyBoardVisible(visible,keyboardHeight);
                }
                wasVisible =visible;
            }
        });
    }
    /**
     * Starts false, so the first report happens only when the keyboard first appears.
     */
    boolean wasVisible =false;
    public interface KeyBoardVisibleListener{
        void onSoftKeyBoardVisible(boolean visible, int keyboardHeight);
    }
}
