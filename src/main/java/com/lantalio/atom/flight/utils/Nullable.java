/*
 * Marker annotation kept only in source and listed in generated Javadoc.
 */
package com.lantalio.atom.flight.utils;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@Documented
public @interface Nullable {
}
