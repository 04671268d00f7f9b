package com.selnedor.lib.model;

/**
 * One ad unit of an app: its kind (Banner, Intern, Native), its id and an extra value.
 */
public class AdUnit {
    private String name;
    private String value;
    private String extra;

    public AdUnit(String name, String value, String extra) {
        this.name = name;
        this.value = value;
        this.extra = extra;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "AdUnit{name='" + name + "', value='" + value + "', extra='" + extra + "'}";
    }
}
