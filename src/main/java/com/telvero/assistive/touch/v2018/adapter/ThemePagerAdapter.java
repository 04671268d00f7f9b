/*
 * Supplies a pager with one theme fragment per category, created from that category's key, and
 * titles each page in the stored language. The language is read once from the settings store when
 * the adapter is built, and the store is closed straight after.
 */
package com.telvero.assistive.touch.v2018.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selnedor.lib.AppLog;
import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.v2018.model.ThemeCategory;
import com.telvero.assistive.touch.v2018.theme.ThemeFragment;

import java.util.List;

public class ThemePagerAdapter extends FragmentPagerAdapter {
    private List<ThemeCategory> items;
    private int language;

    public ThemePagerAdapter(FragmentManager fm, List<ThemeCategory> items) {
        super(fm);
        this.items = items;
        AppLog.debug("ThemePagerAdapterSIZE>>>", items.size());
        RealmStore store = RealmStore.open();
        language = store.getIntSetting("APP_SETTING_LANGUAGE", 0);
        store.close();
    }

    @Override
    public Fragment getItem(int position) {
        return ThemeFragment.newInstance(items.get(position).getKey());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Language 1 gives the Vi name; 0 and every other value give the default name.
        switch (language) {
            case 0:
                return items.get(position).getDisplayName();
            case 1:
                return items.get(position).getDisplayNameVi();
            default:
                return items.get(position).getDisplayName();
        }
    }
}
