/*
 * Reply model whose data holds a single lowPrice string. The reminder form's focus listener and
 * watcher show that string when it is not empty.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

/**
 * 降价提醒参考价
 */
public class ReserveReferencePriceResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public ReserveReferencePriceData data;

    public static class ReserveReferencePriceData implements BaseData {
        private static final long serialVersionUID = 1L;
        /**
         * Kept as text and passed on as received, with no parsing.
         */
        public String lowPrice;
    }
}
