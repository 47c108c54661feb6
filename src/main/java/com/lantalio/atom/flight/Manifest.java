/*
 * Declares permission name strings as constants, so code can refer to them without repeating the
 * literals.
 */
package com.lantalio.atom.flight;

public final class Manifest {
    public static final class permission {
        public static final String GetuiService = "getui.permission.GetuiService";
        public static final String CALENDAR_RESULT = "com.lantalio.atom.flight.permission.CALENDAR_RESULT";
    }

}
