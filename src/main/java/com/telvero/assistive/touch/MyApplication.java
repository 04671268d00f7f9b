package com.telvero.assistive.touch;

import android.app.Application;

import io.realm.Realm;

/**
 * The app's Application: readies the data store once, at start, before any screen or service
 * opens it.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
    }
}
