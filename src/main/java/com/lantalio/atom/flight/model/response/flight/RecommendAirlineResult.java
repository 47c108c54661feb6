/*
 * Serializable reply model whose nested AirLine carries departure and arrival cities with train,
 * price, saving and discount text, all as strings. RecommendAirlineData nests AirLine and declares
 * no fields of its own.
 */
package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

/**
 * 推荐的周边航线
 */
public class RecommendAirlineResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public static class RecommendAirlineData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public static class AirLine implements Serializable {
            private static final long serialVersionUID = 1L;
            public String depCity;
            public String arrCity;
            public String trainDesc;
            public String price;
            public String saveMoney;
            public String discount;
        }
    }
}
