/*
 * Shows the themes of one category in a two-column grid. newInstance stores the category key in
 * the fragment arguments. onCreate reads the key, opens a RealmStore, loads that category's
 * ThemeItem list and builds the adapter. onCreateView then inflates the layout and attaches a grid
 * layout manager and that adapter. Because onCreate runs before onCreateView, the adapter already
 * exists when it is attached.
 */
package com.telvero.assistive.touch.v2018.theme;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.v2018.adapter.ThemeListAdapter;
import com.telvero.assistive.touch.v2018.base.BaseFragment;
import com.telvero.assistive.touch.v2018.model.ThemeItem;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeFragment extends BaseFragment {

    private View rootView;

    private RecyclerView recyclerView;

    private GridLayoutManager layoutManager;

    private ThemeListAdapter adapter;

    private RealmStore settings;

    private List<ThemeItem> themes;

    private int category;

    /**
     * Creating the fragment through this factory puts the category in the arguments Bundle, which
     * Android keeps when it re-creates the fragment, so the category is restored.
     */
    public static ThemeFragment newInstance(int category) {

        ThemeFragment fragment = new ThemeFragment();

        Bundle args = new Bundle();
        args.putInt("PARAM_CATEGORY_KEY", category);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, themes is an empty list while settings and adapter stay null. The
        // grid then receives a null adapter and shows no items.
        if (args == null) {
            themes = new ArrayList<>();
            return;
        }

        // Bundle.getInt returns 0 if the key is absent.
        category = args.getInt("PARAM_CATEGORY_KEY");
        settings = RealmStore.open();
        themes = settings.getThemeItems(category);
        adapter = new ThemeListAdapter(getActivity(), themes);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_theme,container, false);

        recyclerView = rootView.findViewById(R.id.theme_recyclerview);

        // The span count of 2 lays the themes out in two columns.
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return rootView;
    }
}
