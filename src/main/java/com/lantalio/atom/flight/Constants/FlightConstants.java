/*
 * Groups shared constants for the flight module: page request modes, resource type codes, phone
 * number length limits, host names, URL schemes and string identifiers. None of it has behavior,
 * so each value is read directly by callers.
 */
package com.lantalio.atom.flight.Constants;

/**
 * 比较杂的内容就写在这里了
 */
public class FlightConstants {

    /**
     * Values 0, 1 and 2 are distinct, so a request mode can be told apart by plain equality.
     */
    public static final int PAGE_REQUEST_TYPE_REFRESH = 0;
    public static final int PAGE_REQUEST_TYPE_LOADMORE = 1;
    public static final int PAGE_REQUEST_TYPE_NORMAL = 2;

    public static final String Flight_COMMENT_UPLOAD_IMAGE_URL = "http://upload.app.example/ud";

    // 送票资源，出租车和包车
    public static final int RESOURCE_TYPE_TAXI = 1;
    /**
     * Resource codes start at 1, so 0 matches neither kind.
     */
    public static final int RESOURCE_TYPE_CHAUF = 2;

    public static final String INTER_FLIGHT_ORDER_FILL_DELIVERY_ENABLE = "inter_order_fill_delivery_enable";// 国际机票送票开关
    public static final String INTER_FLIGHT_ORDER_AUTO_FILL_ENABLE = "inter_order_auto_fill_enable";
    /**
     * The value carries a suffix beyond the bare name, so changing it yields an identifier
     * different from anything stored under the old one.
     */
    public static final String COUNTRIES = "countries14-05-13";
    public static final String CHECKIN_CLOSEFLAG = "checkin_closeflag";

    public static final String CABIN_TYPE_LIST = "cabinTypeList14-05-16";// 舱位筛选列表

    /**
     * Phone number length limits: international numbers may be 6 to 15 digits long, and domestic
     * numbers must be exactly 11.
     */
    public static final int INTER_PHONENUM_MIN_LENGTH = 6;
    public static final int INTER_PHONENUM_MAX_LENGTH = 15;
    public static final int ZH_PHONENUM_LENGTH = 11;

    public static final String FLIGHT_SEARCH_MAX_DAY = "flight_search_max_day";
    public static final String HOME_HOST = "home.app.example";
    public static final String SHARE_HOST = "share.app.example";

    public static final String HOTEL_HOST = "hotel.app.example";
    public static final String PUB_HOST = "uc.app.example";
    public static final String FLIGHT_HOST = "flight.app.example";

    // 国际航班时间模式提示
    public static final String FLIGHT_INTERNATIONAL_TIME_TIP = "flight_international_time_tip";
    public static final String IS_SHOW_FLIGHT_TIP = "is_show_flight_tip";// 搜索页弹出api提示

    public static final String FLIGHT_ORDER_AUTO_FILL_ENABLE = "order_auto_fill_enable";

    public static final int WEBVIEW_TYPE_BASE = 0x0;
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_WAP = "qunaraphonewap";

    public static final String FLIGHT_SEARCH_RG_ID = "flight_search_rg_id";

    public static final String BEHAVIOR_KEY_BACK = "keyback";

    public static final String FLIGHT_LOW_PRICE_REMIND_ENABLE = "flight_low_price_remind_enable";
    public static final String FLIGHT_LOW_PRICE_REMIND_COUNT = "flight_low_price_remind_count";
    public static final String FLIGHT_STATUS_LOCAL_SMS_INFO = "flight_status_local_sms_info";

}
