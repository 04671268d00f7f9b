package com.telvero.assistive.touch.panel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.v2018.view.actions.ActionGrid;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

/**
 * One page of the floating panel in edit mode (ActionGrid state 0): a tap on a tile picks its
 * action, and the screen's buttons remove the last tile or add an empty one. Page 0 is the main
 * page, page 1 the second; each offers the actions RealmStore lists for its panel type.
 */
public class PanelFragment extends Fragment {

    private ActionGrid actionGrid;

    public static PanelFragment newInstance(int page) {
        PanelFragment fragment = new PanelFragment();
        Bundle args = new Bundle();
        args.putInt("PANEL_PAGE", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_panel, container, false);
        int page = getArguments() != null ? getArguments().getInt("PANEL_PAGE", 0) : 0;
        int size = getResources().getDimensionPixelSize(R.dimen.floating_window_size);
        // Panel type 1 is the main page's list, type 2 the second page's, as ActionGrid stores
        // their slots.
        actionGrid = new ActionGrid(getActivity()).setPage(page).setState(0).setSize(size)
                .setActions(RealmStore.open().getActionControls(page == 1 ? 2 : 1));
        ((ViewGroup) rootView.findViewById(R.id.panel_fragment_content)).addView(actionGrid.getView());
        return rootView;
    }

    /**
     * The screen's decrease button: the page's last tile is removed.
     */
    public void removeLastTile() {
        if (actionGrid != null) {
            actionGrid.removeLastItem();
        }
    }

    /**
     * The screen's increase button: an empty tile is added, to be given an action by a tap.
     */
    public void addEmptyTile() {
        if (actionGrid != null) {
            actionGrid.addAddButton();
        }
    }
}
