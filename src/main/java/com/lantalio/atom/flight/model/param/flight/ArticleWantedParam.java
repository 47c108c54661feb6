package com.lantalio.atom.flight.model.param.flight;

import com.lantalio.patch.model.param.BaseCommonParam;

/**
 * Marks (or unmarks) an article's city as "want to go".
 */
public class ArticleWantedParam extends BaseCommonParam {
    private static final long serialVersionUID = 1L;

    public String cityId;
    public boolean isWantTo;
    public String price;
    public String poiId;
}
