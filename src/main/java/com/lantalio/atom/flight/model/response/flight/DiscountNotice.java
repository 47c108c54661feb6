/*
 * Notice text plus colored ranges: each NoticeColor pairs a color int with start and end offsets
 * into content.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一段带着色区间的提示文字
 */
public class DiscountNotice implements Serializable {
    private static final long serialVersionUID = 1L;
    public String content;
    public ArrayList<NoticeColor> colors;

    public static class NoticeColor implements Serializable {
        private static final long serialVersionUID = 1L;
        public int color;
        public int start;
        public int end;
    }
}
