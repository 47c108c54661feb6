// Stand-in for the app platform's user-centre (sign-in) state: no user is signed in here.
package com.lantalio.patch.util;

public class UCUtils {
    private static final UCUtils INSTANCE = new UCUtils();

    public static UCUtils getInstance() {
        return INSTANCE;
    }

    public boolean userValidate() {
        return false;
    }

    public String getUsername() {
        return "";
    }

    public String getDisplayName() {
        return "";
    }

    public String getUuid() {
        return "";
    }

    public String getUserid() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    public void removeCookie() {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }
}
