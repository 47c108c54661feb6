package com.lantalio.atom.flight.modules.orderfill.international;

import java.io.Serializable;

/**
 * International order fill; its page param travels with the order-fill route.
 */
public class InterOrderFillActivity {

    public static class PageParam implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
