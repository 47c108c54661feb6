/*
 * Serializable holder whose nested SmsReceiver pairs a phone number with a name; the outer class
 * declares no fields.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;

/**
 * 航班动态短信的接收人
 */
public class SmsRecipients implements Serializable {
    private static final long serialVersionUID = 1L;

    public static class SmsReceiver implements Serializable {
        private static final long serialVersionUID = 1L;
        public String phone;
        public String name;
    }
}
