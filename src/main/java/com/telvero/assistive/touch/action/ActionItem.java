package com.telvero.assistive.touch.action;

/**
 * One control of the older grids, as a row of tblcontrolls or tblcontrolls2 holds it: the code
 * that picks what the control does (the "position" column), its label (the "name" column) and the
 * drawable name of its icon (the "icon_name" column).
 */
public class ActionItem {

    private final int code;
    private final String label;
    private final String iconName;

    public ActionItem(String code, String label, String iconName) {
        this.code = Integer.parseInt(code);
        this.label = label;
        this.iconName = iconName;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getIconName() {
        return iconName;
    }
}
