package com.lantalio.atom.flight.model.param.flight;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Order link parameters: the orders a link refers to.
 */
public class FlightOrderLinkParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public ArrayList<LinkOrder> lolist;

    public static class LinkOrder implements Serializable {
        private static final long serialVersionUID = 1L;
        public String qorderid;
    }
}
