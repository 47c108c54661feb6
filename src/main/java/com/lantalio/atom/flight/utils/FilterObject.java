/*
 * Adds an optional IFilterAtom value to a FilterItem and exposes checked as selected. Two
 * FilterObjects are equal when their names and values match, whatever their selection.
 */
package com.lantalio.atom.flight.utils;

import android.text.TextUtils;

import com.lantalio.atom.flight.model.response.flight.IFilterAtom;

/**
 * 筛选条件：一行筛选项加上它的筛选值（“不限”没有值）
 */
public class FilterObject extends FilterItem {

    private final IFilterAtom value;

    public FilterObject(String name, boolean isSelected) {
        this(name, null, isSelected);
    }

    public FilterObject(String name, IFilterAtom value, boolean isSelected) {
        super(name, isSelected);
        this.value = value;
    }

    public IFilterAtom getValue() {
        return value;
    }

    public boolean isSelected() {
        return isChecked();
    }

    public void setSelected(boolean isSelected) {
        setChecked(isSelected);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FilterObject)) {
            return false;
        }
        FilterObject other = (FilterObject) o;
        // TextUtils.equals counts two null names as equal; values are compared with the value's
        // own equals.
        return TextUtils.equals(getName(), other.getName())
                && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        // The hash uses the name alone, which agrees with equals because equal objects share a
        // name.
        return getName() == null ? 0 : getName().hashCode();
    }
}
