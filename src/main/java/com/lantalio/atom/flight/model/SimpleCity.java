package com.lantalio.atom.flight.model;

import java.io.Serializable;

/**
 * A city as shown in the pickers: name, short pinyin and search key.
 */
public class SimpleCity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String cityName;
    public String jpy;
    public String searchKey;
    public String country;
    public String describe;

    public SimpleCity() {
    }

    public SimpleCity(String cityName, String jpy, String searchKey) {
        this.cityName = cityName;
        this.jpy = jpy;
        this.searchKey = searchKey;
    }
}
