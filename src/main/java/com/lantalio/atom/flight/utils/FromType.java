/*
 * Shared constants: a string extra key and recommend-view value, plus two integer group-buy page
 * codes.
 */
package com.lantalio.atom.flight.utils;

public final class FromType {
    public static final String FROM_TYPE = "fromType";

    public static final String FROM_RECOMMEND_VIEW = "from_recommend_view";


    //团购
    public static final int FROM_GROUPBUY_ORDERDETAIL = 4;//团购DEAL详情页面
    public static final int FROM_GROUPBUY_SUBMITORDER = 5;//团购提交订单页面
}
