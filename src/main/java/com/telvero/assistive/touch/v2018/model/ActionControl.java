/*
 * Realm-persisted record for one action. It is keyed by actionId and holds int resource ids for
 * its icon and name plus an int type. Realm needs the public no-argument constructor.
 */
package com.telvero.assistive.touch.v2018.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ActionControl extends RealmObject {

    /**
     * As the primary key, each actionId can occur only once in the table.
     */
    @PrimaryKey
    private int actionId;

    /**
     * resIcon and resName hold Android resource ids, not images or text, and must be resolved
     * through Resources.
     */
    private int resIcon;

    private int resName;

    private int type;

    public ActionControl() {

    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResIcon() {
        return resIcon;
    }

    public void setResIcon(int resIcon) {
        this.resIcon = resIcon;
    }

    public int getResName() {
        return resName;
    }

    public void setResName(int resName) {
        this.resName = resName;
    }
}
