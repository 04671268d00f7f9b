/*
 * Realm record that stores a long lastedTime value per package. Because the package name is the
 * primary key, there is one row per package.
 */
package com.telvero.assistive.touch.v2018.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class HistoryAppRealm extends RealmObject {

    @PrimaryKey
    private String packageName;

    private long lastedTime;

    public HistoryAppRealm() {

    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getLastedTime() {
        return lastedTime;
    }

    public void setLastedTime(long lastedTime) {
        this.lastedTime = lastedTime;
    }
}
