/*
 * A horizontal row built in code: the route text takes the remaining width by weight, and the
 * price text, sized to its content, sits at the right edge. setData fills both from one
 * ArticlePrice and can be called again to refill the row.
 */
package com.lantalio.atom.flight.portable.view;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.model.response.flight.ArticleFlightResult;
import com.lantalio.framework.utils.BitmapHelper;

/**
 * One recommended route of an article: route and day on the left, its lowest fare on the right.
 */
public class ArticleDetailPriceView extends LinearLayout {
    private final TextView routeView;
    private final TextView priceView;

    public ArticleDetailPriceView(Activity activity) {
        super(activity);
        setOrientation(HORIZONTAL);
        // Eight dp in pixels; the left and right sides get twice that, sixteen dp.
        int pad = BitmapHelper.dip2px(8);
        setPadding(pad * 2, pad, pad * 2, pad);
        routeView = new TextView(activity);
        routeView.setTextColor(0xff333333);
        routeView.setTextSize(14);
        addView(routeView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        priceView = new TextView(activity);
        priceView.setTextColor(0xffff6600);
        priceView.setTextSize(16);
        addView(priceView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(ArticleFlightResult.ArticlePrice price) {
        routeView.setText(price.depCity + " → " + price.arrCity + "  " + price.depDate);
        // The price follows the yuan sign as string concatenation renders it, with no formatting.
        priceView.setText("¥" + price.price);
    }
}
