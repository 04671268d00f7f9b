package com.telvero.assistive.touch.v2018.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Persisted theme record managed by Realm. Field names act as stored column names, so renaming a
 * field changes the schema.
 */
public class ThemeItem extends RealmObject {
    /**
     * Primary key: at most one stored ThemeItem exists per key value.
     */
    @PrimaryKey
    private int key;
    private String diaplayName;
    private String diaplayNameVi;
    private int buttonOpacity;
    private int panelOpacity;
    private String panelImageUrl;
    private String panelImageOriginUrl;
    private String buttonImageUrl;
    private String thumbnailUrl;
    private int categoryId;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getDiaplayName() {
        return diaplayName;
    }

    public void setDiaplayName(String diaplayName) {
        this.diaplayName = diaplayName;
    }

    public String getDiaplayNameVi() {
        return diaplayNameVi;
    }

    public void setDiaplayNameVi(String diaplayNameVi) {
        this.diaplayNameVi = diaplayNameVi;
    }

    public int getButtonOpacity() {
        return buttonOpacity;
    }

    public void setButtonOpacity(int buttonOpacity) {
        this.buttonOpacity = buttonOpacity;
    }

    public int getPanelOpacity() {
        return panelOpacity;
    }

    public void setPanelOpacity(int panelOpacity) {
        this.panelOpacity = panelOpacity;
    }

    public String getPanelImageUrl() {
        return panelImageUrl;
    }

    public void setPanelImageUrl(String panelImageUrl) {
        this.panelImageUrl = panelImageUrl;
    }

    public String getPanelImageOriginUrl() {
        return panelImageOriginUrl;
    }

    public void setPanelImageOriginUrl(String panelImageOriginUrl) {
        this.panelImageOriginUrl = panelImageOriginUrl;
    }

    public String getButtonImageUrl() {
        return buttonImageUrl;
    }

    public void setButtonImageUrl(String buttonImageUrl) {
        this.buttonImageUrl = buttonImageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
