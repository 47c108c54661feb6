/*
 * Request body that carries the user's located city, district, province and country, the article's
 * city and POI ids, and page details. The common request fields are inherited from
 * BaseCommonParam.
 */
package com.lantalio.atom.flight.model.param.flight;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * Asks for the recommended routes and lowest fares of an article's city.
 */
public class ArticleResultParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;

    public String locationCity;
    public String locationDistrict;
    public String locationProvince;
    public String locationCountry;
    public String cat;
    public String locationAirCity;
    public String from;
    public String isAccessCities;
    public String poiId;
    public String cityName;
    public String cityId;
    public boolean isWantTo;
    public String depCityName;
    public String brief;
    public int numInterested;
    public String pageURL;
}
