package com.selnedor.lib.model;

/**
 * What LoadAppsTask is asked for: filter mode 0 lists the installed apps, with or without system
 * apps.
 */
public class TaskMessage {
    public int filterMode;
    public boolean includeSystemApps;

    public TaskMessage(int filterMode, boolean includeSystemApps) {
        this.filterMode = filterMode;
        this.includeSystemApps = includeSystemApps;
    }
}
