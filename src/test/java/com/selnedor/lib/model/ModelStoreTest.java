/*
 * Checks the library's Realm models directly. It covers how PelveZo lists are saved and read back
 * per tag, how AppDetail saves replace one another, and how saves behave when Realm fails or a
 * transaction is already open. setUp configures RealmManager and opens its Realm before each test,
 * and tearDown closes a Realm obtained the same way.
 */
package com.selnedor.lib.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selnedor.lib.database.appinstalled.RealmManager;
import com.selnedor.lib.model.api.AppConfig;
import com.selnedor.lib.model.api.AppDetail;
import com.selnedor.lib.model.api.PelveZo;

import io.realm.Realm;
import io.realm.exceptions.RealmException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The library's models on the Realm that RealmManager opens with DefaultModule. */
@RunWith(RobolectricTestRunner.class)
public class ModelStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Realm realm;

    @Before
    public void setUp() {
        RealmManager.initConfig(context, 1, "settings");
        realm = new RealmManager().getRealm();
    }

    @After
    public void tearDown() {
        new RealmManager().getRealm().close();
    }

    @Test
    public void pelveZoItemsKeepWhatTheirQuerySelects() {
        // Priorities 3, 1 and 2 under the tag tool, so in ascending order the items come b, c, a.
        PelveZo.saveItems(realm, Arrays.asList(app("a", 3), app("b", 1), app("c", 2)), "tool");
        PelveZo.saveItems(realm, Arrays.asList(app("d", 0)), "exit");
        // A package already stored is kept as it was.
        PelveZo.saveItems(realm, Arrays.asList(app("a", 0)), "tool");

        // The arguments 0, 2 return the first two items, b and c, and 1, 2 return the next one, a.
        // If the second save of a had replaced priority 3 with 0, a would come first. The tag exit
        // holds only d.
        assertEquals("[b, c]", packages(PelveZo.getItems(realm, 0, 2, "tool")).toString());
        assertEquals("[a]", packages(PelveZo.getItems(realm, 1, 2, "tool")).toString());
        assertEquals("[d]", packages(PelveZo.getItems(realm, 0, 10, "exit")).toString());
    }

    @Test
    public void appDetailGivesTheLatestSaveForItsPackage() {
        // Two saves for the same package: the second one's values are read back, and a single row
        // remains.
        detail("", "ca-app-pub-1").saveToRealm(realm);
        detail("com.example.newer", "ca-app-pub-2").saveToRealm(realm);

        // Read through another instance on the same configuration.
        AppDetail read = AppDetail.getAppDetail(Realm.getDefaultInstance(), context);
        assertEquals("com.example.newer", read.getForce_update());
        assertEquals("ca-app-pub-2", read.getAdmob_banner());
        assertEquals(1, realm.where(AppDetail.class).findAll().size());
    }

    @Test
    public void realmErrorsTheModelsHandle() {
        // AppConfig is outside this Realm's schema, so even building a query on it throws.
        RealmException outside = assertThrows(RealmException.class, () -> realm.where(AppConfig.class));
        assertTrue(outside.getMessage().contains("is not part of the schema for this Realm"));

        // A save that fails inside its own transaction cancels it, so the next save can begin one.
        new AppConfig().saveToRealm(realm);
        PelveZo.saveItems(realm, Arrays.asList(app("a", 0)), "tool");
        assertEquals(1, PelveZo.getItems(realm, 0, 10, "tool").size());

        // A save inside the caller's open write transaction leaves that transaction and Realm open.
        realm.beginTransaction();
        new User().saveToRealm(realm);
        assertFalse(realm.isClosed());
        realm.commitTransaction();
    }

    /**
     * Sets only the package name and priority, which are all the ordering checks use.
     */
    private static PelveZo app(String packageName, int priority) {
        PelveZo app = new PelveZo();
        app.setApp_packagename(packageName);
        app.setPriority(priority);
        return app;
    }

    /**
     * Uses this app's own package, the package of the context later passed to getAppDetail.
     */
    private AppDetail detail(String forceUpdate, String banner) {
        AppDetail detail = new AppDetail();
        detail.setApp_packagename(context.getPackageName());
        detail.setForce_update(forceUpdate);
        detail.setAdmob_banner(banner);
        return detail;
    }

    /**
     * Keeps the query's order, so the toString comparisons check the ordering too.
     */
    private static List<String> packages(List<PelveZo> apps) {
        List<String> result = new ArrayList<>();
        for (PelveZo app : apps) {
            result.add(app.getApp_packagename());
        }
        return result;
    }
}
