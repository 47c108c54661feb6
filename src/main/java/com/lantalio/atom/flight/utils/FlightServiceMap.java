/*
 * Lists the module's remote services as IServiceMap keys, each pairing a service name string with
 * a BaseResult subclass that getDesc and getClazz read back. The constants are the keys callers
 * hand to Request, as FlightNetworkRequester and RemoteSvcProxy do. All 44 names are distinct,
 * while many result classes are shared by several services.
 */
package com.lantalio.atom.flight.utils;

import com.lantalio.atom.flight.model.response.flight.CashCouponResult;
import com.lantalio.atom.flight.model.response.flight.FlightCityFaultTolerantResult;
import com.lantalio.atom.flight.model.response.flight.FlightInterSpecialListResult;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightListResult;
import com.lantalio.atom.flight.model.response.flight.FlightMpDetailResult;
import com.lantalio.atom.flight.model.response.flight.FlightMwDetailResult;
import com.lantalio.atom.flight.model.response.flight.FlightOrderDetailResult;
import com.lantalio.atom.flight.model.response.flight.FlightOwDetailResult;
import com.lantalio.atom.flight.model.response.flight.FlightRoundTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightRwDetailResult;
import com.lantalio.atom.flight.model.response.flight.FlightSpecialChoicenessResult;
import com.lantalio.atom.flight.model.response.flight.FlightSpecialListResult;
import com.lantalio.atom.flight.model.response.flight.FlightCitysUpdateResult;
import com.lantalio.atom.flight.model.response.HotCitysResult;
import com.lantalio.atom.flight.model.HolidaysResult;
import com.lantalio.atom.flight.model.response.DbtResult;
import com.lantalio.atom.flight.model.response.flight.FlightTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightTgqInfoResult;
import com.lantalio.atom.flight.model.response.flight.ContactListResult;
import com.lantalio.atom.flight.model.response.flight.FlightReserveDetailResult;
import com.lantalio.atom.flight.model.response.flight.FlightReserveEditUIResult;
import com.lantalio.atom.flight.model.response.flight.FlightReservePreCreateResult;
import com.lantalio.atom.flight.model.response.flight.ReserveOrderPriceTrendResult;
import com.lantalio.atom.flight.model.response.flight.ReserveReferencePriceResult;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.model.response.LocationResult;
import com.lantalio.patch.task.IServiceMap;

/**
 * 机票服务：服务名与结果类
 */
