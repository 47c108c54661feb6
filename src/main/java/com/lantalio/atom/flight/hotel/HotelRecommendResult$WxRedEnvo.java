/*
 * Plain serializable data with no behaviour: the title, body text, button label and image URL a
 * share card shows.
 */
package com.lantalio.atom.flight.hotel;

import java.io.Serializable;

/**
 * 微信红包分享信息
 */
public class HotelRecommendResult$WxRedEnvo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String displayTitle;
    public String displayContent;
    public String btnText;
    public String imgUrl;
}
