/*
 * Realm record that binds a gesture, identified by its string primary key, to an int action key.
 * Each gesture maps to exactly one action, while one action key may appear under several gestures.
 */
package com.telvero.assistive.touch.v2018.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class GestureAction extends RealmObject {

    @PrimaryKey
    private String gesture;

    private int actionKey;

    public GestureAction() {

    }

    public String getGesture() {
        return gesture;
    }

    public void setGesture(String gesture) {
        this.gesture = gesture;
    }

    public int getActionKey() {
        return actionKey;
    }

    public void setActionKey(int actionKey) {
        this.actionKey = actionKey;
    }
}
