/*
 * Synchronized singleton over the private SharedPreferences file "tk_bit.assitive". Getters read
 * it with the caller's default, and each put writes one key and commits at once through a single
 * shared editor. The first getInstance call also builds an AesSecureStore bound to the "TkSecure"
 * file.
 */
package com.telvero.assistive.touch.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SecurePrefs {

    private static  SecurePrefs instance = null;
    private static String securePassword = "YOUR_PREFS_PASSWORD";
    private AesSecureStore secureStore;
    private Context context;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * instance is assigned before AesSecureStore.create runs, so if create throws CipherException,
     * the next call returns a store whose plain reads and writes still work.
     */
    public static synchronized SecurePrefs getInstance(Context context) {
        if(instance == null) {
            instance = new SecurePrefs();
            instance.context = context;
            instance.prefs = context.getSharedPreferences("tk_bit.assitive", Context.MODE_PRIVATE);
            instance.editor = instance.prefs.edit();
            instance.secureStore = AesSecureStore.create(context, "TkSecure", securePassword, true);
        }
        return instance;
    }

    public synchronized String getString(String key, String defValue) {
        if (prefs != null) return prefs.getString(key, defValue);
        return defValue;
    }

    /**
     * A null defValue is unboxed for the underlying call and throws NullPointerException.
     */
    public synchronized Boolean getBoolean(String key, Boolean defValue) {
        if (prefs != null) return prefs.getBoolean(key, defValue);
        return defValue;
    }

    public synchronized int getInt(String key, int defValue) {
        if (prefs != null) return prefs.getInt(key, defValue);
        return defValue;
    }

    /**
     * commit writes to disk synchronously on the calling thread, once per key written.
     */
    public synchronized void putString(String key, String value) {
        if (editor != null) {
            editor.putString(key, value);
            editor.commit();
        }
    }

    public synchronized void putBoolean (String key, Boolean value) {
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public synchronized void putInt(String key, int value) {
        if (editor != null) {
            editor.putInt(key, value);
            editor.commit();
        }
    }

}
