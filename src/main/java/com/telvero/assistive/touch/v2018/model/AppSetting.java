/*
 * Realm record that maps a unique string setting key, its primary key, to one boolean value. The
 * Integer and String variants store other value types under their own keys.
 */
package com.telvero.assistive.touch.v2018.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AppSetting extends RealmObject {

    @PrimaryKey
    private String settingKey;

    private boolean value;

    public AppSetting() {

    }

    public String getSettingKey() {
        return settingKey;
    }

    public void setSettingKey(String settingKey) {
        this.settingKey = settingKey;
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
