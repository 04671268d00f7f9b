/*
 * Plain in-memory holder, not a Realm object, for an app entry: its display name, its icon
 * Drawable and the Intent used to launch it. Each field is null until its setter is called.
 */
package com.telvero.assistive.touch.v2018.model;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class AppItem {

    private String appName;

    private Drawable icon;

    private Intent launchIntent;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Intent getLaunchIntent() {
        return launchIntent;
    }

    public void setLaunchIntent(Intent launchIntent) {
        this.launchIntent = launchIntent;
    }
}
