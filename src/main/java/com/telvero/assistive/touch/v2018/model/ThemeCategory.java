/*
 * Realm record for a theme category, keyed by an int. It stores two display names side by side,
 * displayName and displayNameVi, and callers choose which one to show.
 */
package com.telvero.assistive.touch.v2018.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ThemeCategory extends RealmObject {

    @PrimaryKey
    private int key;

    private String displayName;

    private String displayNameVi;

    public ThemeCategory() {

    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayNameVi() {
        return displayNameVi;
    }

    public void setDisplayNameVi(String displayNameVi) {
        this.displayNameVi = displayNameVi;
    }
}
