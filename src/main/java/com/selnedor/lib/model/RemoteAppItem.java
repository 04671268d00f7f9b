/*
 * Holds one listed or promoted app parsed from a JSON object in either of two layouts, with
 * setters for filling an item by hand. parse picks the layout by checking for appPackageName. The
 * update layout supplies the name, the English and Vietnamese update messages as descriptions, and
 * the developer id. The other layout supplies the name and description in both languages, the
 * image and a pin count. In both layouts the package or target ends up in value, while extra,
 * category and installs are set only through setters.
 */
package com.selnedor.lib.model;

import org.json.JSONObject;

public class RemoteAppItem {
    private String name;
    private String nameVi;
    private String description;
    private String descriptionVi;
    private String value;
    private String icon;
    private String extra;
    private String developerId;
    private String status;
    private String largePhoto;
    private int pin;
    private String priority;
    private String category;
    private String installs;

    public RemoteAppItem() {
    }

    public RemoteAppItem(JSONObject json_item) {
        parse(json_item);
    }

    /**
     * Returns this so a freshly parsed item can be used directly. A null json_item throws
     * NullPointerException inside the try, where it is caught and printed and every field is left
     * unchanged.
     */
    public RemoteAppItem parse(JSONObject json_item) {
        try {
            // Missing keys become empty strings through optString, not null.
            if (json_item.has("appPackageName")) {
                this.name = json_item.optString("appName");
                this.description = json_item.optString("updateMessageEnglish");
                this.descriptionVi = json_item.optString("updateMessageVietnam");
                this.value = json_item.optString("appPackageName");
                this.icon = json_item.optString("appIcon");
                this.largePhoto = json_item.optString("largePhoto");
                this.developerId = json_item.optString("developerId");
                this.priority = json_item.optString("priority");
                this.status = json_item.optString("status");
            } else {
                this.name = json_item.optString("name");
                this.nameVi = json_item.optString("nameVi");
                this.description = json_item.optString("des");
                this.descriptionVi = json_item.optString("desVi");
                this.value = json_item.optString("value");
                this.icon = json_item.optString("image");
                this.largePhoto = json_item.optString("largePhoto");
                // pin is only read in this layout; items in the update layout keep 0.
                this.pin = json_item.optInt("pin");
                // priority is read as a number and stored as text, so an absent or non-numeric
                // value becomes "0", while the other branch keeps the raw string.
                this.priority = json_item.optInt("priority") + "";//priority
                this.status = json_item.optString("status");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setNameVi(String value) {
        this.nameVi = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setPriority(String value) {
        this.priority = value;
    }

    public void setDescriptionVi(String value) {
        this.descriptionVi = value;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String value) {
        this.icon = value;
    }

    public void setExtra(String value) {
        this.extra = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public void setLargePhoto(String value) {
        this.largePhoto = value;
    }

    public void setCategory(String value) {
        this.category = value;
    }

    public void setInstalls(String value) {
        this.installs = value;
    }
}
