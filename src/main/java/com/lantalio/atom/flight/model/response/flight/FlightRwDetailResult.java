/*
 * Response model for a round-trip agent list in three sections: ginfos with gvendors, binfos with
 * bvendors, and pvendors with packInfos for the package, plus login and notice fields.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;
import java.util.ArrayList;
import java.util.List;

/**
 * 往返代理商列表：去程、返程、往返打包
 */
public class FlightRwDetailResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public FlightRwDetailData data;

    public static class FlightRwDetailData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public ArrayList<FlightDetail> ginfos;
        public ArrayList<FlightDetail> binfos;
        public List<FlightAgent> gvendors;
        public List<FlightAgent> bvendors;
        public List<FlightAgent> pvendors;
        public boolean packhighlight;
        public boolean canLogin;
        public String prebookNotice;
        public String[] otaStrongNoticeList;
        /**
         * Same element type as the connecting-flight model's packInfos.
         */
        public List<FlightInterRoundTrainList> packInfos;
    }
}
