/*
 * Realm record for a favorite-app slot. Because the int pos is the primary key, each position
 * holds at most one entry. The package name and activity name together identify the app component
 * to open.
 */
package com.telvero.assistive.touch.v2018.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class FavoriteApp extends RealmObject {

    @PrimaryKey
    private int pos;

    private String packageName;

    private String activityName;

    public FavoriteApp() {

    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
