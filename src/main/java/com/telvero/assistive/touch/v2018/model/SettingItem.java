/*
 * Row model for a settings list, with three shapes chosen by constructor. These are a header with
 * only a title resource, a clickable row with title and subtitle resources, and a row that also
 * carries a switch with its checked state and toggle listener. String title and subtitle start as
 * empty strings rather than null. The toggle field holds a SwitchCompat passed in through
 * setToggle and stays null until then.
 */
package com.telvero.assistive.touch.v2018.model;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

public class SettingItem {

    private int titleRes;

    private int subtitleRes;

    private String title;

    private String subtitle;

    private boolean hasSwitch;

    private boolean checked;

    private boolean header;

    private View.OnClickListener clickListener;

    private OnToggleListener toggleListener;

    private SwitchCompat toggle;

    /**
     * With no arguments the item is neither a header nor a switch row, both resource ids are 0,
     * and both listeners are null.
     */
    public SettingItem() {
        header = false;
        title = "";
        subtitle = "";
    }

    /**
     * Header row: only the title is set and hasSwitch stays false.
     */
    public SettingItem(int titleRes) {
        this.titleRes = titleRes;
        this.header = true;
        title = "";
        subtitle = "";
    }

    /**
     * Plain clickable row: hasSwitch is false and there is no toggle listener, so only
     * clickListener reacts.
     */
    public SettingItem(int titleRes, int subtitleRes, View.OnClickListener clickListener) {
        header = false;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.hasSwitch = false;

        this.clickListener = clickListener;
        this.toggleListener = null;

        title = "";
        subtitle = "";
    }

    /**
     * Switch row: checked sets the initial switch state, and clicks and toggles go to separate
     * listeners.
     */
    public SettingItem(int titleRes, int subtitleRes, boolean checked, View.OnClickListener clickListener, OnToggleListener toggleListener) {
        header = false;
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.hasSwitch = true;
        this.checked = checked;

        this.clickListener = clickListener;
        this.toggleListener = toggleListener;

        title = "";
        subtitle = "";
    }

    public int getSubtitleRes() {
        return subtitleRes;
    }

    /**
     * This overload sets the subtitle resource id, while setSubtitle(String) sets literal text. An
     * int argument always selects this one.
     */
    public void setSubtitle(int subtitleRes) {
        this.subtitleRes = subtitleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    /**
     * Returns "" unless a subclass changes it, because every constructor sets title to an empty
     * string and no setter for it exists here.
     */
    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isHeader() {
        return header;
    }

    public boolean hasSwitch() {
        return hasSwitch;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Only updates the stored flag. It does not touch the toggle view or call the toggle listener.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public OnToggleListener getToggleListener() {
        return toggleListener;
    }

    public SwitchCompat getToggle() {
        return toggle;
    }

    public void setToggle(SwitchCompat toggle) {
        this.toggle = toggle;
    }

    /**
     * Callback that receives the new checked state of a row's switch.
     */
    public interface OnToggleListener {

        void onToggle(boolean checked);
    }
}
