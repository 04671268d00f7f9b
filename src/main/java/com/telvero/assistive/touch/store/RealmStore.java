/*
 * Stores the assistive-touch app's state in a Realm database: favourite-app slots, recently used
 * packages, typed settings, the catalogue of panel actions, the action in each panel slot, gesture
 * bindings and theme data. Callers get an instance from open() and must call close(). Every method
 * first checks the Realm handle, so after close() writers do nothing and readers return defaults
 * or empty lists. Writes upsert by primary key through copyToRealmOrUpdate. The action catalogue
 * and the seeded slots are each written once, guarded by marker strings kept among the string
 * settings.
 */
package com.telvero.assistive.touch.store;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.selnedor.lib.AppLog;
import com.telvero.assistive.touch.v2018.model.ActionControl;
import com.telvero.assistive.touch.v2018.model.AppItem;
import com.telvero.assistive.touch.v2018.model.AppSetting;
import com.telvero.assistive.touch.v2018.model.AppSettingValueInteger;
import com.telvero.assistive.touch.v2018.model.AppSettingValueString;
import com.telvero.assistive.touch.v2018.model.FavoriteApp;
import com.telvero.assistive.touch.v2018.model.GestureAction;
import com.telvero.assistive.touch.v2018.model.HistoryAppRealm;
import com.telvero.assistive.touch.v2018.model.PanelPosition;
import com.telvero.assistive.touch.v2018.model.ThemeCategory;
import com.telvero.assistive.touch.v2018.model.ThemeItem;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class RealmStore {

    /**
     * The handle is the only state. It is null until open() assigns it and again after close().
     * Objects read through it are live Realm objects, usable only on the opening thread and only
     * until close.
     */
    private Realm realm;

    public static RealmStore open() {
        RealmStore store = new RealmStore();
        // deleteRealmIfMigrationNeeded wipes all stored data on a model schema change instead of
        // migrating it. The marker settings vanish too, so the populate and seed methods write
        // their data again the next time they are called.
        RealmConfiguration config = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
        store.realm = Realm.getInstance(config);
        return store;
    }

    public void close() {
        if (realm == null) {
            return;
        }

        // Clearing the handle makes a second close() harmless and turns every later call into a
        // no-op or default.
        realm.close();
        realm = null;
    }

    /// For FavoriteApp

    public void saveAppPosition(int position, String packageName, String activityName) {
        if (realm == null) {
            return;
        }

        // The object is built detached and then copied in, so saving twice under the same primary
        // key overwrites the stored row rather than adding one.
        FavoriteApp favoriteApp = new FavoriteApp();
        favoriteApp.setPos(position);
        favoriteApp.setPackageName(packageName);
        favoriteApp.setActivityName(activityName);

        realm.beginTransaction();
        realm.copyToRealmOrUpdate(favoriteApp);
        realm.commitTransaction();
    }

    /**
     * Slot 4 never reads storage and always gets a detached placeholder whose package name is
     * "#BACK". Any other slot returns the stored managed object, or a placeholder with an empty
     * package name when nothing is stored there.
     */
    public FavoriteApp appAt(int pos) {
        FavoriteApp app = new FavoriteApp();
        if (pos == 4) {
            app.setPackageName("#BACK");
            return app;
        }
        app.setPackageName("");

        if (realm == null) {
            AppLog.log("RealmDB", ">mRealm==null");
            return app;
        }

        final FavoriteApp favoriteApp = realm.where(FavoriteApp.class).equalTo("pos", pos).findFirst();
        if (favoriteApp != null) {
            return favoriteApp;
        }

        return app;
    }

    ///Recent app

    public synchronized void saveRecentApp(String packageName, long last) {
        if (realm == null) {
            return;
        }

        HistoryAppRealm historyApp = new HistoryAppRealm();
        historyApp.setPackageName(packageName);
        historyApp.setLastedTime(last);

        realm.beginTransaction();
        realm.copyToRealmOrUpdate(historyApp);
        realm.commitTransaction();
    }

    public List<AppItem> getRecentApps(Context context, int limit) {
        List<AppItem> list = new ArrayList<>();
        if (realm == null) {
            AppLog.log("RealmDB", ">mRealm==null");
            return list;
        }

        // Sorting newest first means the limit keeps the most recently launched packages.
        RealmResults<HistoryAppRealm> historyApps = realm.where(HistoryAppRealm.class).sort("lastedTime",
                Sort.DESCENDING).findAll();
        for (HistoryAppRealm historyApp : historyApps) {
            final PackageManager packageManager = context.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(historyApp
                    .getPackageName());
            // Packages with no launcher activity are skipped silently, so the list can be shorter
            // than limit even when there is enough history.
            if (launchIntent == null || launchIntent.getComponent() == null) {
                continue;
            }

            try {
                final ActivityInfo activityInfo = packageManager.getActivityInfo(launchIntent
                        .getComponent(), PackageManager.GET_META_DATA);

                AppItem item = new AppItem();
                item.setLaunchIntent(launchIntent);
                item.setAppName(activityInfo.loadLabel(packageManager).toString());
                item.setIcon(activityInfo.loadIcon(packageManager));

                list.add(item);
                // This is an equality check. With limit 3 and five launchable entries, the loop
                // stops after the third. A limit of 0 or less never matches, so every resolvable
                // entry is returned.
                if (list.size() == limit) {
                    break;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be resolved here is dropped, and the loop moves on to the
                // next entry.
                e.printStackTrace();
            }
        }
        return list;
    }

    ///Simple String Setting

    public void setStringSetting(String key, String value) {
        if (realm == null) {
            return;
        }

        final AppSettingValueString settingValueString = new AppSettingValueString();
        settingValueString.setSettingKey(key);
        settingValueString.setValue(value);

        realm.beginTransaction();
        realm.copyToRealmOrUpdate(settingValueString);
        realm.commitTransaction();
    }

    /**
     * String, int and boolean settings are separate models, so the same key used with different
     * setters gives independent entries. The default covers both a closed store and an absent key.
     */
    public String getStringSetting(String key, String default_value) {
        if (realm == null) {
            return default_value;
        }

        final AppSettingValueString settingValueString = realm.where(AppSettingValueString
                .class).equalTo("settingKey", key).findFirst();
        if (settingValueString == null) {
            return default_value;
        }

        return settingValueString.getValue();
    }

    public void setIntSetting(String key, int value) {
        if (realm == null) {
            return;
        }

        final AppSettingValueInteger settingValue = new AppSettingValueInteger();
        settingValue.setSettingKey(key);
        settingValue.setValue(value);

        realm.beginTransaction();
        realm.copyToRealmOrUpdate(settingValue);
        realm.commitTransaction();
    }

    public int getIntSetting(String key, int default_value) {
        if (realm == null) {
            return default_value;
        }

        final AppSettingValueInteger settingValueInteger = realm.where(AppSettingValueInteger
                .class).equalTo("settingKey", key).findFirst();
        if (settingValueInteger == null) {
            return default_value;
        }

        return settingValueInteger.getValue();
    }

    /**
     * Separates "never stored" from "stored with a value equal to the default". getActionSlots
     * relies on this to detect panels whose slot count was never configured.
     */
    public boolean hasIntSetting(String key) {
        if (realm == null) {
            return false;
        }

        final AppSettingValueInteger settingValueInteger = realm.where(AppSettingValueInteger
                .class).equalTo("settingKey", key).findFirst();
        return settingValueInteger != null;

    }


    ///Boolean Setting

    public void setBoolSetting(String key, boolean value) {
        if (realm == null) {
            return;
        }

        final AppSetting appSetting = new AppSetting();
        appSetting.setSettingKey(key);
        appSetting.setValue(value);

        realm.beginTransaction();
        realm.copyToRealmOrUpdate(appSetting);
        realm.commitTransaction();
    }

    public boolean getBoolSetting(String key, boolean default_value) {
        if (realm == null) {
            return default_value;
        }

        final AppSetting appSetting = realm.where(AppSetting.class).equalTo("settingKey", key)
                .findFirst();
        if (appSetting == null) {
            return default_value;
        }

        return appSetting.isValue();
    }

    /// Action Control
    public void saveActionControl(int key, int type, int resName, int resIconId) {
        if (realm == null) {
            return;
        }

        final ActionControl actionControl = new ActionControl();
        actionControl.setActionId(key);
        actionControl.setType(type);
        actionControl.setResIcon(resIconId);
        actionControl.setResName(resName);

        realm.beginTransaction();
        realm.copyToRealmOrUpdate(actionControl);
        realm.commitTransaction();
    }

    /**
     * Builds the list in query order from three blocks: type 0 actions always, type 3 actions for
     * panel types 1 and 2, then the requested type. For example, type 1 gives the type 0 actions,
     * then the type 3 actions, then the single type 1 "more" action. Type 0 returns early so its
     * rows are not added twice.
     */
    public List<ActionControl> getActionControls(int type) {
        List<ActionControl> result = new ArrayList<>();
        if (realm == null) {
            AppLog.log("RealmDB", ">mRealm==null");
            return result;
        }

        RealmResults<ActionControl> actionControls = realm.where(ActionControl.class).equalTo
                ("type", 0).findAll();
        result.addAll(actionControls);

        if (type == 0) {
            return result;
        }

        if (type == 1 || type == 2) {
            actionControls = realm.where(ActionControl.class).equalTo("type", 3).findAll();
            result.addAll(actionControls);
        }

        actionControls = realm.where(ActionControl.class).equalTo("type", type).findAll();
        result.addAll(actionControls);

        return result;
    }

    public ActionControl findActionControl(int actionId) {
        // The fallback is a detached "add" entry with id 0 and type 0, and it is never stored.
        // Once the catalogue has been populated, a lookup of id 0 returns the stored "none" action
        // instead.
        ActionControl result = new ActionControl();
        result.setActionId(0);
        result.setResIcon(R.drawable.ic_add);
        result.setResName(R.string.action_add);
        result.setType(0);
        if (realm == null) {
            AppLog.log("RealmDB", ">mRealm==null");
            return result;
        }

        ActionControl actionControl = realm.where(ActionControl.class).equalTo
                ("actionId", actionId).findFirst();
        if (actionControl == null) {
            return result;
        }
        return actionControl;
    }

    public void initDefaultControls() {
        populateDefaultControls(false);
    }

    public void populateDefaultControls(boolean force) {
        if (realm == null) {
            return;
        }

        // Without force, this runs only while the stored marker differs from the constant written
        // at the end. force rewrites the catalogue regardless. Because each save is an upsert,
        // rows are overwritten, not duplicated.
        if (!force) {
            final String appVer = getStringSetting("APP_VERSION_NAME", "");
            if (appVer.equals("1.0.6.26082018")) {
                return;
            }
        }

        AppLog.log("RealmDB", "update action control");
        saveActionControl(0, 3, R.string.action_none, R.drawable.ic_add);
        saveActionControl(1, 4, R.string.action_open_panel, R.drawable.ic_open_in_new);
        saveActionControl(2, 3, R.string.action_location, R.drawable.ic_location);
        saveActionControl(3, 3, R.string.action_wifi, R.drawable.ic_wifi_on);
        saveActionControl(4, 3, R.string.action_airplane_mode, R.drawable.ic_aeroplane);
        saveActionControl(5, 3, R.string.action_bluetooth, R.drawable.ic_bluetooth);
        saveActionControl(6, 3, R.string.action_screen_rotation, R.drawable.ic_rotate);
        saveActionControl(7, 3, R.string.action_flashlight, R.drawable.ic_flashlight);
        saveActionControl(8, 3, R.string.action_mobile_data, R.drawable.ic_mobiledata);
        saveActionControl(9, 3, R.string.action_mode_normal, R.drawable.ic_sound_mode);
        saveActionControl(10, 3, R.string.action_brightness, R.drawable.ic_brightness_auto);
        saveActionControl(11, 0, R.string.action_home, R.drawable.ic_home);
        saveActionControl(12, 0, R.string.action_recent, R.drawable.ic_recent);
        saveActionControl(13, 0, R.string.action_notification, R.drawable.ic_notification);
        saveActionControl(14, 0, R.string.action_lock, R.drawable.ic_lock);
        saveActionControl(15, 3, R.string.action_volume_up, R.drawable.ic_volume_up);
        saveActionControl(16, 3, R.string.action_volume_down, R.drawable.ic_volume_down);
        saveActionControl(17, 0, R.string.action_settings, R.drawable.ic_setting);
        saveActionControl(18, 0, R.string.action_camera, R.drawable.ic_camera);
        // Actions 19 and 23 are added only below Android O. Rows already stored by an earlier run
        // are not removed here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            saveActionControl(19, 0, R.string.action_booster, R.drawable.ic_ram);
        }
        saveActionControl(20, 0, R.string.action_favorite, R.drawable.ic_favorite);
        saveActionControl(21, 0, R.string.action_history, R.drawable.ic_history);
        saveActionControl(22, 0, R.string.action_back, R.drawable.ic_arrow_back);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            saveActionControl(23, 0, R.string.action_screen_shot, R.drawable.ic_screenshot);
        }
        saveActionControl(24, 0, R.string.home_themes, R.drawable.ic_themes);
        saveActionControl(25, 1, R.string.action_more, R.drawable.ic_more_horiz);
        saveActionControl(26, 2, 0, R.drawable.if_arrow_left);

        // The marker is written last, so a run that stops partway repeats on the next call.
        setStringSetting("APP_VERSION_NAME", "1.0.6.26082018");
    }

    ///Panel Position
    public void saveActionSlots(int type, List<ActionControl> actionControls) {
        // Replaces a panel's whole layout in one transaction: it deletes the panel's existing
        // slots, then stores each list entry at its list position as slot index, holding that
        // action's id.
        if (realm == null) {
            return;
        }

        realm.beginTransaction();
        final RealmResults<PanelPosition> positions = realm.where(PanelPosition.class).equalTo
                ("type", type).findAll();
        if (positions != null && positions.size() > 0) {
            positions.deleteAllFromRealm();
        }

        for (int i = 0; i < actionControls.size(); i++) {
            final PanelPosition panelPosition = new PanelPosition(type, i,
                    actionControls.get(i).getActionId());
            realm.copyToRealmOrUpdate(panelPosition);
        }

        realm.commitTransaction();
    }

    public void saveActionSlot(int type, int index, int actionId) {
        if (realm == null) {
            return;
        }

        // A single-slot upsert, committed in its own transaction.
        final PanelPosition panelPosition = new PanelPosition(type, index, actionId);
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(panelPosition);
        realm.commitTransaction();
    }

    public List<PanelPosition> getActionSlots(int type) {
        List<PanelPosition> result = new ArrayList<>();
        if (realm == null) {
            AppLog.log("RealmDB", ">mRealm==null");
            return result;
        }

        // Reads the stored slots for one panel type, then adjusts them for the device, sorts them,
        // and fits them to the configured slot count.
        RealmResults<PanelPosition> panelPositions = realm.where(PanelPosition.class).equalTo
                ("type", type).findAll();
        result.addAll(panelPositions);
        // On Android O and later, action 19 is not in the catalogue. Any slot holding it is
        // replaced by an empty action 0 at the same index, appended at the end; the sort below
        // puts it back in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i).getActionKey() == 19) {
                    final int index = result.get(i).getIndex();
                    result.remove(i);
                    result.add(new PanelPosition(type, index, 0));
                }
            }
        }

        //sort
        int i, j, iMin;
        // Selection sort by ascending slot index, moving each minimum into place by removing it
        // and reinserting it.
        for (j = 0; j < result.size() - 1; j++) {
            iMin = j;
            for (i = j + 1; i < result.size(); i++) {
                if (result.get(iMin).getIndex() > result.get(i).getIndex()) {
                    iMin = i;
                }
            }
            if (iMin != j) {
                PanelPosition position = result.get(iMin);
                result.remove(iMin);
                result.add(j, position);
            }
        }

        // A panel whose count setting was never stored gets a fixed nine-slot arrangement, taken
        // by sorted position in the order 6,5,3,8,0,7,2,1,4. This requires at least nine stored
        // slots.
        if (type == 1 && !hasIntSetting("NUMBER_ACTION_CONTROL_MAIN")
                || (type == 2 && !hasIntSetting("NUMBER_ACTION_CONTROL_SECOND"))) {
            List<PanelPosition> reordered = new ArrayList<>();
            reordered.add(result.get(6));
            reordered.add(result.get(5));
            reordered.add(result.get(3));
            reordered.add(result.get(8));
            reordered.add(result.get(0));
            reordered.add(result.get(7));
            reordered.add(result.get(2));
            reordered.add(result.get(1));
            reordered.add(result.get(4));
            return reordered;
        }

        int defaultNumber;
        // Any type other than 2 uses the main panel's count, and both counts default to 9.
        if (type != 2) {
            defaultNumber = getIntSetting("NUMBER_ACTION_CONTROL_MAIN", 9);
        } else {
            defaultNumber = getIntSetting("NUMBER_ACTION_CONTROL_SECOND", 9);
        }

        // Pads with empty action-0 slots indexed by the current size, then trims from the end.
        // With a count of 5 and three stored slots, slots 3 and 4 are appended; with seven stored
        // slots, the last two are dropped.
        while (result.size() < defaultNumber) {
            result.add(new PanelPosition(type, result.size(), 0));
        }

        while (result.size() > defaultNumber) {
            result.remove(defaultNumber);
        }

        return result;
    }

    ///Gesture Action
    public void saveGestureAction(String gesture, int actionKey) {
        if (realm == null) {
            return;
        }

        final GestureAction gestureAction = new GestureAction();
        // The gesture string is the lookup key, so each gesture holds at most one action key.
        gestureAction.setGesture(gesture);
        gestureAction.setActionKey(actionKey);

        realm.beginTransaction();
        realm.copyToRealmOrUpdate(gestureAction);
        realm.commitTransaction();
    }

    public int getGestureAction(String gesture, int defaultValue) {
        if (realm == null) {
            return defaultValue;
        }

        GestureAction gestureAction = realm.where(GestureAction.class).equalTo("gesture", gesture)
                .findFirst();
        if (gestureAction == null) {
            return defaultValue;
        }

        return gestureAction.getActionKey();
    }


    ///Themes
    public void clearThemes() {
        if (realm == null) {
            return;
        }

        // Categories and items are deleted in one transaction, so a failure cannot leave one
        // cleared and the other intact.
        realm.beginTransaction();

        RealmResults<ThemeCategory> categories = realm.where(ThemeCategory.class).findAll();
        categories.deleteAllFromRealm();

        RealmResults<ThemeItem> items = realm.where(ThemeItem.class).findAll();
        items.deleteAllFromRealm();

        realm.commitTransaction();
    }


    public void insertThemeCategory(ThemeCategory category) {
        if (realm == null) {
            return;
        }

        realm.beginTransaction();
        realm.copyToRealmOrUpdate(category);
        realm.commitTransaction();
    }

    public List<ThemeCategory> getThemeCategories() {
        List<ThemeCategory> result = new ArrayList<>();

        if (realm == null) {
            return result;
        }

        // The list is plain, but its elements are still live objects tied to this store's
        // lifetime.
        RealmResults<ThemeCategory> categories = realm.where(ThemeCategory.class).findAll();
        result.addAll(categories);

        return result;
    }

    public void insertThemeItem(ThemeItem item) {
        if (realm == null) {
            return;
        }

        realm.beginTransaction();
        realm.copyToRealmOrUpdate(item);
        realm.commitTransaction();
    }

    public List<ThemeItem> getThemeItems(int categoryId) {
        List<ThemeItem> result = new ArrayList<>();

        if (realm == null) {
            return result;
        }

        // Returns only the items whose categoryId matches; an unknown id gives an empty list.
        RealmResults<ThemeItem> items = realm.where(ThemeItem.class).equalTo("categoryId",
                categoryId).findAll();
        result.addAll(items);

        return result;
    }

    ///Seeding Database
    public void seedDatabase() {
        if (realm == null) {
            return;
        }

        //seed database for Panel
        {
            // Runs only while the panel marker differs from the constant stored at the end. Each
            // saveActionSlot commits separately, so an interrupted run leaves partial slots but no
            // marker, and the next run overwrites them.
            final String seedVersion = getStringSetting("APP_INITIALIZED_DATABASE_PANEL", "");
            if (!seedVersion.equals("17-05-2018 12:01")) {
                saveActionSlot(1, 0, 20);
                saveActionSlot(1, 1, 25);
                saveActionSlot(1, 2, 14);
                saveActionSlot(1, 3, 11);
                // On O and later, main slot 4 gets action 24 because action 19 is absent from the
                // catalogue there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    saveActionSlot(1, 4, 24);
                } else {
                    saveActionSlot(1, 4, 19);
                }
                // Storing the count bypasses the fixed nine-slot arrangement in getActionSlots, so
                // the main panel shows these five slots.
                setIntSetting("NUMBER_ACTION_CONTROL_MAIN", 5);

                saveActionSlot(2, 0, 7);
                // Second-panel slot 1 holds action 23 only on M up to, but not including, O. Every
                // other version gets action 6.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    saveActionSlot(2, 1, 6);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        saveActionSlot(2, 1, 23);
                    } else {
                        saveActionSlot(2, 1, 6);
                    }
                }
                saveActionSlot(2, 2, 17);
                saveActionSlot(2, 3, 16);
                saveActionSlot(2, 4, 5);
                saveActionSlot(2, 5, 9);
                // Likewise fixes the second panel at its six seeded slots.
                setIntSetting("NUMBER_ACTION_CONTROL_SECOND", 6);

                setStringSetting("APP_INITIALIZED_DATABASE_PANEL", "17-05-2018 12:01");
            }
        }
    }
}
