/*
 * All four amounts are kept as strings, so any arithmetic on them needs parsing first. The nested
 * Tip pairs a title with its text.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;

/**
 * 儿童特价票：票价、机建燃油和退改签说明
 */
public class SpecialChild implements Serializable {
    private static final long serialVersionUID = 1L;
    public String constructionFee;
    public String fuelTax;
    public String sellPrice;
    public String idPrice;
    public Tip tip;

    public static class Tip implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String text;
    }
}
