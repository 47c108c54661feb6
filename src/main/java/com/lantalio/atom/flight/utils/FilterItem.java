/*
 * A filter row's fixed name and changeable checked flag; FilterObject builds on it and keeps its
 * selection in this same flag.
 */
package com.lantalio.atom.flight.utils;

/**
 * 筛选列表中的一行：名称与勾选状态
 */
public class FilterItem {

    private final String name;
    private boolean checked;

    public FilterItem(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
