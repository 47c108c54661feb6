/*
 * Delay insurance offer: the policy counts a buyer may choose, as an array, and an explanatory
 * text.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;

/**
 * 延误险：可选份数和说明
 */
public class DelayInsurance implements Serializable {
    private static final long serialVersionUID = 1L;
    public Integer[] countPolicies;
    public String instruction;
}
