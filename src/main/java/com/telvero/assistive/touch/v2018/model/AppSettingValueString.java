/*
 * Realm record that stores one String setting under a unique key. Its value is null on a new
 * object, unlike the boolean and int variants, which start at false and 0.
 */
package com.telvero.assistive.touch.v2018.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AppSettingValueString extends RealmObject {

    @PrimaryKey
    private String settingKey;

    private String value;

    public AppSettingValueString() {

    }

    public String getSettingKey() {
        return settingKey;
    }

    public void setSettingKey(String settingKey) {
        this.settingKey = settingKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
