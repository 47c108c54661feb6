/*
 * Generic callback with one method that takes a value of type T and returns nothing.
 */
package com.lantalio.atom.flight.utils;

public interface Action<T> {
    void execute(T t);
}
