/*
 * A custom view that draws the daily price trend as a polyline. Points come from TrendsDataSet,
 * and a dot is drawn at each point that has a trend entry. The hope price appears as an orange
 * horizontal line, scaled between the data set's lowest and highest scale values. setData and
 * setHopePrice only store state and invalidate; onDraw recomputes every position on each draw.
 */
package com.lantalio.atom.flight.modules.reserve.trend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lantalio.atom.flight.model.response.flight.FlightTrend;
import com.lantalio.atom.flight.view.TrendItem;
import com.lantalio.atom.flight.view.TrendsDataSet;

import java.util.ArrayList;

/**
 * Broken-line chart of the daily lowest prices, with the expected price as a horizontal line.
 */
public class PriceBrokenLineTrendView extends View {

    /**
     * Inset in pixels on all four sides. The chart body is the view size minus twice this value.
     */
    private static final float PADDING = 24f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hopePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TrendsDataSet dataSet;
    private double hopePrice;
    private Bitmap dot;

    public PriceBrokenLineTrendView(Context context) {
        this(context, null);
    }

    public PriceBrokenLineTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xff00bcd4);
        linePaint.setStrokeWidth(3f);
        hopePaint.setColor(0xffff8300);
        hopePaint.setStrokeWidth(2f);
    }

    /** Shows the trend; none (null or empty) hides the chart. */
    public void setData(ArrayList<FlightTrend> trends) {
        // Null or empty trends clear the data set, which hides the view and makes onDraw return at
        // once.
        dataSet = trends == null || trends.isEmpty() ? null : new TrendsDataSet(trends);
        setVisibility(dataSet == null ? GONE : VISIBLE);
        invalidate();
    }

    public void setHopePrice(double hopePrice) {
        this.hopePrice = hopePrice;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without data or before layout has given the view a width.
        if (dataSet == null || getWidth() == 0) {
            return;
        }
        float bodyWidth = getWidth() - 2 * PADDING;
        float bodyHeight = getHeight() - 2 * PADDING;
        // This first call uses step 1 only to learn the item count, which then sets the horizontal
        // step. For example, 7 items across a 700-pixel body give 100 pixels each.
        int count = dataSet.getTrendItems(1, bodyHeight, PADDING, PADDING).length;
        TrendItem[] items = dataSet.getTrendItems(bodyWidth / count, bodyHeight, PADDING, PADDING);
        // The 8×8 dot bitmap is created on the first draw and reused on later draws.
        if (dot == null) {
            dot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            dot.eraseColor(Color.rgb(0, 188, 212));
        }
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                canvas.drawLine(items[i - 1].posX, items[i - 1].posY, items[i].posX, items[i].posY, linePaint);
            }
            // Items without a trend entry still join the line but get no dot.
            if (items[i].flightTrend != null) {
                items[i].drawDot(canvas, linePaint, dot, 0);
            }
        }
        // Entries 0 and 3 of the right-hand scale are read as the lowest and highest values.
        String[] scale = dataSet.getmRightData();
        float min = Float.parseFloat(scale[0]);
        float max = Float.parseFloat(scale[3]);
        // A hope price of 0 or less draws no line, and max > min prevents a division by zero.
        if (hopePrice > 0 && max > min) {
            // Maps price linearly to y, with max at the top. With min 500, max 1500, body height
            // 200 and padding 24, a price of 1000 gives y = 24 + 200 − 0.5 × 200 = 124.
            float y = PADDING + bodyHeight - (float) (hopePrice - min) / (max - min) * bodyHeight;
            canvas.drawLine(PADDING, y, PADDING + bodyWidth, y, hopePaint);
        }
    }
}
