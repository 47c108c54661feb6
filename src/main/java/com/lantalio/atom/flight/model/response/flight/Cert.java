/*
 * A traveller's ID document: a type code, the raw number, and a separate object whose display
 * string is the form shown for that number.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;

/**
 * 乘机人证件：type 为证件类型(NI 身份证, PP 护照 ...)
 */
public class Cert implements Serializable {
    private static final long serialVersionUID = 1L;
    public String type;
    public String number;
    public NumberObj numberObj;

    public static class NumberObj implements Serializable {
        private static final long serialVersionUID = 1L;
        public String display;
    }
}
