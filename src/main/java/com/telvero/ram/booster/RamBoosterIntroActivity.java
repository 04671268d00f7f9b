/*
 * Runs the intro screen: it loads a banner and an interstitial ad, sets up a five-page pager of
 * titles and messages with a row of page dots, and after 1.2 s slides the logo up. When the slide
 * ends, the pager, dots and Begin button fade in, though the button is held back two minutes while
 * ProcessUtils.enabled is set. Begin opens RamBoosterLoadingActivity and closes this screen. Every
 * delayed step goes through one Handler, which onDestroy clears.
 */
package com.telvero.ram.booster;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.selnedor.lib.util.FontManager;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

public class RamBoosterIntroActivity extends AppCompatActivity {

    private InterstitialAd interstitialAd;
    private AdView adView;
    private ImageButton beginButton;
    private ViewGroup bottomPages;
    private int[] titleIds;
    private int[] messageIds;
    private LinearLayout logoLayout;
    private ViewPager viewPager;
    /**
     * Vertical logo shift in dp; startLogoAnimation replaces it with a tablet or phone value
     * before use.
     */
    private float logoOffset = -180.0f;
    private Handler handler = new Handler();
    private TextView tipText;
    /**
     * Index of the page where the pager last came to rest, kept by the page-change listener.
     */
    private int currentPage = 0;
    private ViewPager bottomPager;
    /**
     * One fade instance, shared by the pager, the dots and the Begin button.
     */
    AlphaAnimation fadeAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        adView = findViewById(R.id.introAds);
        // The banner's visibility is set to VISIBLE only once an ad has loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

        });
        AdRequest.Builder builder = new AdRequest.Builder().addTestDevice("02020F1B14ECF4B9EE51C08A84C554C2");
        adView.loadAd(builder.build());

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interserial_id));
        AdRequest.Builder interstitialRequest = new AdRequest.Builder();
        interstitialRequest.addTestDevice("02020F1B14ECF4B9EE51C08A84C554C2");
        interstitialAd.loadAd(interstitialRequest.build());

        // Five entries each, matching getCount in IntroPagerAdapter; the page position indexes
        // both arrays.
        titleIds = new int[]{R.string.Page1Title, R.string.Page2Title, R.string.Page3Title, R.string.Page4Title, R.string.Page5Title};
        messageIds = new int[]{R.string.Page1Message, R.string.Page2Message, R.string.Page3Message, R.string.Page4Message, R.string.Page5Message};
        logoLayout = findViewById(R.id.logo_Layout);
        viewPager = findViewById(R.id.intro_view_pager);
        tipText = findViewById(R.id.textDes);
        // Same view id as viewPager, so both fields refer to one pager.
        bottomPager = findViewById(R.id.intro_view_pager);
        beginButton = findViewById(R.id.begin_button);
        bottomPages = findViewById(R.id.bottom_pages);

        bottomPager.setAdapter(new IntroPagerAdapter());
        bottomPager.setPageMargin(0);
        bottomPager.setOffscreenPageLimit(1);
        bottomPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

                // currentPage changes only when the pager is idle or settling, not on each scroll
                // frame.
                if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_SETTLING) {
                    if (currentPage != bottomPager.getCurrentItem()) {
                        currentPage = bottomPager.getCurrentItem();
                    }

                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after starting the next activity means Back does not return here; the
                // slide-left animation replaces the default transition.
                startActivity(new Intent(RamBoosterIntroActivity.this, RamBoosterLoadingActivity.class));
                RamBoosterIntroActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                RamBoosterIntroActivity.this.finish();

            }
        });

        // The logo slide starts 1200 ms after creation.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {

                startLogoAnimation();
            }
        }, 1200L);

        FontManager.applyTypeface(tipText, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("jdoe", "in onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("jdoe", "in onPause");
    }

    /** The pending logo and Begin steps go with the screen. */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("TAG", "in onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i("TAG", "in onRestoreInstanceState");
    }

    public void startLogoAnimation() {
        if (getResources().getBoolean(R.bool.isTablet)) {
            logoOffset = -235.0f;
        } else {
            logoOffset = -170.0f;
        }
        // The offset is converted from dp to pixels for the screen density, and a negative y moves
        // the logo up; fillAfter keeps it at the end position after the 1.5 s run.
        TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, ProcessUtils.dpToPxByDensity(logoOffset, this));
        anim.setDuration(1500L);
        anim.setFillAfter(true);
        logoLayout.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                tipText.setText(getResources().getString(R.string.tip));
                viewPager.setVisibility(View.VISIBLE);
                bottomPages.setVisibility(View.VISIBLE);
                fadeAnimation = new AlphaAnimation(0.2f, 1.0f);
                fadeAnimation.setDuration(500L);
                fadeAnimation.setFillAfter(true);
                viewPager.startAnimation(fadeAnimation);
                bottomPages.startAnimation(fadeAnimation);
                // When the flag is set, the button stays hidden for 120000 ms (two minutes), then
                // fades in and clears the flag, so the next showing of this screen reveals it at
                // once.
                if (ProcessUtils.enabled) {
                    beginButton.setVisibility(View.GONE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            beginButton.startAnimation(fadeAnimation);
                            beginButton.setVisibility(View.VISIBLE);
                            ProcessUtils.enabled = false;
                        }
                    }, 120000);
                } else {
                    beginButton.startAnimation(fadeAnimation);
                    beginButton.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
    }

    private class IntroPagerAdapter extends PagerAdapter {

        /**
         * instantiateItem returns the page view itself as its key, so the match is plain equality.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = View.inflate(container.getContext(),
                    R.layout.intro_view_layout, null);

            TextView text = view.findViewById(R.id.header_text);
            TextView msg = view.findViewById(R.id.message_text);

            FontManager.applyTypeface(text, 2);
            FontManager.applyTypeface(msg, 2);
            // Inserted at index 0 of the pager, then filled with the title and message for its
            // position.
            container.addView(view, 0);
            text.setText(getString(titleIds[position]));
            msg.setText(getString(messageIds[position]));

            return view;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * No adapter state is saved or restored.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        // Highlights the dot of the current page.
        @Override
        public void setPrimaryItem(ViewGroup parent, int position, Object object) {
            super.setPrimaryItem(parent, position, object);
            // Loops over the dot views, not getCount, so the size of the dot row decides how many
            // dots are updated.
            int count = bottomPages.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = bottomPages.getChildAt(i);
                if (i == position) {
                    child.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.orange_dots));
                } else {
                    child.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.white_dots));
                    // An alpha of 77 out of 255 leaves the other dots at about 30 percent opacity.
                    child.getBackground().setAlpha(77);
                }

            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view made by instantiateItem once the pager drops that page beyond its
            // offscreen limit of 1.
            container.removeView((View) object);
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // Only non-null observers reach the superclass.
            if (observer != null) {
                super.unregisterDataSetObserver(observer);
            }
        }
    }

}
