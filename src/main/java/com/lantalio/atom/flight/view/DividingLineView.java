/*
 * A plain view filled entirely with a fixed grey background; its thickness comes from whatever
 * layout sizes it.
 */
package com.lantalio.atom.flight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin grey separator line.
 */
public class DividingLineView extends View {

    public DividingLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xffc7ced4);
    }
}
