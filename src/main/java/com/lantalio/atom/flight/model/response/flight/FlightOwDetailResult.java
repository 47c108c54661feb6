/*
 * Response model for a one-way agent list whose offers are grouped under dynamic tabs. An agent
 * belongs to a tab when its tag equals the tab's value; getFirstShownTab relies on
 * getFlightAgentsByHeader to find the first tab with any agent.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;
import java.util.ArrayList;
import java.util.List;

/**
 * 单程(含共享航班)代理商列表
 */
public class FlightOwDetailResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public FlightOwDetailData data;

    public static class FlightOwDetailData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        public ArrayList<FlightDetail> finfos;
        public List<DynamicTabInfo> multiTags;
        public List<FlightAgent> vendors;
        public List<FlightAgent> seniorVendors;
        public List<FlightAgent> vendors1;
        public List<FlightAgent> vendors2;
        public List<FlightAgent> interVendors1;
        public List<FlightAgent> interVendors2;
        public boolean canLogin;
        public boolean packhighlight;
        public String[] otaStrongNoticeList;
        public String packPriceAboutLabel;
        public String packMinPrice;
        public String warmTips;

        public DynamicTabInfo getTabInfoById(String id) {
            if (multiTags != null) {
                for (DynamicTabInfo tabInfo : multiTags) {
                    // A null id never matches; a null multiTags returns null.
                    if (tabInfo.value != null && tabInfo.value.equals(id)) {
                        return tabInfo;
                    }
                }
            }
            return null;
        }

        /**
         * 第一个有代理商报价的标签
         */
        public DynamicTabInfo getFirstShownTab() {
            for (DynamicTabInfo tabInfo : multiTags) {
                if (!getFlightAgentsByHeader(tabInfo.value).isEmpty()) {
                    return tabInfo;
                }
            }
            // Reached when no tab has agents. multiTags must be non-null for the loop above and
            // non-empty here, or this throws.
            return multiTags.get(0);
        }

        /**
         * 标签下的代理商：tag 与标签值相同的报价
         */
        public List<FlightAgent> getFlightAgentsByHeader(String value) {
            // Matches from vendors come first, then matches from seniorVendors, each in list
            // order. For example, vendors [A tag 1, B tag 2], seniorVendors [C tag 1] and value 1
            // give [A, C].
            List<FlightAgent> agents = new ArrayList<FlightAgent>();
            addByTag(agents, vendors, value);
            addByTag(agents, seniorVendors, value);
            return agents;
        }

        private static void addByTag(List<FlightAgent> out, List<FlightAgent> from, String value) {
            if (from != null) {
                for (FlightAgent agent : from) {
                    // value.equals is the call made, so a null value matches nothing and an agent
                    // with a null tag is skipped without error.
                    if (value != null && value.equals(agent.tag)) {
                        out.add(agent);
                    }
                }
            }
        }
    }
}
