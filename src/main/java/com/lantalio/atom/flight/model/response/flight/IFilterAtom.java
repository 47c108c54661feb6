package com.lantalio.atom.flight.model.response.flight;

/**
 * 一个筛选值：显示名与筛选表达式
 */
public interface IFilterAtom {

    String getName();

    /** the text that joins this value's expression to the next one */
    String getDelimiter();

    String getExpression();

    boolean equalsByExpression(String expression);
}
