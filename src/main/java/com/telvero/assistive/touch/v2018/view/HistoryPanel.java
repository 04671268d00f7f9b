/*
 * Builds a panel with two horizontal lists: numbers the user called, taken from the call log, and
 * recently used apps. The contacts and recentApps lists are created once in initAdapters and
 * shared with their adapters, so refresh clears and refills them in place and then notifies the
 * adapters. Contacts load only through permissionCallback, which requestPermissions passes to
 * PermissionRequester. Recent apps come from UsageStatsManager on Lollipop and later, and from
 * RealmStore on older releases. The prev and next buttons beside each list are recomputed from the
 * visible positions after each load and scroll, and createView must run before refresh or
 * requestPermissions because both use the views it finds.
 */
package com.telvero.assistive.touch.v2018.view;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selnedor.lib.AppLog;
import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.utils.permission.PermissionCallback;
import com.telvero.assistive.touch.utils.permission.PermissionRequester;
import com.telvero.assistive.touch.v2018.adapter.HistoryAppAdapter;
import com.telvero.assistive.touch.v2018.adapter.HistoryContactAdapter;
import com.telvero.assistive.touch.v2018.model.AppItem;
import com.telvero.assistive.touch.v2018.model.ContactHistoryItem;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class HistoryPanel {
    /**
     * START variables
     */
    private Context context;
    private View rootView;
    private RecyclerView contactList;
    private RecyclerView recentAppList;
    private LinearLayoutManager contactLayoutManager;
    private LinearLayoutManager recentAppLayoutManager;
    private View contactPrevButton;
    private View contactNextButton;
    private View recentAppPrevButton;
    private View recentAppNextButton;
    /**
     * Held by contactAdapter, so it is cleared and refilled in place rather than reassigned.
     */
    private List<ContactHistoryItem> contacts;
    private List<AppItem> recentApps;
    private HistoryAppAdapter recentAppAdapter;
    private HistoryContactAdapter contactAdapter;
    private TextView contactPermissionDeniedView;
    private TextView recentAppPermissionDeniedView;
    private TextView contactNoDataView;
    private TextView recentAppNoDataView;
    /**
     * Loads contacts once the permission request reports success. The denied, blocked and
     * just-blocked handlers log, show a toast and defer to the base class.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onGranted() {
            // Checked again because the call-log query below needs READ_CALL_LOG.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            contactPermissionDeniedView.setVisibility(View.GONE);
            // Selects only outgoing calls; no sort order is passed, so rows come back in the
            // provider's default order.
            Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, CallLog.Calls.TYPE + "=" + CallLog.Calls.OUTGOING_TYPE, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Keyed by number, so repeated calls to the same number add just one item.
                // contacts is not cleared here, so the cap of 10 also counts items already
                // present; refresh clears the list before a new load.
                HashMap<String, ContactHistoryItem> seenNumbers = new HashMap<>();
                while (!cursor.isAfterLast()) {
                    // Example: if the first rows are numbers A, A, B, the loop adds A and then B,
                    // and keeps going until it has ten distinct numbers or reaches the end of the
                    // cursor.
                    if (contacts.size() >= 10) {
                        break;
                    }
                    String phone = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                    String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                    if (!seenNumbers.containsKey(phone)) {
                        ContactHistoryItem contactHistoryItem = new ContactHistoryItem(name, phone);
                        // The photo lookup runs once per new number, not once per row.
                        String photoUri = lookupPhotoUri(phone);
                        if (photoUri != null && photoUri.length() > 0) {
                            contactHistoryItem.setPhotoUri(Uri.parse(photoUri));
                        }
                        seenNumbers.put(phone, contactHistoryItem);
                        contacts.add(contactHistoryItem);
                    }
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // Moves the list back to its start and recomputes the nav buttons for the new
            // contents.
            if (contactAdapter != null) {
                contactAdapter.notifyDataSetChanged();
                contactList.scrollToPosition(0);
                updateContactNav();
            }
            // Shown when no outgoing calls were found or the query returned no cursor, and hidden
            // again once a later load finds some.
            if (contacts.size() == 0) {
                contactNoDataView.setVisibility(View.VISIBLE);
            } else {
                contactNoDataView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onDenied(Context context, ArrayList<String> permissions) {
            AppLog.log(">>>>>>>>>>>>>>>Permission", "contact denied");
            Toast.makeText(HistoryPanel.this.context.getApplicationContext(), "onDenied", Toast.LENGTH_LONG).show();
            // Leaves the denied label visible so the user can tap it to ask again.
            contactPermissionDeniedView.setVisibility(View.VISIBLE);
            super.onDenied(context, permissions);
        }

        @Override
        public boolean onBlocked(Context context, ArrayList<String> blockedList) {
            AppLog.log(">>>>>>>>>>>>>>>Permission", "contact onBlocked");
            Toast.makeText(HistoryPanel.this.context, "onBlocked", Toast.LENGTH_LONG).show();
            // Returns the base class result unchanged.
            return super.onBlocked(context, blockedList);
        }

        @Override
        public void onJustBlocked(Context context, ArrayList<String> justBlockedList, ArrayList<String> deniedList) {
            AppLog.log(">>>>>>>>>>>>>>>Permission", "contact onJustBlocked");
            Toast.makeText(HistoryPanel.this.context, "onJustBlocked", Toast.LENGTH_LONG).show();
            super.onJustBlocked(context, justBlockedList, deniedList);
        }
    };

    /**
     * END variables
     */

    public HistoryPanel(Context context) {
        this.context = context;
        initAdapters();
    }

    /**
     * Both adapters take the list objects created here, so refresh and the loaders change these
     * same lists.
     */
    public void initAdapters() {
        this.contacts = new ArrayList<>();
        this.recentApps = new ArrayList<>();
        recentAppAdapter = new HistoryAppAdapter(context, recentApps, new HistoryAppAdapter.OnHistoryAppSelectedListener() {
            @Override
            public void onHistoryAppSelected(Intent intent) {
                context.startActivity(intent);
                sendBroadcastUpdate();
            }
        });
        contactAdapter = new HistoryContactAdapter(context, contacts, new HistoryContactAdapter.OnContactSelectedListener() {
            @Override
            public void onContactSelected(String phone) {
                // Without CALL_PHONE a tap on a contact does nothing.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // ACTION_CALL places the call directly; FLAG_ACTIVITY_NEW_TASK lets it start from
                // a context that is not an activity.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phone));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                sendBroadcastUpdate();
            }
        });
    }

    /**
     * Sends an implicit broadcast with this action and a type extra of 3. It is sent after every
     * app launch, call and permission or settings request made from this panel.
     */
    private void sendBroadcastUpdate() {
        Intent intent = new Intent("KEY_BOARDCAST_ACTION_IOS");
        intent.putExtra("KEY_BOARDCAST_ACTION_TYPE", 3);
        context.sendBroadcast(intent);
    }

    public View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_history, null);
        contactList = rootView.findViewById(R.id.history_contacts_recyclerview);
        recentAppList = rootView.findViewById(R.id.history_recent_app_recyclerview);
        contactPermissionDeniedView = rootView.findViewById(R.id.history_panel_contact_permission_deny);
        recentAppPermissionDeniedView = rootView.findViewById(R.id.history_panel_recent_app_permission_deny);
        contactNoDataView = rootView.findViewById(R.id.history_panel_contact_no_data);
        recentAppNoDataView = rootView.findViewById(R.id.history_panel_recent_app_no_data);
        // Both lists scroll sideways and are not reversed, so position 0 is the first item at the
        // start.
        contactLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recentAppLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        contactList.setLayoutManager(contactLayoutManager);
        recentAppList.setLayoutManager(recentAppLayoutManager);
        contactPrevButton = rootView.findViewById(R.id.history_panel_contact_nav_prev);
        contactNextButton = rootView.findViewById(R.id.history_panel_contact_nav_next);
        recentAppPrevButton = rootView.findViewById(R.id.history_panel_recent_app_nav_prev);
        recentAppNextButton = rootView.findViewById(R.id.history_panel_recent_app_nav_next);
        contactList.setAdapter(contactAdapter);
        recentAppList.setAdapter(recentAppAdapter);

        // Nav buttons are recomputed when the scroll state changes, for example when a fling
        // settles, not on every scrolled pixel.
        contactList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                updateContactNav();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recentAppList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                updateRecentAppNav();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        recentAppPermissionDeniedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Usage access is granted on a system settings screen rather than through a
                // runtime permission dialog, so this label opens that screen.
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                sendBroadcastUpdate();
            }
        });

        contactPermissionDeniedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions();
                sendBroadcastUpdate();
            }
        });

        // Loads both lists now that every view exists.
        refresh();
        return rootView;
    }

    /**
     * Clears both lists and notifies the adapters first, so stale rows disappear even if no new
     * data arrives. Contacts are requested only when all three permissions are already granted;
     * otherwise the denied label is shown and stays until the user taps it.
     */
    public void refresh() {
        recentApps.clear();
        contacts.clear();
        contactAdapter.notifyDataSetChanged();
        recentAppAdapter.notifyDataSetChanged();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            contactPermissionDeniedView.setVisibility(View.VISIBLE);
        } else {
            contactPermissionDeniedView.setVisibility(View.GONE);
            requestPermissions();
        }
        loadRecentApps();
        // These calls also cover the loaders' early returns, hiding the buttons when a list stayed
        // empty.
        updateContactNav();
        updateRecentAppNav();
    }

    /**
     * Prev hides when the first visible position is 0, or -1 while nothing is laid out; next hides
     * once the last item is visible. Example: with 10 contacts and items 3 to 6 visible, both
     * buttons show; with items 6 to 9 visible, next hides.
     */
    private void updateContactNav() {
        if (contacts.size() == 0) {
            contactPrevButton.setVisibility(View.GONE);
            contactNextButton.setVisibility(View.GONE);
            return;
        }
        if (contactLayoutManager.findFirstVisibleItemPosition() <= 0) {
            contactPrevButton.setVisibility(View.GONE);
        } else {
            contactPrevButton.setVisibility(View.VISIBLE);
        }
        if (contactLayoutManager.findLastVisibleItemPosition() == contactAdapter.getItemCount() - 1) {
            contactNextButton.setVisibility(View.GONE);
        } else {
            contactNextButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateRecentAppNav() {
        if (recentApps.size() == 0) {
            recentAppPrevButton.setVisibility(View.GONE);
            recentAppNextButton.setVisibility(View.GONE);
            return;
        }
        if (recentAppLayoutManager.findFirstVisibleItemPosition() <= 0) {
            recentAppPrevButton.setVisibility(View.GONE);
        } else {
            recentAppPrevButton.setVisibility(View.VISIBLE);
        }
        if (recentAppLayoutManager.findLastVisibleItemPosition() == recentAppAdapter.getItemCount() - 1) {
            recentAppNextButton.setVisibility(View.GONE);
        } else {
            recentAppNextButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the no-data label first and shows it again only when loading finishes with no items. A
     * missing usage grant returns early and shows the denied label instead.
     */
    public void loadRecentApps() {
        recentAppNoDataView.setVisibility(View.GONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow("android:get_usage_stats",
                    android.os.Process.myUid(), context.getPackageName());
            boolean granted = mode == AppOpsManager.MODE_ALLOWED;
            // MODE_DEFAULT means the app op defers to the ordinary permission, so the
            // PACKAGE_USAGE_STATS grant decides.
            if (mode == AppOpsManager.MODE_DEFAULT) {
                granted = (context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
            }
            if (!granted) {
                recentAppPermissionDeniedView.setVisibility(View.VISIBLE);
                return;
            } else {
                recentAppPermissionDeniedView.setVisibility(View.GONE);
            }
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // We get usage stats for the last 24 hours
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, time - 1000 * 60 * 60 * 24, time);
            LinkedHashMap<String, AppItem> appsByPackage = new LinkedHashMap<>();
            // Newest first, so the insertion-ordered map keeps the most recently used app at the
            // front.
            Collections.sort(stats, new Comparator<UsageStats>() {
                @Override
                public int compare(UsageStats first, UsageStats second) {
                    return Long.compare(second.getLastTimeUsed(), first.getLastTimeUsed());
                }
            });
            for (UsageStats usageStats : stats) {
                PackageManager packageManager = context.getPackageManager();
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(usageStats.getPackageName());
                // Skips packages with no launch intent or no component, and any package already
                // added from a newer stats entry.
                if (intent == null || appsByPackage.containsKey(usageStats.getPackageName()) || intent.getComponent() == null) {
                    continue;
                }
                try {
                    ActivityInfo activityInfo = packageManager.getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA);
                    String appName = activityInfo.loadLabel(packageManager).toString();
                    Drawable icon = activityInfo.loadIcon(packageManager);
                    AppItem item = new AppItem();
                    item.setAppName(appName);
                    item.setIcon(icon);
                    item.setLaunchIntent(intent);
                    appsByPackage.put(usageStats.getPackageName(), item);
                    // Stops at 15 distinct apps; packages that fail to resolve do not count toward
                    // the limit.
                    if (appsByPackage.size() == 15) {
                        break;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
            }
            recentApps.addAll(appsByPackage.values());
            if (recentAppAdapter != null) {
                recentAppAdapter.notifyDataSetChanged();
                recentAppList.scrollToPosition(0);
                updateRecentAppNav();
            }
            if (recentApps.size() == 0) {
                recentAppNoDataView.setVisibility(View.VISIBLE);
            }
        } else {
            recentAppPermissionDeniedView.setVisibility(View.GONE);
            // Older releases read up to 15 apps from RealmStore with no usage-access check, so the
            // denied label stays hidden.
            recentApps.addAll(RealmStore.open().getRecentApps(context, 15));
            if (recentAppAdapter != null) {
                recentAppAdapter.notifyDataSetChanged();
                recentAppList.scrollToPosition(0);
                updateRecentAppNav();
            }
            if (recentApps.size() == 0) {
                recentAppNoDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses rootView's context, so createView must have run first. The result reaches
     * permissionCallback, which loads the contacts on success.
     */
    public void requestPermissions() {
        PermissionRequester.request(rootView.getContext(), new String[]{
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE}, R.string.history_contacts_rational_permission,
                new PermissionRequester.PermissionRationale()
                        .setWarningTitle("Warning!")
                        .setRationaleTitle(context.getString(R.string.history_contacts_rational_title))
                , permissionCallback);
    }

    /**
     * Returns the photo URI of the first matching contact. It returns null for a null or blank
     * number, a missing resolver or cursor, or no matching row, and returns null after logging any
     * exception.
     */
    public String lookupPhotoUri(String phone) {
        ContentResolver contentResolver;
        if (phone != null) {
            if (!(phone.trim().length() == 0 || (contentResolver = context.getContentResolver()) == null)) {
                try {
                    // The number is URI-encoded and appended to the phone lookup filter URI, and
                    // only the photo column is requested.
                    Cursor cursor = contentResolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone)), new String[]{ContactsContract.PhoneLookup.PHOTO_URI}, null, null, null);
                    if (cursor == null) {
                        return null;
                    }
                    String photoUri = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_URI)) : null;
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    return photoUri;
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        }
        return null;
    }
}
