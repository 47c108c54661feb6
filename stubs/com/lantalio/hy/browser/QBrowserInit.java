// Stand-in for the hybrid browser's start-up: there is no web container here, so there is nothing to start.
package com.lantalio.hy.browser;

public class QBrowserInit {

    public static void init() {
    }
}
