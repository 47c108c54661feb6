/*
 * Counts down to an end time given in epoch milliseconds, rewriting the text view about once a
 * second and calling the listener when the time runs out. setCountDown always cancels any running
 * timer first, so calling it again restarts the countdown with a single timer. If stopCountDown is
 * not called when the view goes away, the timer keeps ticking and can still fire the listener.
 */
package com.lantalio.atom.flight.hotel;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 特卖倒计时：把距结束时间(毫秒时间戳)的剩余时间写进文本，结束时通知监听者
 */
public class SpringSaleCountDown {

    private final TextView countdownView;
    private final SpringSaleCountDown.CountDownFinishListener listener;
    private CountDownTimer timer;

    public SpringSaleCountDown(TextView countdownView, SpringSaleCountDown.CountDownFinishListener listener) {
        this.countdownView = countdownView;
        this.listener = listener;
    }

    public void setCountDown(long timeStamp) {
        stopCountDown();
        long left = timeStamp - System.currentTimeMillis();
        // An end time already reached or past shows all zeros and fires the listener at once,
        // without creating a timer.
        if (left <= 0) {
            show(0);
            listener.onFinish();
            return;
        }
        show(left);
        timer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                show(0);
                listener.onFinish();
            }
        };
        timer.start();
    }

    public void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void show(long millis) {
        long s = millis / 1000;
        // Days are not capped. Example: 90061000 ms is 90061 s, which shows as 1天01:01:01
        // (90061/86400=1, 90061/3600%24=1, 90061/60%60=1, 90061%60=1).
        countdownView.setText(String.format("%d天%02d:%02d:%02d", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60));
    }

    /**
     * 特卖倒计时结束的回调
     */
    public interface CountDownFinishListener {
        void onFinish();
    }
}
