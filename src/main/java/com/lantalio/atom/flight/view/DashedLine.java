/*
 * Draws one grey horizontal dashed line across the view's full width at its vertical centre.
 */
package com.lantalio.atom.flight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lantalio.framework.utils.BitmapHelper;

/**
 * 水平虚线
 */
public class DashedLine extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFCCCCCC);
        paint.setStrokeWidth(BitmapHelper.dip2px(1));
        // A 4 dp dash, then a 3 dp gap, repeating from phase 0; every size goes through dip2px so
        // the line looks the same at any density.
        paint.setPathEffect(new DashPathEffect(new float[] { BitmapHelper.dip2px(4), BitmapHelper.dip2px(3) }, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height keeps the 1 dp stroke centred however tall the view is laid out.
        float y = getHeight() / 2f;
        canvas.drawLine(0, y, getWidth(), y, paint);
    }
}
