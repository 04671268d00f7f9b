package com.telvero.assistive.touch;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import io.realm.Realm;

/**
 * The app's Application: readies the data store once, at start, before any screen or service
 * opens it.
 */
public class MyApplication extends Application {

    private static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
    }

    /**
     * Keeps one handler on the main looper for the app; later calls keep the first.
     */
    public static void initHandler(Context context) {
        if (handler == null) {
            handler = new Handler(context.getMainLooper());
        }
    }
}
