/*
 * One filter row with a text, a check icon and a bottom divider, styled by index from the
 * atom_flight_RailwayMenuItemLayout attributes. The constructor inflates the row layout, binds the
 * three views and applies text, size, color, single-line mode, icon, icon padding and divider
 * visibility, each with a fallback. The public setters let RailwayFilterCheckboxLayout change the
 * icon, divider and text afterward.
 */
package com.lantalio.atom.flight.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.AtomFlightStyleables;
import com.lantalio.atom.flight.R;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;

public class RailwayMenuItemLayout extends LinearLayout {

    public RailwayMenuItemLayout(Context context) {
        this(context, null);
    }

    @From(R.id.atom_flight_v_bottomLine)
    private View bottomLine;
    @From(R.id.atom_flight_tv_content)
    private TextView textView;
    @From(R.id.atom_flight_iv_edit)
    private ImageView checkIcon;

    public RailwayMenuItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.atom_flight_railway_menu_item, this);
        rootView.setLayoutParams(new LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Injector.inject(this);

        // When attrs is null, as with the one-argument constructor, no attribute has a value and
        // every fallback below applies.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                AtomFlightStyleables.atom_flight_RailwayMenuItemLayout);

        textView.setText(typedArray.getText(2));
        // Index 0 is the text size in px, falling back to 16dip converted to px; COMPLEX_UNIT_PX
        // keeps that value unscaled.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(
                0,
                BitmapHelper.dip2px(16)));

        ColorStateList colorStates = typedArray.getColorStateList(
                1);
        // Index 1 is a color state list; without one, the text uses the common black as a
        // single-state list.
        textView.setTextColor(colorStates != null ? colorStates : ColorStateList.valueOf(
                getResources()
                        .getColor(R.color.atom_flight_common_black)));
        // Index 3 makes the text single-line by default, and only single-line text gets an end
        // ellipsis.
        boolean singleLine = typedArray.getBoolean(
                3, true);

        textView.setSingleLine(singleLine);
        if (singleLine) {
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }

        // Index 4 supplies the check icon, with atom_flight_choose as the fallback.
        Drawable checkIconDrawable = typedArray.getDrawable(
                4);

        if (checkIconDrawable == null) {
            checkIconDrawable = getResources().getDrawable(R.drawable.atom_flight_choose);
        }

        checkIcon.setImageDrawable(checkIconDrawable);

        // Index 5 is the icon's left and right padding, defaulting to 15dip in px, truncated to
        // int.
        int padding = (int) typedArray.getDimension(5,
                BitmapHelper.dip2px(15)
        );

        checkIcon.setPadding(padding, 0, padding, 0);

        boolean bottomLineVisibility = typedArray.getBoolean(
                6, true);

        // Index 6 shows the divider by default; false removes it with GONE.
        bottomLine.setVisibility(true == bottomLineVisibility ? View.VISIBLE : View.GONE);


        // The array is recycled only after the last read, since a recycled TypedArray must not be
        // used again.
        typedArray.recycle();
    }


    /**
     * @param visible 是否显示选中图标
     */
    public final void setCheckIconVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift when the
        // check state changes.
        if (visible) {
            checkIcon.setVisibility(View.VISIBLE);
        } else {
            checkIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setCheckIconResource(int resid) {
        checkIcon.setImageResource(resid);
    }

    public void setBottomLineVisibility(int visibility) {
        bottomLine.setVisibility(visibility);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
