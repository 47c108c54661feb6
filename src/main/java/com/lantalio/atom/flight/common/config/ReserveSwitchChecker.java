/*
 * Reads the cached boolean "flight_reserve_detail_switch"; a value never set counts as off.
 */
package com.lantalio.atom.flight.common.config;

import com.lantalio.atom.flight.portable.utils.CityCacheHelper;

/**
 * 降价提醒详情是否走新页面的开关（缓存的配置，未设置时关闭）
 */
public class ReserveSwitchChecker {

    public boolean isEnabled() {
        return CityCacheHelper.getBoolean("flight_reserve_detail_switch", false);
    }
}
