// Stand-in for the app platform's title-bar button.
package com.lantalio.patch.view;

import android.content.Context;
import android.widget.ImageView;

public class TitleBarItem extends ImageView {

    public TitleBarItem(Context context) {
        super(context);
        int p = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(p, 0, p, 0);
    }

    public void setImageTypeItem(int drawableRes) {
        setImageResource(drawableRes);
    }
}
