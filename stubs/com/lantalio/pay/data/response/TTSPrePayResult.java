// Stand-in for the cashier's pre-pay answer (paying tips and price-change details).
package com.lantalio.pay.data.response;

import java.io.Serializable;

public class TTSPrePayResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public TTSPrePayData data;

    public static class TTSPrePayData implements Serializable {

        private static final long serialVersionUID = 1L;

        public String payingTip1;
        public String payingTip2;
        public String changePriceTitle;
        public String currencyCode;
        public String newprice;
        public String moneyTypeView;
        public String newRawPrice;
        public String changePriceContent;
        public String tgqTitle;
        public String tgq;
    }
}
