// Stand-in for the platform's request proxy ("pitcher") settings: keeps the default proxy url it is given.
package qunar.lego.utils;

public class Pitcher {

    private static String defaultProxyUrl;

    public static void setDefaultProxyUrl(String url) {
        defaultProxyUrl = url;
    }
}
