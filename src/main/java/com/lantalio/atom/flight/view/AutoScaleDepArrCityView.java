/*
 * A centered horizontal row with a departure label and an arrival label, which shrinks both
 * labels' text when their estimated width would overflow the width it is offered. The constructor
 * inflates the layout, binds the two TextViews and renders each label's left icon into a bitmap
 * once, so onMeasure can read the icon widths.
 */
package com.lantalio.atom.flight.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;

/**
 * 可以缩放出发地到目的地的view
 */
public class AutoScaleDepArrCityView extends LinearLayout {

    private boolean scaled;


    @From(R.id.atom_flight_tv_dep_city)
    private TextView depCityView;

    @From(R.id.atom_flight_tv_arr_city)
    private TextView arrCityView;

    private Bitmap depBitmap;
    private Bitmap arrBitmap;

    private int textSpacing = BitmapHelper.dip2px(12);


    public AutoScaleDepArrCityView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.atom_flight_inter_order_fill_title_view, this, true);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Injector.inject(this, true);
        depBitmap = iconBitmap(depCityView);
        arrBitmap = iconBitmap(arrCityView);
    }

    /** the city's left icon (layout drawableLeft) as a bitmap */
    private static Bitmap iconBitmap(TextView cityView) {
        // Index 0 of getCompoundDrawables is the left drawable. The bitmap takes the drawable's
        // intrinsic size, and the drawable is drawn into it through a Canvas.
        Drawable icon = cityView.getCompoundDrawables()[0];
        Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    public AutoScaleDepArrCityView(Context context) {
        this(context, null);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // When scaled is true, only the default measurement is kept and the spec sizes below are
        // not applied.
        if (scaled) {
            return;
        }

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int depLength = depCityView.getText().length();
        int arrLength = arrCityView.getText().length();
        int allTextLength = depLength + arrLength;

        // The estimate treats every character as one text-size square. It multiplies each label's
        // character count by its text size in px, then adds both icon widths and the spacing.
        float exceptedWidth = (depLength * depCityView.getTextSize()) + (arrLength * arrCityView.getTextSize())
                + depBitmap.getWidth() + arrBitmap.getWidth() + textSpacing;

        // 如果需要的宽度大于实际宽度，重新计算文字大小
        if (exceptedWidth > widthSize) {
            // The width left for text is split evenly per character with integer division, then
            // divided by scaledDensity because setTextSize(float) takes sp. Example: a 600px width
            // minus 36px spacing and two 48px icons leaves 468px; 6 characters give 78px each, and
            // a scaledDensity of 3 makes 26sp for both labels.
            int realTextTotal = widthSize - textSpacing - arrBitmap.getWidth() - depBitmap.getWidth();
            float density = getResources().getDisplayMetrics().scaledDensity;
            float realSize = realTextTotal / allTextLength / density;
            depCityView.setTextSize(realSize);
            arrCityView.setTextSize(realSize);

        }

        // The view reports the spec sizes as given, whatever the spec mode, instead of the size
        // found by super.onMeasure.
        setMeasuredDimension(widthSize, heightSize);
    }
}
