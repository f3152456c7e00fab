/*
 * Supplies a mask bitmap holding a filled rounded rectangle the size of the view, with its corner
 * radius read from the rounded_radius attribute. Only the two-argument constructor reads that
 * attribute, so views built with the other constructors keep a radius of 0 and get square corners.
 * The bitmap is kept in maskBitmap between calls, and null is returned when memory runs out.
 */
package com.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.luda.tools.R;

public class RoundedImage extends MaskedImage {
	
	float radius = 0.0f;

    public RoundedImage(Context context) {
        super(context);
    }
    
    public RoundedImage(Context context, AttributeSet attributeSet) {
    	super(context, attributeSet);
		TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.rounded_image);
		// Defaults to 0 when the attribute is absent; getDimension returns the value in pixels.
		radius = typedArray.getDimension(R.styleable.rounded_image_rounded_radius, 0F);
		typedArray.recycle();
    }
    
    public RoundedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    
    @Override
    public Bitmap createMask() {
    	int w = getWidth();
        int h = getHeight();


        Bitmap.Config conf = Bitmap.Config.ARGB_4444; // see other conf types

        try {
	        // The mask is reused across calls and is rebuilt only when it is missing, recycled or
	        // its size differs.
	        if (maskBitmap == null || maskBitmap.isRecycled() || w != maskBitmap.getWidth() || h != maskBitmap.getHeight()) {
	        	maskBitmap = Bitmap.createBitmap(w, h, conf); // this creates a MUTABLE bitmap
	        }
	
	        Canvas canvas = new Canvas(maskBitmap);
	        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.parseColor("#f5f5f5"));
	        
	        // The same radius is used on both axes; for example, a 200 by 100 view with radius 20
	        // gets corner arcs 20 pixels wide and 20 tall.
	        canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
	        
	        return maskBitmap;
        } catch (OutOfMemoryError e) {
        	return null;
        }
    }
}
