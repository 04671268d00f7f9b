package com.telvero.assistive.touch.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvero.assistive.touch.panel.PanelFragment;

/**
 * The floating panel's two pages, main and second, each a PanelFragment made once, so that the
 * fragment the pager shows is the one its screen's buttons act on.
 */
public class ControlPagerAdapter extends FragmentPagerAdapter {

    private final PanelFragment[] pages = {PanelFragment.newInstance(0), PanelFragment.newInstance(1)};

    public ControlPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    public PanelFragment getFragment(int position) {
        return pages[position];
    }
}
