/*
 * Checks the theme screen against a served theme list. Each test opens V2ThemeActivity through
 * openThemes, which waits until the pager is visible and then drains the main looper, so tabs and
 * grids are built before any assertion. The first test follows a theme from the home menu through
 * the preview dialog to the settings, broadcasts and toast that applying it leaves behind. The
 * second overwrites the first stored category with a marker and reopens the screen, so a surviving
 * marker shows the list was not stored again. The third swaps the server address for a temporary
 * server and puts the inherited one back in a finally block.
 */
package com.telvero.assistive.touch.v2018.activity;

import static com.telvero.assistive.touch.FreshApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.v2018.model.ThemeCategory;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import com.selnedor.lib.api.ServerUrl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J28: the theme screen takes the theme list from the server, keeps it in the store, shows it in
 * tabs and applies a theme to the button and panel.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest extends FromHome {
    @Test
    public void themeIsDownloadedShownPreviewedAndApplied() {
        // The tap starts the theme activity; its intent is taken back with getNextStartedActivity
        // and handed to openThemes, so the screen is built as the menu would launch it.
        HomeTest.tap(home.findViewById(R.id.item_menu_list), "Themes");
        V2ThemeActivity screen = openThemes(shadowOf(app).getNextStartedActivity());
        TabLayout tabs = screen.findViewById(R.id.theme_setting_tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Basic", tabs.getTabAt(0).getText().toString());
        assertEquals("Colors", tabs.getTabAt(1).getText().toString());
        // The list is stored as well as shown: two categories, and two items under the key 1
        // passed to getThemeItems.
        RealmStore store = RealmStore.open();
        assertEquals(2, store.getThemeCategories().size());
        assertEquals(2, store.getThemeItems(1).size());

        ViewPager pager = screen.findViewById(R.id.theme_setting_viewpager);
        // Pager child 0 is the Basic tab's page; grid child 1 is its second theme, whose name is
        // checked before its tile is tapped.
        RecyclerView grid = pager.getChildAt(0).findViewById(R.id.theme_recyclerview);
        assertEquals("Basic 2", ((TextView) grid.getChildAt(1).findViewById(R.id.item_theme_display_name)).getText().toString());
        grid.getChildAt(1).findViewById(R.id.item_theme).performClick();
        // Both images come from the server before the preview opens.
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is captured first so await can wait until a different dialog is the
        // latest one, the preview that replaces it.
        await(() -> ShadowDialog.getLatestDialog() != progress);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertNotNull(((ImageView) preview.findViewById(R.id.theme_dialog_panel_background)).getDrawable());
        preview.findViewById(R.id.theme_dialog_apply).performClick();

        // Applying stores the path of a downloaded button image ending in
        // theme_button_touch_image.jpg; the panel image toucherBackground.jpg lies in the same
        // folder, and both files must be non-empty.
        String button = store.getStringSetting("APP_SETTING_FLOATING_BUTTON_PATH", null);
        assertTrue(button.endsWith("theme_button_touch_image.jpg") && new File(button).length() > 0);
        assertTrue(new File(new File(button).getParent(), "toucherBackground.jpg").length() > 0);
        assertTrue(store.getBoolSetting("APP_SETTING_PANEL_IMAGE_BACKGROUND", false));
        assertEquals(70, store.getIntSetting("APP_SETTING_PANEL_BACKGROUND_OPACITY", 0));
        assertEquals(80, store.getIntSetting("APP_SETTING_FLOATING_BUTTON_OPACITY", 0));
        // The last two broadcasts carry action types 4 and then 1; FloatingButtonTest shows a
        // running button rereading its image on type 4 and its opacity on type 1.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(4, sent.get(sent.size() - 2).getIntExtra("KEY_BOARDCAST_ACTION_TYPE", -1));
        assertEquals(1, sent.get(sent.size() - 1).getIntExtra("KEY_BOARDCAST_ACTION_TYPE", -1));
        assertEquals(app.getString(R.string.theme_setting_update_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void themeListIsStoredAgainOnlyWhenItsDateOrTheLanguageChanges() {
        openThemes(null);
        RealmStore store = RealmStore.open();
        // The first open stores the list together with the server's stamp under this key.
        assertEquals("20180826", store.getStringSetting("APP_UPDATE_THEME_DATABASE_PANEL", null));
        // The marker survives only if the next open leaves the stored list alone, which it does
        // while the stamp and language are unchanged.
        markFirstCategory(store);
        assertEquals("Kept", firstTab(openThemes(null)));

        // An older stamp makes the next open store the list again: the marker is replaced by Basic
        // and the stamp goes back to the server's.
        store.setStringSetting("APP_UPDATE_THEME_DATABASE_PANEL", "20170101");
        assertEquals("Basic", firstTab(openThemes(null)));
        assertEquals("20180826", store.getStringSetting("APP_UPDATE_THEME_DATABASE_PANEL", null));

        markFirstCategory(store);
        // With the same stamp, a new language setting also makes the list be stored again; the
        // first tab then carries that language's name, and the language is recorded in
        // APP_UPDATE_THEME_LANGUAGE.
        store.setIntSetting("APP_SETTING_LANGUAGE", 1);
        assertEquals("Cơ bản", firstTab(openThemes(null)));
        assertEquals(1, store.getIntSetting("APP_UPDATE_THEME_LANGUAGE", 0));
    }

    @Test
    public void aThemeListWithoutItsThemeObjectTakesTheFailurePath() throws Exception {
        // The list sits at Image_Theme_Touch_app/touch_app_theme.json below the temporary folder,
        // and that folder, two levels up from the file, is what the server serves.
        Path list = Files.createTempDirectory("themes").resolve("Image_Theme_Touch_app/touch_app_theme.json");
        Files.createDirectories(list.getParent());
        // Valid JSON whose only key is other, so the object the screen looks for is absent.
        Files.write(list, "{\"other\":{}}".getBytes("UTF-8"));
        LocalServer themes = LocalServer.start(0, list.getParent().getParent());
        // The app takes its server address from this system property; the finally block restores
        // the inherited server's address and stops this server, so a failed assertion cannot leave
        // later tests pointed here.
        System.setProperty(ServerUrl.PROPERTY, themes.url());
        try {
            Dialog before = ShadowDialog.getLatestDialog();
            Robolectric.buildActivity(V2ThemeActivity.class).setup();
            // There is no openThemes call here, since the pager is not expected to appear; the
            // test waits for a new dialog and checks that its message is the failure text.
            await(() -> ShadowDialog.getLatestDialog() != before);
            assertEquals(app.getString(R.string.theme_setting_update_failed),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        } finally {
            System.setProperty(ServerUrl.PROPERTY, server.url());
            themes.stop();
        }
    }

    V2ThemeActivity openThemes(Intent intent) {
        // setup runs the activity up to resumed; a visible pager marks the list as loaded, and
        // idling the main looper then runs the work still posted to it.
        V2ThemeActivity screen = Robolectric.buildActivity(V2ThemeActivity.class, intent).setup().get();
        View pager = screen.findViewById(R.id.theme_setting_viewpager);
        await(() -> pager.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static void markFirstCategory(RealmStore store) {
        // A category with key 0 named Kept; the tests rely on it taking the place of the first
        // tab's category, which makes it a marker for a list that was not rewritten.
        ThemeCategory first = new ThemeCategory();
        first.setKey(0);
        first.setDisplayName("Kept");
        store.insertThemeCategory(first);
    }

    static String firstTab(V2ThemeActivity screen) {
        return ((TabLayout) screen.findViewById(R.id.theme_setting_tablayout)).getTabAt(0).getText().toString();
    }
}
