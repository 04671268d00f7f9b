/*
 * Robolectric tests start from the home screen prepared by FromHome, open the display settings
 * screen and follow each of its rows into a sub-screen. Each test makes one change there, such as
 * an icon, animation, colour, image, opacity, action or favourite app. It then checks what
 * RealmStore holds and the type extra of the last "KEY_BOARDCAST_ACTION_IOS" broadcast the app
 * sent. Helpers open a row, read a tile grid as comma-separated labels and write small JPEG files
 * to the cache dir. Gallery is a content provider registered under "media" that answers a picked
 * image's path query.
 */
package com.telvero.assistive.touch.v2018.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvero.assistive.touch.FreshApp;
import com.telvero.assistive.touch.activity.ChangeToucherIconActivity;
import com.telvero.assistive.touch.adapter.ControlPagerAdapter;
import com.telvero.assistive.touch.panel.PanelFragment;
import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.v2018.service.ios.TouchButtonService;
import com.telvero.assistive.touch.v2018.view.actions.ActionGrid;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import com.thebluealliance.spectrum.SpectrumDialog;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * J21 to J26: the display screen and the icon, animation, background, action and favourite
 * screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayTest extends FromHome {
    /**
     * This field is set before each test by openDisplay and used by open to find its rows.
     */
    V2DisplayActivity display;

    @Before
    public void openDisplay() {
        // The Display row is tapped on home's menu list, and follow returns the display activity
        // that it starts.
        HomeTest.tap(home.findViewById(R.id.item_menu_list), "Display");
        display = follow(V2DisplayActivity.class);
    }

    @Test
    public void displayRowsOpenTheirScreens() {
        // Each row must lead to its own screen type.
        open("Icon", ChangeToucherIconActivity.class);
        open("Animation", AnimationSettingActivity.class);
        open("Background", ChangeBackgroundWindowActivity.class);
        open("Actions", SettingToolActivity.class);
        open("Favorites", FavoriteSettingActivity.class);
    }

    @Test
    public void iconIsPickedOrImportedAndSentToTheButton() throws Exception {
        ChangeToucherIconActivity screen = open("Icon", ChangeToucherIconActivity.class);
        GridView grid = screen.findViewById(R.id.grid_icon);
        // Position 5 stores the path "toucher4" and sends broadcast type 4.
        shadowOf(grid).performItemClick(5);
        assertEquals("toucher4", RealmStore.open().getStringSetting("APP_SETTING_FLOATING_BUTTON_PATH", null));
        assertEquals(4, lastBroadcastType());

        // The first tile imports an image from the gallery.
        File image = image("picked.jpg");
        Robolectric.buildContentProvider(Gallery.class).create("media");
        Gallery.path = image.getPath();
        shadowOf(grid).performItemClick(0);
        Intent chooser = nextStarted();
        // The import tile starts a chooser that wraps an ACTION_PICK intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The screen resolves the URI to Gallery.path and copies that file to a new .jpg path with
        // the same bytes. The stored path points at the copy, and the grid grows to 102 tiles.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        String imported = RealmStore.open().getStringSetting("APP_SETTING_FLOATING_BUTTON_PATH", null);
        assertTrue(imported.endsWith(".jpg"));
        assertTrue(Arrays.equals(Files.readAllBytes(image.toPath()), Files.readAllBytes(Paths.get(imported))));
        assertEquals(4, lastBroadcastType());
        assertEquals(102, grid.getAdapter().getCount());

        // An image that gives no path and can't be read leaves the icon and the grid as they are.
        Gallery.path = null;
        shadowOf(grid).performItemClick(0);
        // With a null path, the second URI yields nothing readable, so the stored path and the
        // tile count stay unchanged.
        shadowOf(screen).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/2")));
        assertEquals(imported, RealmStore.open().getStringSetting("APP_SETTING_FLOATING_BUTTON_PATH", null));
        assertEquals(102, grid.getAdapter().getCount());

        // A long press deletes an imported image, and the icon before it is taken.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 101, 101);
        assertTrue(!new File(imported).exists());
        assertEquals("toucher59", RealmStore.open().getStringSetting("APP_SETTING_FLOATING_BUTTON_PATH", null));
        assertEquals(101, grid.getAdapter().getCount());
    }

    @Test
    public void animationIsStoredPreviewedAndSentToThePanel() {
        AnimationSettingActivity screen = open("Animation", AnimationSettingActivity.class);
        RecyclerView list = screen.findViewById(R.id.setting_animation_recyclerview);
        assertEquals("Fade", ((TextView) list.getChildAt(3).findViewById(R.id.item_animation_title)).getText().toString());
        // The fourth row, "Fade", stores animation 2 and sends broadcast type 8.
        list.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, RealmStore.open().getIntSetting("APP_SETTING_PANEL_ANIMATION", 0));
        assertEquals(8, lastBroadcastType());
        // The screen comes back with the pick marked, and its preview panel fades in.
        Activity again = (Activity) current.get();
        list = again.findViewById(R.id.setting_animation_recyclerview);
        assertNotNull(((ImageView) list.getChildAt(3).findViewById(R.id.item_animation_selected)).getDrawable());
        // The first animation recorded on the preview card is an AlphaAnimation.
        assertTrue(shadowOf((View) again.findViewById(R.id.setting_animation_panel_cardview)).getAnimations().get(0) instanceof AlphaAnimation);
    }

    @Test
    public void backgroundColourImageAndOpacityAreStoredAndSentToThePanel() throws Exception {
        ChangeBackgroundWindowActivity screen = open("Background", ChangeBackgroundWindowActivity.class);
        screen.findViewById(R.id.change_background_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((SpectrumDialog) screen.getSupportFragmentManager().findFragmentByTag("dialog_demo_1")).onColorSelected(0xFFF44336);
        RealmStore store = RealmStore.open();
        assertEquals("#FFF44336", store.getStringSetting("APP_SETTING_PANEL_COLOR_BACKGROUND", null));
        assertEquals(7, lastBroadcastType());

        screen.findViewById(R.id.change_background_image).performClick();
        Intent chooser = nextStarted();
        // A generated file URI answers the chooser, and the screen then starts UCropActivity with
        // an output URI.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("picked.jpg"))));
        Intent crop = nextStarted();
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The test writes cropped.jpg to that output path so the file exists when the OK result
        // arrives.
        Files.copy(image("cropped.jpg").toPath(), Paths.get(output.getPath()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        // The image flag turns true, and the same broadcast type 7 is sent as for a colour.
        assertTrue(store.getBoolSetting("APP_SETTING_PANEL_IMAGE_BACKGROUND", false));
        assertEquals(7, lastBroadcastType());

        DiscreteSeekBar opacity = screen.findViewById(R.id.change_background_opacity_value);
        // Opacity is stored only when tracking stops, which the direct onStopTrackingTouch call
        // triggers.
        opacity.setProgress(35);
        shadowOf(opacity).getOnSeekBarChangeListener().onStopTrackingTouch(opacity);
        assertEquals(35, store.getIntSetting("APP_SETTING_PANEL_BACKGROUND_OPACITY", 0));
    }

    @Test
    public void actionEditsAreStoredAndShownByThePanel() {
        // The button runs while the pages are edited; its panel reads them each time it opens.
        TouchButtonService service = startButton();
        SettingToolActivity screen = open("Actions", SettingToolActivity.class);
        ViewPager pager = screen.findViewById(R.id.setting_tool_view_pager);
        ViewGroup main = page(pager, 0);
        assertEquals("Favorites,More,Lock screen,Home,Themes,", labels(main));
        // Increase appends an "Add" tile, and picking "Notifications" on it replaces that tile.
        screen.findViewById(R.id.setting_tool_increase).performClick();
        assertEquals("Favorites,More,Lock screen,Home,Themes,Add,", labels(main));
        main.getChildAt(5).performClick();
        SettingsTest.pickAction("Notifications");
        assertEquals("Favorites,More,Lock screen,Home,Themes,Notifications,", labels(main));

        pager.setCurrentItem(1);
        assertEquals("Screen 2", ((TextView) screen.findViewById(R.id.setting_tool_screen)).getText().toString());
        ViewGroup second = page(pager, 1);
        String before = labels(second);
        // Decrease on page 2 drops its last tile, so the old labels start with the new ones and
        // are longer. The store then holds six slots for page 1 and five for page 2.
        screen.findViewById(R.id.setting_tool_decrease).performClick();
        assertTrue(before.startsWith(labels(second)) && before.length() > labels(second).length());
        assertEquals(6, RealmStore.open().getActionSlots(1).size());
        assertEquals(5, RealmStore.open().getActionSlots(2).size());

        // A type 0 broadcast to the service opens its panel, whose two pages must match the
        // editor's labels.
        service.sendBroadcast(new Intent("KEY_BOARDCAST_ACTION_IOS").putExtra("KEY_BOARDCAST_ACTION_TYPE", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Object panel = ReflectionHelpers.getField(service, "floatingPanel");
        assertEquals(labels(main), labels((ViewGroup) ((ActionGrid) ReflectionHelpers.getField(panel, "firstPage")).getView()));
        assertEquals(labels(second), labels((ViewGroup) ((ActionGrid) ReflectionHelpers.getField(panel, "secondPage")).getView()));
    }

    @Test
    public void favouriteSlotTakesThePickedApp() {
        addApp("com.example.maps", "Maps");

        FavoriteSettingActivity screen = open("Favorites", FavoriteSettingActivity.class);
        // The first child of the favourite layout holds the slot tiles.
        ViewGroup slots = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.setting_favorite_layout)).getChildAt(0);
        slots.getChildAt(0).performClick();
        Intent pick = nextStarted();
        // The pick intent starts FavoriteActivity, and FreshApp.await waits until its list has
        // more than one row before the list is searched.
        FavoriteActivity apps = Robolectric.buildActivity(FavoriteActivity.class, pick).setup().get();
        RecyclerView list = apps.findViewById(R.id.favorite_app_list);
        FreshApp.await(() -> list.getChildCount() > 1);
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("Maps".equals(((TextView) list.getChildAt(i).findViewById(R.id.item_app_label)).getText().toString())) {
                list.getChildAt(i).performClick();
            }
        }
        assertTrue(apps.isFinishing());
        // The picked app finishes the list screen, and its result is forwarded to the slot screen
        // by hand.
        shadowOf(screen).receiveResult(pick, shadowOf(apps).getResultCode(), shadowOf(apps).getResultIntent());
        // Slot 0 stores the package and broadcast type 2 is sent, and the slot tile's label shows
        // "Maps".
        assertEquals("com.example.maps", RealmStore.open().appAt(0).getPackageName());
        assertEquals(2, lastBroadcastType());
        assertEquals("Maps", ((TextView) ((ViewGroup) slots.getChildAt(0)).getChildAt(1)).getText().toString());
    }

    static ViewGroup page(ViewPager pager, int index) {
        // The adapter's fragment for this index holds panel_fragment_content, and the first child
        // of that view is the tile grid.
        PanelFragment fragment = ((ControlPagerAdapter) pager.getAdapter()).getFragment(index);
        return (ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.panel_fragment_content)).getChildAt(0);
    }

    static String labels(ViewGroup grid) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            // Only ViewGroup tiles count, each read from its second child. Every label ends with a
            // comma, so an empty grid gives "".
            if (tile instanceof ViewGroup) text.append(((TextView) ((ViewGroup) tile).getChildAt(1)).getText()).append(",");
        }
        return text.toString();
    }

    <T extends Activity> T open(String row, Class<T> type) {
        // The named row on the display list is clicked, and follow returns the started activity as
        // the requested type.
        row(display.findViewById(R.id.setting_item_menu_list), row).performClick();
        return follow(type);
    }

    int lastBroadcastType() {
        // The last broadcast must carry the action, and -1 marks a missing type extra. An empty
        // broadcast list throws.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("KEY_BOARDCAST_ACTION_IOS", last.getAction());
        return last.getIntExtra("KEY_BOARDCAST_ACTION_TYPE", -1);
    }

    File image(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // A black 40x30 JPEG is written, and reusing a name overwrites the file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** The gallery, as MediaStore answers the file path of a picked image. */
    public static class Gallery extends ContentProvider {
        /**
         * The test sets this static value before each pick, and null makes the answered row hold
         * null.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Every query gets one row holding path, and the URI, selection and order are ignored.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the type image/jpeg.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert gives null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

}
