// Stand-in for the app platform's base class of service results.
package com.lantalio.patch.model.response;

import java.io.Serializable;

public class BaseResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public BStatus bstatus;

    public static class BStatus implements Serializable {
        private static final long serialVersionUID = 1L;
        /** 0 = success */
        public int code;
        public String des;
    }

    public interface BaseData extends Serializable {
    }
}
