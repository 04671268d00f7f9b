/*
 * Base for the floating button tests. Before each test it resets the app, opens the store and
 * serves the button drawables to the content resolver; after each test it destroys whatever
 * service start created. start builds TouchButtonService with create and a start command, then
 * idles two seconds; startButton stores the default actions first. The other helpers reach the
 * service's floatingPanel fields by reflection, send settings broadcasts, fake touches and check
 * drawn colours. Most of them read service, so a test calls start or startButton before using
 * them.
 */
package com.telvero.assistive.touch.v2018.service.ios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telvero.assistive.touch.FreshApp;
import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** For the tests of the floating button: starts TouchButtonService as the app does and reaches its panel. */
public abstract class RunningButton {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected RealmStore store;
    /**
     * Set by start; it stays null in tests that never start the service, which stop checks.
     */
    protected ServiceController<TouchButtonService> controller;
    protected TouchButtonService service;

    @Before
    public void freshApp() throws Exception {
        FreshApp.reset();
        store = RealmStore.open();
        // Glide reads the button images through the content resolver, which Robolectric serves
        // only for the streams it is given.
        for (int id : new int[] {R.drawable.toucher5, R.drawable.toucher60}) {
            Uri uri = Uri.parse("android.resource://" + app.getPackageName() + "/drawable/" + app.getResources().getResourceEntryName(id));
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> app.getResources().openRawResource(id));
        }
    }

    @After
    public void stop() {
        if (controller != null) controller.destroy();
    }

    public static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds and runs each task that falls due,
        // which is how delayed work in the service is reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected void start(Intent intent) {
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        controller = Robolectric.buildService(TouchButtonService.class, intent).create().startCommand(0, 1);
        service = controller.get();
        // Two seconds let the work posted during start finish before the test looks.
        idle(2);
    }

    protected void startButton() {
        // The panel's actions, as the home screen stores them on its first start.
        store.initDefaultControls();
        store.seedDatabase();
        start(TouchButtonService.createStartIntent(app));
    }

    protected void send(int type, int panelType) {
        app.sendBroadcast(new Intent("KEY_BOARDCAST_ACTION_IOS").putExtra("KEY_BOARDCAST_ACTION_TYPE", type)
                .putExtra("KEY_FLOATING_PANEL_TYPE", panelType));
        // One second of looper time lets the receiver, and whatever it posts, run.
        idle(1);
    }

    @SuppressWarnings("unchecked")
    protected <T> T panel(String field) {
        // Reads service.floatingPanel, then the named field of that panel; because of the
        // unchecked cast, a wrong type fails only when the caller uses the value.
        return (T) ReflectionHelpers.getField(ReflectionHelpers.getField(service, "floatingPanel"), field);
    }

    protected boolean panelOpen() {
        // While open, the panel window is MATCH_PARENT wide; any other width counts as closed.
        return ((View) panel("panelView")).getLayoutParams().width == WindowManager.LayoutParams.MATCH_PARENT;
    }

    /** The type of the panel that the last gesture opened; closes it again as leaving actions do. */
    protected int openedPanel() {
        assertTrue(panelOpen());
        assertEquals(View.GONE, button().getVisibility());
        int type = panel("panelType");
        // Type 3 closes the panel.
        send(3, 0);
        assertTrue(!panelOpen());
        assertEquals(View.VISIBLE, button().getVisibility());
        return type;
    }

    protected void tapButton(int times) {
        // Clicks are made back to back with no idle between them, so the service sees one multiple
        // tap; the idle afterwards lets it decide which gesture it was.
        for (int i = 0; i < times; i++) {
            service.chatHead.performClick();
        }
        idle(1);
    }

    /** A camera app that answers the capture intent, com.example.camera.Main. */
    protected void addCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    protected View button() {
        // The parent of chatHead is the button's window view, whose parameters and visibility the
        // tests read.
        return (View) service.chatHead.getParent();
    }

    /** Whether the view shows the colour (each placeholder icon is one colour), at its alpha. */
    public static boolean shows(ImageView view, int rgb) {
        Drawable drawable = view.getDrawable();
        if (drawable == null) return false;
        // Draws the drawable at 48 × 48 and samples the centre pixel, comparing blue, green and
        // red (shifts 0, 8, 16) within 2 each and ignoring alpha; for example, pixel 0xffd93545
        // against 0xd83646 differs by 1 in each and passes.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 48, 48);
        drawable.draw(new Canvas(bitmap));
        int pixel = bitmap.getPixel(24, 24);
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((pixel >> shift & 0xff) - (rgb >> shift & 0xff)) > 2) return false;
        }
        return true;
    }

    protected void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both times are now and there is no meta state; the event goes straight to chatHead
        // rather than through the window.
        service.chatHead.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }


    protected ImageView chatHead() {
        return service.chatHead;
    }
}
