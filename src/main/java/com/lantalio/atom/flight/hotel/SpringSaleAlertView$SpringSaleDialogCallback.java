package com.lantalio.atom.flight.hotel;

/**
 * 春季特卖弹窗回调
 */
public interface SpringSaleAlertView$SpringSaleDialogCallback {
    /**
     * 弹窗点击 查看特卖列表
     */
    void gotoList();
    /**
     * 弹窗点击 关闭
     */
    void onClose();
}
