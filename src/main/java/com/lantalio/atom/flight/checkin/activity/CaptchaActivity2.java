package com.lantalio.atom.flight.checkin.activity;

/**
 * Check-in captcha page; its result carries the journey JSON under TAG.
 */
public class CaptchaActivity2 extends BaseCheckInActivity2 {
    public static final String TAG = "CaptchaActivity2";
}
