package com.telvero.assistive.touch.v2018.model;

import android.net.Uri;

/**
 * In-memory entry of the call history list: the cached contact name, the number dialled and the
 * contact's photo, when one is found.
 */
public class ContactHistoryItem {

    private String name;

    private String phone;

    private Uri photoUri;

    public ContactHistoryItem(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(Uri photoUri) {
        this.photoUri = photoUri;
    }
}
