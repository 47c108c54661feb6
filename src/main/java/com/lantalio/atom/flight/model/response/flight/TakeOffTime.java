/*
 * Selectable option with a key, value, description and select flag that can be copied with clone.
 * clone is a shallow field copy; the strings are immutable, so only select can differ between
 * copies.
 */
package com.lantalio.atom.flight.model.response.flight;

import java.io.Serializable;

/**
 * 起飞时段
 */
public class TakeOffTime implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    public String key;
    public String value;
    public String desc;
    public boolean select;

    @Override
    public TakeOffTime clone() {
        try {
            return (TakeOffTime) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; it is rethrown unchecked so
            // callers need no catch.
            throw new AssertionError(e);
        }
    }
}
