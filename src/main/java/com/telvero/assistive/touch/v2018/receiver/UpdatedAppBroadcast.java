package com.telvero.assistive.touch.v2018.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnedor.lib.AppLog;
import com.telvero.assistive.touch.store.RealmStore;

public class UpdatedAppBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.log("UpdatedAppBroadcast"," action>>>"+intent.getAction());
        RealmStore store = RealmStore.open();
        // RealmStore.open() can yield null. The broadcast is then only logged, and default
        // controls are not repopulated.
        if(store != null){
            store.populateDefaultControls(true);
        }
    }
}
