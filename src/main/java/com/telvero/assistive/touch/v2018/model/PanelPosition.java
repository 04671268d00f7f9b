/*
 * Realm record that assigns an action key to one panel slot, identified by a type and an index.
 * The three-argument constructor derives the string primary key from type and index, so each slot
 * maps to a single row.
 */
package com.telvero.assistive.touch.v2018.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PanelPosition extends RealmObject {

    @PrimaryKey
    private String keyPosition;

    private int type;

    private int index;

    private int actionKey;

    public PanelPosition() {

    }

    public PanelPosition(int type, int index, int actionKey) {
        // For example, type 2 and index 5 give "_2_5#". The separators keep pairs such as (1, 23)
        // and (12, 3) apart, as "_1_23#" and "_12_3#". setType and setIndex do not rebuild this
        // key.
        keyPosition = "_" + type + "_" + index + "#";
        this.type = type;
        this.index = index;
        this.actionKey = actionKey;
    }

    public String getKeyPosition() {
        return keyPosition;
    }

    public void setKeyPosition(String keyPosition) {
        this.keyPosition = keyPosition;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getActionKey() {
        return actionKey;
    }

    public void setActionKey(int actionKey) {
        this.actionKey = actionKey;
    }
}
