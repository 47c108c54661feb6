package com.lantalio.atom.flight.model.response.flight;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * An article's recommended routes with their lowest fares and the "want to go" state of its city.
 */
public class ArticleFlightResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public ArticleFlightData data;

    public static class ArticleFlightData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;

        public List<ArticlePrice> recommendedAirRoutes;
        public int numInterested;
        public boolean isWantTo;
        public String lowPrice;
    }

    /** One recommended route: departure and arrival city, the day of its lowest fare and that fare. */
    public static class ArticlePrice implements Serializable {
        private static final long serialVersionUID = 1L;

        public String depCity;
        public String arrCity;
        public String depDate;
        public String price;
    }

    /** The article a page shows (handed to the page as JSON under "data"). */
    public static class ArticleInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String pageURL;
        public String pageTitle;
        public String brief;
        public String imgurl;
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
        public int numInterested;
    }
}
