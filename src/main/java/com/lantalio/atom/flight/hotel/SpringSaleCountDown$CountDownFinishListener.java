package com.lantalio.atom.flight.hotel;

/**
 * 特卖倒计时结束的回调
 */
public interface SpringSaleCountDown$CountDownFinishListener {
    void onFinish();
}
