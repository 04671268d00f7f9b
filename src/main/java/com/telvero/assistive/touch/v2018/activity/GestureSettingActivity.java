/*
 * Lets the user choose which panel action each of four touch gestures triggers: single, double,
 * triple and long click. init builds the four menu rows from the stored gesture actions, and
 * onReady shows them in a list. Tapping a row remembers its gesture key and opens a grid dialog of
 * action controls. Choosing a control saves it for that gesture in RealmStore and updates that
 * row's subtitle. A banner shows only when there is a network and a banner id is configured, and
 * an interstitial may show on back.
 */
package com.telvero.assistive.touch.v2018.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnedor.lib.banner.ads.AdMobController;
import com.selnedor.lib.prefs.AppPrefs;
import com.selnedor.lib.util.AppUtils;
import com.telvero.assistive.touch.adapter.ControlGridAdapter;
import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.utils.ThemePrefs;
import com.telvero.assistive.touch.v2018.adapter.SettingMenuAdapter;
import com.telvero.assistive.touch.v2018.base.BaseActivity;
import com.telvero.assistive.touch.v2018.model.ActionControl;
import com.telvero.assistive.touch.v2018.model.SettingItem;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.util.List;
import java.util.Random;

public class GestureSettingActivity extends BaseActivity
{
    private android.app.Dialog actionDialog;
    private RecyclerView menuList;
    private SettingMenuAdapter gestureAdapter;
    private List<SettingItem> gestureItems;
    private RealmStore gestureStore;
    private String selectedGesture;
    private List<ActionControl> actionOptions;
    private ControlGridAdapter actionOptionAdapter;
    AdMobController adManager;

    @Override protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A translucent status bar with a transparent color on Lollipop and later lets the window
        // background drawable extend under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { getWindow().setStatusBarColor(Color.TRANSPARENT); }
        getWindow().setBackgroundDrawableResource(R.drawable.background);

        setContentView(R.layout.activity_gesture_setting);
        // init must run before onReady because the adapter created there wraps gestureItems.
        init();
        onReady();
        bindBackButton();

        adManager = new AdMobController(this);
        adManager.setContainerId(R.id.adsRelativeLayout);
        adManager.initAds(this);
        adManager.loadInterstitial(0);


