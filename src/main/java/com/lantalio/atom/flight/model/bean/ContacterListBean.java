package com.lantalio.atom.flight.model.bean;

import java.io.Serializable;

/**
 * What the contact-list link is sent with.
 */
public class ContacterListBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String hiddenFilter;
}
