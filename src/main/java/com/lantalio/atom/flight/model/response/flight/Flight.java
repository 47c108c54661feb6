/*
 * Flight chosen on the list page and passed to the agent list page: several FlightInfo summaries
 * (binfo, go, back, binfo1, binfo2), FlightDetail segment lists, a transfer city, a type code, a
 * key, a read flag and price and tax texts.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 列表页选中的航班，传给代理商列表页
 */
public class Flight implements Serializable {
    private static final long serialVersionUID = 1L;
    public FlightInfo binfo;
    public FlightInfo go;
    public FlightInfo back;
    public FlightInfo binfo1;
    public FlightInfo binfo2;
    public String transCity;
    public ArrayList<FlightDetail> ginfos;
    public ArrayList<FlightDetail> binfos;
    public ArrayList<FlightDetail> finfo;
    /**
     * Prices here are strings while tax is an int, so any sum needs parsing first.
     */
    public int type;
    public String flightKey;
    public ArrayList<FlightDetail> finfo1;
    public ArrayList<FlightDetail> finfo2;
    public boolean isReaded;
    public String priceAboutLabel;
    public String minPrice;
    public String totalPrice;
    public int tax;
    public String taxNotice;
    public String totalTaxNotice;
    public String taxAboutLabel;
}
