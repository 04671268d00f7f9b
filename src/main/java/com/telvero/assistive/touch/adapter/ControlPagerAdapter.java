package com.telvero.assistive.touch.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvero.assistive.touch.panel.PanelFragment;
import com.telvero.assistive.touch.utils.view.ControlGridView;

/**
 * The floating panel's two pages, main and second, each a PanelFragment made once, so that the
 * fragment the pager shows is the one its screen's buttons act on. With control grids, the two
 * pages are instead the older grids of system controls (EditToolActivity).
 */
public class ControlPagerAdapter extends FragmentPagerAdapter {

    private final Fragment[] pages;

    public ControlPagerAdapter(FragmentManager fm) {
        this(fm, false);
    }

    public ControlPagerAdapter(FragmentManager fm, boolean controlGrids) {
        super(fm);
        pages = controlGrids ? new Fragment[]{ControlGridPage.newInstance(0), ControlGridPage.newInstance(1)}
                : new Fragment[]{PanelFragment.newInstance(0), PanelFragment.newInstance(1)};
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
        return (PanelFragment) pages[position];
    }

    /**
     * One page of controls: page 0 the main controls, page 1 the setting controls.
     */
    public static class ControlGridPage extends Fragment {

        static ControlGridPage newInstance(int page) {
            ControlGridPage fragment = new ControlGridPage();
            Bundle args = new Bundle();
            args.putInt("CONTROL_PAGE", page);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new ControlGridView(getActivity(), getArguments().getInt("CONTROL_PAGE"));
        }
    }
}
