/*
 * A callback with a single onClose method for closing the red envelope overlay.
 */
package com.lantalio.atom.flight.view;

/**
 * 红包弹层关闭回调
 */
public interface WxRedEnvoCloseListener {

    void onClose();
}
