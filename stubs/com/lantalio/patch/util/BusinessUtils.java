// Stand-in for the app platform's number formatting and input checks.
package com.lantalio.patch.util;

import java.math.BigDecimal;

public class BusinessUtils {
    private static final String CN = "[\\u4e00-\\u9fa5]";

    public static String formatDouble2String(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    public static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static String formatDoublePrice(String price) {
        try {
            return formatDouble2String(Double.parseDouble(price.trim()));
        } catch (RuntimeException e) {
            return price;
        }
    }

    public static boolean checkEnglish(String s) {
        return s != null && s.matches("[A-Za-z]+");
    }

    public static boolean checkChiness(String s) {
        return s != null && s.matches(CN + "+");
    }

    public static boolean checkEnglishAndChiness(String s) {
        return s != null && s.matches("(" + CN + "|[A-Za-z])+");
    }

    /** Chinese characters followed by letters. */
    public static boolean checkChinessEnghlish(String s) {
        return s != null && s.matches(CN + "+[A-Za-z]+");
    }

    /** Letters followed by Chinese characters. */
    public static boolean checkEnglishChiness(String s) {
        return s != null && s.matches("[A-Za-z]+" + CN + "+");
    }

    /** An English passenger name written SURNAME/GIVEN. */
    public static boolean checkPassengerAndContactEnglishName(String s) {
        return s != null && s.matches("[A-Za-z]+/[A-Za-z]+");
    }

    public static boolean checkPhoneNumber(String s) {
        return s != null && s.matches("1\\d{10}");
    }
}
