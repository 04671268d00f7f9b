package com.telvero.assistive.touch.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Background service that the home screen and the floating button services start; it keeps
 * running (it is restarted if the system stops it) and binds to no one.
 */
public class RecorderService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
