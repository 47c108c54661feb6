/*
 * Holds the share fields, all set once through the constructor, and turns them into a JSON string
 * for the share call.
 */
package com.lantalio.atom.flight.model.param;

import com.alibaba.fastjson.JSON;

/**
 * What a custom share sends: title, text, image and link.
 */
public class ShareListInfo {
    public String title;
    public String content;
    public String imgUrl;
    public String shareUrl;

    public ShareListInfo(String title, String content, String imgUrl, String shareUrl) {
        this.title = title;
        this.content = content;
        this.imgUrl = imgUrl;
        this.shareUrl = shareUrl;
    }

    /**
     * fastjson writes the four public fields by name into a JSON object string.
     */
    public String json() {
        return JSON.toJSONString(this);
    }
}
