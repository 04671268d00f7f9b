/*
 * Lets the user page through the panel screens and add or remove tiles on the screen in view.
 * onReady connects a ViewPager to ControlPagerAdapter with a circle PageIndicator and labels the
 * current page. The overridden bindBackButton, which onCreate calls after onReady, adds the page
 * listener and the two tile buttons, so it depends on the views onReady looked up. onCreate then
 * loads an interstitial that onBackPressed may show.
 */
package com.telvero.assistive.touch.v2018.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.selnedor.lib.banner.ads.AdMobController;
import com.telvero.assistive.touch.adapter.ControlPagerAdapter;
import com.telvero.assistive.touch.panel.PanelFragment;
import com.telvero.assistive.touch.v2018.base.BaseActivity;
import com.telvero.assistive.touch.v2018.view.PageIndicator;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.util.Random;

public class SettingToolActivity extends BaseActivity {
    //đối tượng khởi tạo các screen
    private ViewPager viewPager;
    private TextView screenLabel;
    private View decreaseButton;
    private View increaseButton;
    private PageIndicator pageIndicator;
    private ControlPagerAdapter pagerAdapter;


    AdMobController adsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //gắn layout
        setContentView(R.layout.activity_setting_tool);

        init();
        // Order matters: bindBackButton uses viewPager and both buttons, which stay null until
        // onReady has found them.
        onReady();

        bindBackButton();

        // admob init
        adsHelper = new AdMobController(this);
        adsHelper.initAds(this);
        adsHelper.loadInterstitial(0);
    }

    @Override
    protected void onReady() {
        super.onReady();

        //ánh xạ
        screenLabel = findViewById(R.id.setting_tool_screen);
        viewPager = findViewById(R.id.setting_tool_view_pager);
        decreaseButton = findViewById(R.id.setting_tool_decrease);
        increaseButton = findViewById(R.id.setting_tool_increase);

        //khởi tạo viewpager, pagerAdapter
        pagerAdapter = new ControlPagerAdapter(getSupportFragmentManager());

        //gắn viewpager vào pager adapter
        viewPager.setAdapter(pagerAdapter);

        //khởi tạo các gạch treo vai giao diện
        pageIndicator = findViewById(R.id.setting_tool_indicator);
        pageIndicator.setViewPager(viewPager);
        pageIndicator.setIndicatorType(PageIndicator.IndicatorType.CIRCLE);

        // Page numbers shown are one-based: the first page, index 0, is labelled with the screen
        // string followed by 1.
        screenLabel.setText(getString(R.string.setting_tool_screen) + " " + (viewPager.getCurrentItem() + 1));
    }

    /**
     * Runs the base back-button setup first, then wires the page and tile controls on top of it.
     */
    @Override
    protected void bindBackButton() {
        super.bindBackButton();

        //lăng nghe sự kiện chuyển page
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Only page selection is handled; it keeps the label in step with the page, using the
            // same one-based number as onReady.
            @Override
            public void onPageSelected(int position) {
                screenLabel.setText(getString(R.string.setting_tool_screen) + " " + (position + 1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //lăng nghe sự kiện giảm độ tác động
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the last tile from the fragment that getFragment returns for the current
                // page.
                pagerAdapter.getFragment(viewPager.getCurrentItem()).removeLastTile();
            }
        });

        //lăng nghe sự kiện tăng độ tác động
        increaseButton.setOnClickListener(new View.OnClickListener() {
            // Adds an empty tile through getItem for the current page, cast to PanelFragment; the
            // cast throws ClassCastException if that item is of another type.
            @Override
            public void onClick(View view) {
                ((PanelFragment) pagerAdapter.getItem(viewPager.getCurrentItem())).addEmptyTile();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // nextInt(5) gives 0 to 4, and only 0 and 3 are divisible by 3, so about 2 in 5 back
        // presses try to show the interstitial.
        if (new Random().nextInt(5) % 3 == 0)
            adsHelper.showInterstitial();
    }
}
