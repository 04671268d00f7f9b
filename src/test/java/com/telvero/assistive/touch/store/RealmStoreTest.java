/*
 * Tests exercise RealmStore directly: favourite app slots, typed settings, recent apps, default
 * action controls, action slot lists, gesture actions, the theme cache and one ThemePrefs flag.
 * Each test gets a store from RealmStore.open() in a field initializer, and tearDown closes it.
 * tearDown also restores Build.VERSION.SDK_INT, which one test lowers through reflection to reach
 * behaviour before API 26. Helpers turn results into lists of package names or action keys, so a
 * whole order can be compared as one string.
 */
package com.telvero.assistive.touch.store;

import static com.telvero.assistive.touch.FreshApp.addApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.telvero.assistive.touch.utils.ThemePrefs;
import com.telvero.assistive.touch.v2018.model.ActionControl;
import com.telvero.assistive.touch.v2018.model.AppItem;
import com.telvero.assistive.touch.v2018.model.FavoriteApp;
import com.telvero.assistive.touch.v2018.model.PanelPosition;
import com.telvero.assistive.touch.v2018.model.ThemeCategory;
import com.telvero.assistive.touch.v2018.model.ThemeItem;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The app's settings store, as its screens and services use it (opened by MyApplication's Realm.init). */
@RunWith(RobolectricTestRunner.class)
public class RealmStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The real SDK level is captured before any test changes it, so tearDown can put it back.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private final RealmStore store = RealmStore.open();

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        store.close();
    }

    @Test
    public void favouriteSlots() {
        // Before any save, slot 4 holds "#BACK" and slot 0 has an empty package name.
        assertEquals("#BACK", store.appAt(4).getPackageName());
        assertEquals("", store.appAt(0).getPackageName());

        // A second save to the same slot replaces the first one instead of adding a slot.
        store.saveAppPosition(0, "a.app", "a.app.Main");
        FavoriteApp shown = store.appAt(0);
        store.saveAppPosition(0, "b.app", "b.app.Main");
        // The slot is replaced, and the object read before shows the store's new value.
        assertEquals("b.app", store.appAt(0).getPackageName());
        assertEquals("b.app.Main", shown.getActivityName());
    }

    @Test
    public void dataWrittenThroughOneOpenIsReadThroughTheNext() {
        store.setBoolSetting("APP_SETTING_SCREEN_SAVER", false);
        store.setIntSetting("APP_SETTING_LANGUAGE", 1);
        store.setStringSetting("APP_SETTING_FLOATING_BUTTON_PATH", "/icons/1.png");
        // A read through the closed store gives the caller's default, true here, not the stored
        // false.
        store.close();
        assertTrue(store.getBoolSetting("APP_SETTING_SCREEN_SAVER", true));

        // A new open sees all three values written before the close.
        RealmStore next = RealmStore.open();
        assertFalse(next.getBoolSetting("APP_SETTING_SCREEN_SAVER", true));
        assertEquals(1, next.getIntSetting("APP_SETTING_LANGUAGE", 0));
        assertEquals("/icons/1.png", next.getStringSetting("APP_SETTING_FLOATING_BUTTON_PATH", ""));
        next.close();
    }

    @Test
    public void recentAppsAreNewestFirstAndLaunchableOnly() {
        // Only the registered packages can be launched. gone.app is saved but never registered.
        for (String pkg : new String[]{"a.app", "b.app", "c.app"}) {
            addApp(pkg, pkg);
        }
        // Newest first by time: a.app (500, its second save replaces 100), gone.app (400, dropped
        // as not launchable), b.app (300), c.app (200). A limit of 0 returns all of them, and a
        // limit of 2 returns the first two.
        store.saveRecentApp("a.app", 100);
        store.saveRecentApp("b.app", 300);
        store.saveRecentApp("gone.app", 400);
        store.saveRecentApp("c.app", 200);
        store.saveRecentApp("a.app", 500);

        assertEquals("[a.app, b.app, c.app]", packages(store.getRecentApps(context, 0)).toString());
        assertEquals("[a.app, b.app]", packages(store.getRecentApps(context, 2)).toString());
    }

    @Test
    public void defaultControlsArePopulatedOncePerVersionOrWhenForced() {
        store.initDefaultControls();
        // After population, control 14 is named action_lock.
        assertEquals(R.string.action_lock, store.findActionControl(14).getResName());
        // From API 26 the booster is no action; findActionControl then gives the "add" placeholder.
        assertEquals(0, store.findActionControl(19).getActionId());
        assertEquals(R.drawable.ic_add, store.findActionControl(19).getResIcon());
        // The controls of page 1 end with action id 25.
        assertEquals(Integer.valueOf(25), lastActionId(store.getActionControls(1)));

        store.saveActionControl(14, 3, R.string.action_home, R.drawable.ic_home);
        // A second call leaves the edited control 14 alone, so initDefaultControls does not
        // repopulate an already filled store.
        store.initDefaultControls();
        assertEquals(R.string.action_home, store.findActionControl(14).getResName());

        // Lowering SDK_INT to 25 and forcing population overwrites the edit and brings back the
        // booster as control 19.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        store.populateDefaultControls(true);
        assertEquals(R.string.action_lock, store.findActionControl(14).getResName());
        assertEquals(R.string.action_booster, store.findActionControl(19).getResName());
    }

    @Test
    public void actionSlotsFirstRunOrderThenPaddedAndTrimmedToTheStoredCount() {
        List<ActionControl> nine = new ArrayList<>();
        for (int id = 1; id <= 9; id++) {
            ActionControl control = new ActionControl();
            control.setActionId(id);
            nine.add(control);
        }
        // The nine ids come back in a fixed order, [7, 6, 4, 9, 1, 8, 3, 2, 5], not in the order
        // they were saved.
        store.saveActionSlots(2, nine);
        assertEquals("[7, 6, 4, 9, 1, 8, 3, 2, 5]", actionKeys(store.getActionSlots(2)).toString());

        store.seedDatabase();
        // seedDatabase gives page 1 five keys. A stored count of 7 pads the list with two 0 keys,
        // and a count of 3 cuts it to the first three.
        assertEquals("[20, 25, 14, 11, 24]", actionKeys(store.getActionSlots(1)).toString());
        store.setIntSetting("NUMBER_ACTION_CONTROL_MAIN", 7);
        assertEquals("[20, 25, 14, 11, 24, 0, 0]", actionKeys(store.getActionSlots(1)).toString());
        assertEquals(6, store.getActionSlots(1).get(6).getIndex()); // padding slots take the next indexes
        store.setIntSetting("NUMBER_ACTION_CONTROL_MAIN", 3);
        assertEquals("[20, 25, 14]", actionKeys(store.getActionSlots(1)).toString());

        // From API 26 the booster (19) shows as an empty slot in its place.
        store.saveActionSlot(2, 1, 19);
        // Page 2 now reads six keys, with position 1 showing 0 instead of the saved 19.
        assertEquals("[7, 0, 17, 16, 5, 9]", actionKeys(store.getActionSlots(2)).toString());
    }

    @Test
    public void gestureActionsFallBackToTheCallersDefault() {
        // An unset gesture gives the caller's default, and a second save overwrites the first.
        assertEquals(20, store.getGestureAction("GESTURE_ACTION_DOUBLE_CLICK", 20));
        store.saveGestureAction("GESTURE_ACTION_DOUBLE_CLICK", 14);
        store.saveGestureAction("GESTURE_ACTION_DOUBLE_CLICK", 17);
        assertEquals(17, store.getGestureAction("GESTURE_ACTION_DOUBLE_CLICK", 20));
        assertEquals(21, store.getGestureAction("GESTURE_ACTION_LONG_CLICK", 21));
    }

    @Test
    public void themeCacheIsClearedAndRefilled() {
        saveTheme(1, 10);
        saveTheme(1, 11);
        saveTheme(2, 20);
        // The categories are distinct by key: two saves under key 1 still give two categories in
        // all, with both items listed under category 1.
        assertEquals(2, store.getThemeCategories().size());
        assertEquals(2, store.getThemeItems(1).size());

        // clearThemes empties both the categories and the items.
        store.clearThemes();
        assertTrue(store.getThemeCategories().isEmpty());
        assertTrue(store.getThemeItems(2).isEmpty());

        saveTheme(2, 20);
        saveTheme(2, 20);
        // Saving the same keys twice leaves one category, whose first item has key 20.
        assertEquals(1, store.getThemeCategories().size());
        assertEquals(20, store.getThemeItems(2).get(0).getKey());
    }

    @Test
    public void customAvatarFlagIsReadUnderTheKeyItIsWrittenUnder() {
        ThemePrefs.setCustomImageAvatar(context, true);
        // The flag written by the setter is the one its reader returns.
        assertTrue(ThemePrefs.isCustomImageAvatar(context));
    }

    private void saveTheme(int categoryKey, int themeKey) {
        ThemeCategory category = new ThemeCategory();
        category.setKey(categoryKey);
        store.insertThemeCategory(category);
        ThemeItem theme = new ThemeItem();
        theme.setKey(themeKey);
        theme.setCategoryId(categoryKey);
        store.insertThemeItem(theme);
    }

    private static List<String> packages(List<AppItem> apps) {
        List<String> result = new ArrayList<>();
        for (AppItem app : apps) {
            // Each app is identified by its launch intent's component package.
            result.add(app.getLaunchIntent().getComponent().getPackageName());
        }
        return result;
    }

    private static List<Integer> actionKeys(List<PanelPosition> slots) {
        List<Integer> result = new ArrayList<>();
        for (PanelPosition slot : slots) {
            result.add(slot.getActionKey());
        }
        return result;
    }

    private static Integer lastActionId(List<ActionControl> controls) {
        // The last control's id is read, which throws on an empty list.
        return controls.get(controls.size() - 1).getActionId();
    }
}
