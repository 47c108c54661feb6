package com.lantalio.atom.flight.modules.orderfill.domestic;

import java.io.Serializable;

/**
 * Holder of the data the domestic order fill is opened with.
 */
public class DomesticOrderFillActivity {

    public static class OtaData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String jsonStr;
        public Object uniTTSAVParam;
    }
}
