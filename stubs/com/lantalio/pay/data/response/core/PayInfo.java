// Stand-in for the cashier's pay info of an order (the pay types it can be paid with).
package com.lantalio.pay.data.response.core;

import java.io.Serializable;
import java.util.ArrayList;

public class PayInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<PayTypeInfo> payTypeList;

    public static class PayTypeInfo implements Serializable {

        private static final long serialVersionUID = 1L;
    }

    public static class AccountBalancePayTypeInfo extends PayTypeInfo {

        private static final long serialVersionUID = 1L;
    }
}
