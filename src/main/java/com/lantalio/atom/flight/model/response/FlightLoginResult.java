/*
 * Holder for a login reply's nested Global type, which declares no fields of its own.
 */
package com.lantalio.atom.flight.model.response;

import java.io.Serializable;

public class FlightLoginResult {

    public static class Global implements Serializable {
        private static final long serialVersionUID = 1L;
    }
}
