/*
 * Serializable reply model whose data holds two ticket-time strings and a list of Tips. The nested
 * types are plain holders with public fields and no logic.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;
import java.util.List;

/**
 * 退改签规则
 */
public class FlightTgqInfoResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Payload of the reply, typed as the nested FlightTgqInfoData.
     */
    public FlightTgqInfoData data;

    public static class FlightTgqInfoData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public String ticketTime;
        public String ticketTimeLogo;
        /**
         * Each Tips entry gives one tip's logo, title and content.
         */
        public List<Tips> tips;
    }

    public static class Tips implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        public String logo;
        public String title;
        public String content;
    }
}
