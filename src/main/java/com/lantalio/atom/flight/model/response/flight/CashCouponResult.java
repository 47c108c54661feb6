package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * Reply of the child ticket discount service: the outcome of the lua run.
 */
public class CashCouponResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public LuaRunnerResult luaRunnerResult;

    public LuaRunnerResult getLuaRunnerResult() {
        return luaRunnerResult;
    }

    public static class LuaRunnerResult implements Serializable {
        private static final long serialVersionUID = 1L;
        public int code;
        public String msg;
    }
}
