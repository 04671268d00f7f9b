/*
 * Realm record that stores one int setting under a unique string key. It is the int counterpart of
 * AppSetting, and value reads 0 on a new object until set.
 */
package com.telvero.assistive.touch.v2018.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AppSettingValueInteger extends RealmObject {

    @PrimaryKey
    private String settingKey;

    private int value;

    public AppSettingValueInteger() {

    }

    public String getSettingKey() {
        return settingKey;
    }

    public void setSettingKey(String settingKey) {
        this.settingKey = settingKey;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
