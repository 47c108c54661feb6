package com.lantalio.atom.flight.model.bean;

import java.io.Serializable;

/**
 * Parameters of the order list page (none are set by the flight pages).
 */
public class OrderListBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
