/*
 * Swaps the texts of a departure TextView and an arrival TextView with an animation. Each view
 * slides to the other's window position while the swap button rotates 180 degrees, and the texts
 * are exchanged only when the slide ends. changeCity moves the views on the Y axis only;
 * changeCityHorizontal moves them on both axes. Positions are read when the method is called, so
 * the views must already be laid out. Below API 14 the texts are swapped at once without any
 * animation.
 */
package com.lantalio.atom.flight.utils;

import android.os.Build;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

public class FlightAnimationUtils {

    /**
     * 交换城市，竖直方向等比例位移动画
     *
     * @param btnSwap  :交换按钮
     * @param tvDepCity  出发地
     * @param tvArrCity  目的地
     */
    public static void changeCity(final TextView tvDepCity, final TextView tvArrCity, final Button btnSwap) {
        // Both texts are captured before anything moves; the end callback writes these captured
        // values, so any change to the views during the 300 ms slide is overwritten.
        final String depCity = tvDepCity.getText().toString();
        final String arrCity = tvArrCity.getText().toString();
        // 动画
        if (Build.VERSION.SDK_INT >= 14) {
            //出发城市初始位置
            int[] tvDepCityStartPos = new int[2];
            // getLocationInWindow fills the array with the view's window coordinates as x at index
            // 0 and y at index 1.
            tvDepCity.getLocationInWindow(tvDepCityStartPos);
            //达到城市初始位置
            int[] tvArrCityStartPos = new int[2];
            tvArrCity.getLocationInWindow(tvArrCityStartPos);

            // Only Y changes. For example, with the departure view at y=200 and the arrival view
            // at y=320, outDep moves the departure view by +120 and inDep moves the arrival view
            // by -120, so each lands where the other began.
            TranslateAnimation outDep = new TranslateAnimation(0.0f, 0.0f, 0.0f, tvArrCityStartPos[1] - tvDepCityStartPos[1]);
            TranslateAnimation inDep = new TranslateAnimation(0.0f, 0.0f, 0.0f, tvDepCityStartPos[1] - tvArrCityStartPos[1]);
            outDep.setDuration(300);
            inDep.setDuration(300);
            // Only outDep gets a listener. Both slides last 300 ms and start together, so this one
            // callback handles the end of both views.
            outDep.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //启动开始防抖
                    btnSwap.setEnabled(false);
                }

                // The button is disabled at the start and re-enabled here, which blocks a second
                // swap while a slide is still running.
                @Override
                public void onAnimationEnd(Animation animation) {
                    //动画完成设置文本数据,还原动画位置
                    btnSwap.setEnabled(true);
                    tvDepCity.setText(arrCity);
                    tvArrCity.setText(depCity);
                    // One 1 ms zero-offset translation, shared by both views, replaces the
                    // finished slides so each view draws at its own layout position showing the
                    // swapped text.
                    Animation animation1 = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
                    animation1.setDuration(1);
                    tvDepCity.startAnimation(animation1);
                    tvArrCity.startAnimation(animation1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            //设置图标旋转动画
            RotateAnimation anim = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(300);
            // setFillAfter keeps the icon turned 180 degrees; the next call starts again from 0,
            // so the icon snaps back before it turns.
            anim.setFillAfter(true);
            btnSwap.startAnimation(anim);
            //设置文本动画
            tvDepCity.startAnimation(outDep);
            // The two slides start after the listener is attached, so onAnimationStart is not
            // missed.
            tvArrCity.startAnimation(inDep);
        } else {
            // Without animation the texts are swapped directly and the button is neither disabled
            // nor rotated.
            tvDepCity.setText(arrCity);
            tvArrCity.setText(depCity);
        }
    }

    /**
     * 交换城市，对角线方向不等比例搜索框位移动画
     *
     * @param btnSwap  :交换按钮
     * @param tvDepCity  出发地
     * @param tvArrCity  目的地
     */
    public static void changeCityHorizontal(final TextView tvDepCity, final TextView tvArrCity, final Button btnSwap) {
        final String depCity = tvDepCity.getText().toString();
        final String arrCity = tvArrCity.getText().toString();
        // 动画
        if (Build.VERSION.SDK_INT >= 14) {

            int[] tvDepCityStartPos = new int[2];
            tvDepCity.getLocationInWindow(tvDepCityStartPos);

            int[] tvArrCityStartPos = new int[2];
            tvArrCity.getLocationInWindow(tvArrCityStartPos);

            // Both axes change. For example, with the departure view at (40,200) and the arrival
            // view at (260,230), outDep shifts the departure view by (+220,+30) and inDep shifts
            // the arrival view by (-220,-30).
            TranslateAnimation outDep = new TranslateAnimation(0.0f, tvArrCityStartPos[0] - tvDepCityStartPos[0], 0.0f, tvArrCityStartPos[1] - tvDepCityStartPos[1]);
            TranslateAnimation inDep = new TranslateAnimation(0.0f, tvDepCityStartPos[0] - tvArrCityStartPos[0], 0.0f, tvDepCityStartPos[1] - tvArrCityStartPos[1]);
            outDep.setDuration(300);
            inDep.setDuration(300);
            // The end handling is the same as in changeCity: re-enable the button, swap the
            // captured texts, then reset both views with a zero-offset animation.
            outDep.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //启动开始防抖
                    btnSwap.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //动画完成设置文本数据,还原动画位置
                    btnSwap.setEnabled(true);
                    tvDepCity.setText(arrCity);
                    tvArrCity.setText(depCity);
                    Animation animation1 = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
                    animation1.setDuration(1);
                    tvDepCity.startAnimation(animation1);
                    tvArrCity.startAnimation(animation1);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // The rotation matches changeCity, turning 180 degrees about the button's centre and
            // holding its final angle.
            RotateAnimation anim = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(300);
            anim.setFillAfter(true);
            btnSwap.startAnimation(anim);
            tvDepCity.startAnimation(outDep);
            tvArrCity.startAnimation(inDep);
        } else {
            tvDepCity.setText(arrCity);
            tvArrCity.setText(depCity);
        }
    }
}
