// Stand-in for the app platform's swipe-back ("flip") activity base: a right swipe from the left edge closes it.
package com.lantalio.patch;

import android.view.MotionEvent;

public class BaseFlipActivity extends BaseActivity {

    protected FlipHelper mFlipHelper = new FlipHelper();

    public void setCanFlip(boolean canFlip) {
        mFlipHelper.setCanFlip(canFlip);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mFlipHelper.onTouch(ev, getWindow().getDecorView().getWidth())) {
            finish();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public static class FlipHelper {
        private boolean canFlip = true;
        private boolean touchOnHScroll;
        private float downX = -1;

        public void setCanFlip(boolean canFlip) {
            this.canFlip = canFlip;
        }

        public void setTouchOnHScroll(boolean touchOnHScroll) {
            this.touchOnHScroll = touchOnHScroll;
        }

        boolean onTouch(MotionEvent ev, int width) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchOnHScroll = false;
                    downX = ev.getX() < width / 10f ? ev.getX() : -1;
                    return false;
                case MotionEvent.ACTION_UP:
                    boolean flip = canFlip && !touchOnHScroll && downX >= 0 && ev.getX() - downX > width / 3f;
                    downX = -1;
                    return flip;
                default:
                    return false;
            }
        }
    }
}
