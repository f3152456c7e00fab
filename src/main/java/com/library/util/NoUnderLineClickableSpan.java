/*
 * Clickable text span that runs a callback when tapped and draws its text in one fixed blue.
 */
package com.library.util;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.library.interfaces.CustomCallback;

/**
 * 无下划线的
 */
public class NoUnderLineClickableSpan extends ClickableSpan {
    CustomCallback theCallback;
    public NoUnderLineClickableSpan(CustomCallback theCallback){
        this.theCallback = theCallback;
    }
    @Override
    public void onClick(View widget) {
        // Calls the callback with no arguments, so the callback must not be null.
        theCallback.toDo();
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        // Sets its own color and underline without calling the superclass, so the default link
        // color and underline are never applied.
        ds.setColor(Color.parseColor("#6275ff"));
        ds.setUnderlineText(false);
    }
}
