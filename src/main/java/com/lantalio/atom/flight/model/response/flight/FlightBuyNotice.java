/*
 * One question (Q) and answer (A) pair from the purchase notes.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;

/**
 * 购票须知的一问一答
 */
public class FlightBuyNotice implements Serializable {
    private static final long serialVersionUID = 1L;
    public String Q;
    public String A;
}