        // The banner shows only with a network connection and a non-empty banner id; otherwise its
        // container is set to GONE so it takes no space.
        if (AppUtils.isNetworkAvailable(this, true) && !AppPrefs.getInstance(this).getAdsBannerId().isEmpty())
        {
            adManager.setBannerVisible(true);
            adManager.getBannerContainer().setVisibility(View.VISIBLE);
        }
        else
        {
            adManager.setBannerVisible(false);
            adManager.getBannerContainer().setVisibility(View.GONE);
        }
    }

    @Override protected void init()
    {
        super.init();
        gestureStore = RealmStore.open();
        // The controls offered in the dialog are loaded once and reused for every gesture.
        actionOptions = gestureStore.getActionControls(4);

        gestureItems = new java.util.ArrayList<>();
        // This is the key used before any row is tapped, and each row's listener overwrites it.
        selectedGesture = "GESTURE_ACTION_CLICK";
        // Rows are added in the order single, double, triple, long, and the dialog updates
        // subtitles by indexes 0 to 3, so the two orders must stay in step. Each subtitle is the
        // resource name of the action currently stored for that gesture.
        gestureItems.add(new SettingItem(R.string.gesture_setting_single_click,
                gestureStore.findActionControl(gestureStore.getGestureAction("GESTURE_ACTION_CLICK", 1)).getResName(),
                new android.view.View.OnClickListener()
        {
            @Override public void onClick(android.view.View view)
            {
                selectedGesture = "GESTURE_ACTION_CLICK";
                showActionDialog();
            }
        }));
        gestureItems.add(new SettingItem(R.string.gesture_setting_double_click,
                gestureStore.findActionControl(gestureStore.getGestureAction("GESTURE_ACTION_DOUBLE_CLICK", 20)).getResName(),
                new android.view.View.OnClickListener()
        {
            @Override public void onClick(android.view.View view)
            {
                selectedGesture = "GESTURE_ACTION_DOUBLE_CLICK";
                showActionDialog();
            }
        }));
        gestureItems.add(new SettingItem(R.string.gesture_setting_triple_click,
                gestureStore.findActionControl(gestureStore.getGestureAction("GESTURE_ACTION_TRIPLE_CLICK", 18)).getResName(),
                new android.view.View.OnClickListener()
        {
            @Override public void onClick(android.view.View view)
            {
                selectedGesture = "GESTURE_ACTION_TRIPLE_CLICK";
                showActionDialog();
            }
        }));
        gestureItems.add(new SettingItem(R.string.gesture_setting_long_click,
                gestureStore.findActionControl(gestureStore.getGestureAction("GESTURE_ACTION_LONG_CLICK", 21)).getResName(),
                new android.view.View.OnClickListener()
        {
            @Override public void onClick(android.view.View view)
            {
                selectedGesture = "GESTURE_ACTION_LONG_CLICK";
                showActionDialog();
            }
        }));

    }

    private void showActionDialog()
    {
        // A new dialog is built on every tap, while the grid adapter below is created once and
        // reused.
        actionDialog = new android.app.Dialog(this);
        actionDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        actionDialog.setContentView(R.layout.dialog_add_controll);
        actionDialog.setTitle(R.string.gesture_setting_select_action_control_dialog_title);
        GridView gridView = actionDialog.findViewById(R.id.grid_controlls);

        LinearLayout backLayout= actionDialog.findViewById(R.id.lyout_back);

        // The dialog background follows ThemePrefs: a fixed color in image mode, otherwise the
        // saved theme color.
        if (ThemePrefs.isImageOrColor(this)) {
            backLayout.setBackgroundColor(Color.parseColor("#28323b"));
        } else {
            backLayout.setBackgroundColor(Color.parseColor(ThemePrefs.getBackgroundColor(this)));
        }

        if (actionOptionAdapter == null) { actionOptionAdapter = new ControlGridAdapter(this, actionOptions); }
        gridView.setAdapter(actionOptionAdapter);
        gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
        {
            @Override public void onItemClick(android.widget.AdapterView<?> parent, android.view.View itemView, int position, long id)
            {
                // Grid positions map directly onto actionOptions because the adapter was built
                // from the same list.
                ActionControl selectedControl = actionOptions.get(position);
                // The gesture key captured when the row was tapped decides which gesture is saved.
                gestureStore.saveGestureAction(selectedGesture, selectedControl.getActionId());
                if (selectedGesture.equals("GESTURE_ACTION_CLICK")) { gestureItems.get(0).setSubtitle(selectedControl.getResName()); }
                else if (selectedGesture.equals("GESTURE_ACTION_DOUBLE_CLICK")) { gestureItems.get(1).setSubtitle(selectedControl.getResName()); }
                else if (selectedGesture.equals("GESTURE_ACTION_TRIPLE_CLICK")) { gestureItems.get(2).setSubtitle(selectedControl.getResName()); }
                else if (selectedGesture.equals("GESTURE_ACTION_LONG_CLICK")) { gestureItems.get(3).setSubtitle(selectedControl.getResName()); }
                // Refreshes the list so the new subtitle appears, then closes the dialog.
                gestureAdapter.notifyDataSetChanged();
                actionDialog.dismiss();
            }
        });
        actionDialog.show();
    }

    @Override
    protected void onReady(){
        super.onReady();
		ImageView imgHeader= findViewById(R.id.app_header_background);
		ViewGroup.LayoutParams headerParams=imgHeader.getLayoutParams();
		int width = getResources().getDisplayMetrics().widthPixels;
        // Keeps the header at a 680:340 ratio, that is half the screen width; a screen 1080 pixels
        // wide gives a header 540 pixels high.
        int height=(width*340)/680;
        headerParams.height=height;
		imgHeader.setLayoutParams(headerParams);
		imgHeader.setScaleType(ImageView.ScaleType.FIT_XY);

        menuList = findViewById(R.id.gesture_setting_item_menu_list);
        menuList.setLayoutManager(new LinearLayoutManager(this));
        gestureAdapter = new SettingMenuAdapter(this, gestureItems);
        menuList.setAdapter(gestureAdapter);
    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();
            // occasionally show an interstitial when leaving
            Random random = new Random();
            // nextInt(5) yields 0 to 4, and only 0 and 3 pass roll%3==0, so the interstitial is
            // shown on about two of every five exits.
            int roll = random.nextInt(5);
            if(roll%3==0){
                adManager.showInterstitial();
            }
    }
}