public enum FlightServiceMap implements IServiceMap {
    /**
     * The one name without the f_ prefix; its result class comes from the patch library, not the
     * flight model.
     */
    LOCATION("p_location", LocationResult.class),
    FLIGHT_FAULT_TOLERANT("f_city_fault_tolerant", FlightCityFaultTolerantResult.class),
    FLIGHT_SPECIAL("f_special_list", FlightSpecialListResult.class),
    FLIGHT_INTER_SPECIAL_LIST("f_inter_special_list", FlightInterSpecialListResult.class),
    FLIGHT_SPECIAL_CHOICENESS("f_special_choiceness", FlightSpecialChoicenessResult.class),
    FLIGHT_CITY_UPDATE("f_city_update", FlightCitysUpdateResult.class),
    FLIGHT_HOT_CITY_UPDATE("f_hot_city_update", HotCitysResult.class),
    FLIGHT_HOLIDAY_UPDATE("f_holiday_update", HolidaysResult.class),
    FLIGHT_DBT("f_dbt", DbtResult.class),
    /**
     * FLIGHT_OW_DETAIL, FLIGHT_RW_DETAIL and FLIGHT_MW_DETAIL share their result classes with the
     * FLIGHT_INTER_ entries of the same letters, so changing one of those classes affects both
     * services.
     */
    FLIGHT_OW_DETAIL("f_ow_detail", FlightOwDetailResult.class),
    FLIGHT_RW_DETAIL("f_rw_detail", FlightRwDetailResult.class),
    FLIGHT_MW_DETAIL("f_mw_detail", FlightMwDetailResult.class),
    /**
     * Mapped to "f_mp_detail" with its own FlightMpDetailResult, unlike the MW entry above.
     */
    FLIGHT_MULTIWAY_DETAIL("f_mp_detail", FlightMpDetailResult.class),
    FLIGHT_INTER_OW_DETAIL("f_inter_ow_detail", FlightOwDetailResult.class),
    FLIGHT_INTER_RW_DETAIL("f_inter_rw_detail", FlightRwDetailResult.class),
    FLIGHT_INTER_MW_DETAIL("f_inter_mw_detail", FlightMwDetailResult.class),
    /**
     * Shares FlightMwDetailResult with the two MW entries, which puts three services on one class.
     */
    FLIGHT_INTER_FRW_DETAIL("f_inter_frw_detail", FlightMwDetailResult.class),
    FLIGHT_TTS_AV("f_tts_av", FlightTTSAVResult.class),
    FLIGHT_ROUND_TTS_AV("f_round_tts_av", FlightRoundTTSAVResult.class),
    FLIGHT_INTER_TTS_AV("f_inter_tts_av", FlightInterTTSAVResult.class),
    FLIGHT_GET_OTA_TGQ_MSG("f_ota_tgq_msg", FlightTgqInfoResult.class),
    /**
     * Both submit services and the local order-detail entry map to FlightOrderDetailResult, the
     * type FlightOrderLocalSaver stores.
     */
    FLIGHT_TTS_SUBMIT("f_tts_submit", FlightOrderDetailResult.class),
    FLIGHT_INTER_TTS_SUBMIT("f_inter_tts_submit", FlightOrderDetailResult.class),
    FLIGHT_OM_ORDER_DETAIL_LOCAL("f_order_detail_local", FlightOrderDetailResult.class),
    /**
     * Five list services, from here through FLIGHT_LIST_RN_INLAND, all map to FlightListResult.
     */
    FLIGHT_MIXWAY_LIST("f_mixway_list", FlightListResult.class),
    FLIGHT_ROUNDWAY_LIST("f_roundway_list", FlightListResult.class),
    FLIGHT_MULTIWAY_LIST("f_multiway_list", FlightListResult.class),
    FLIGHT_LIST_NEW("f_list_new", FlightListResult.class),
    FLIGHT_LIST_RN_INLAND("f_list_rn_inland", FlightListResult.class),
    /**
     * Of the reserve services, input, reference price, order trend and detail each have their own
     * class, while edit, create and edit submit share FlightReserveEditUIResult.
     */
    FLIGHT_RESERVE_INPUT("f_reserve_input", FlightReservePreCreateResult.class),
    FLIGHT_RESERVE_EDIT("f_reserve_edit", FlightReserveEditUIResult.class),
    RESERVE_REFERENCE_PRICE("f_reserve_reference_price", ReserveReferencePriceResult.class),
    FLIGHT_RESERVE_ORDER_TREND("f_reserve_order_trend", ReserveOrderPriceTrendResult.class),
    FLIGHT_RESERVE_CREATE("f_reserve_create", FlightReserveEditUIResult.class),
    FLIGHT_RESERVE_EDIT_SUBMIT("f_reserve_edit_submit", FlightReserveEditUIResult.class),
    FLIGHT_RESERVE_DETAIL("f_reserve_detail", FlightReserveDetailResult.class),
    FLIGHT_CONTACT_LIST("f_contact_list", ContactListResult.class),
    /**
     * Mapped to BaseResult itself rather than a subclass, for both this entry and the next.
     */
    FLIGHT_GET_CHECKCODE("f_get_checkcode", BaseResult.class),
    FLIGHT_VALIDATE_VCODE("f_validate_vcode", BaseResult.class),
    /**
     * Written with fully qualified names instead of imports; these result classes come from the
     * checkin.res package.
     */
    CHECKIN_GETLUA("f_checkin_getlua", com.lantalio.atom.flight.checkin.res.FlightCheckInGetLuaResult2.class),
    CHECKIN_LUA_AGREEMENT("f_checkin_lua_agreement", com.lantalio.atom.flight.checkin.res.JourneyResult2.class),
    /**
     * Both article services share ArticleFlightResult, whose ArticlePrice entries
     * ArticleDetailPriceView displays.
     */
    FLIGHT_ARTICLE_PRICE_DETAIL("f_article_price_detail", com.lantalio.atom.flight.model.response.flight.ArticleFlightResult.class),
    FLIGHT_COLLECTION_WANTED("f_collection_wanted", com.lantalio.atom.flight.model.response.flight.ArticleFlightResult.class),
    /**
     * The semicolon ends the constant list; a new service goes before it, with a name not used
     * above.
     */
    FLIGHT_CHILD_LJ_DISCOUNT("f_child_lj_discount", CashCouponResult.class);

    /**
     * Returned by getDesc; changing it changes the name that every caller passing this constant
     * hands over.
     */
    private final String desc;
    /**
     * Bounded to BaseResult subclasses, so the compiler rejects any other class here.
     */
    private final Class<? extends BaseResult> clazz;

    /**
     * Enum constructors are implicitly private; every constant supplies both values.
     */
    FlightServiceMap(String desc, Class<? extends BaseResult> clazz) {
        this.desc = desc;
        this.clazz = clazz;
    }

    /**
     * This method and getClazz below return the constructor values unchanged.
     */
    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public Class<? extends BaseResult> getClazz() {
        return clazz;
    }
}
