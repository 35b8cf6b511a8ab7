/*
 * Builds the side menu from fragment_menu and wires each entry in MENU_IDS to the hosting
 * activity. That activity both receives the taps and names the current entry.
 */
package com.galvimex.andarminia.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvimex.andarminia.R;
import com.galvimex.andsportfive.menu.MenuClickListener;

/**
 * The side menu. A tap on an entry hands its id to the hosting MenuClickListener, and the entry of
 * the current screen is marked.
 */
public class MenuFragment extends Fragment {

    /**
     * Every id here must exist in fragment_menu, since findViewById's result is used without a
     * check. An entry that is in the layout but not listed here gets neither a click handler nor a
     * selected state.
     */
    private static final int[] MENU_IDS = {R.id.menu_home, R.id.menu_match_center, R.id.menu_club, R.id.menu_news,
            R.id.menu_videos, R.id.menu_emag, R.id.menu_calendar, R.id.menu_social_hub, R.id.menu_arminia_more,
            R.id.menu_vip, R.id.menu_tips, R.id.menu_fanshop, R.id.menu_ticketshop, R.id.menu_share,
            R.id.menu_alerts, R.id.menu_xtip, R.id.menu_contact, R.id.menu_credits};

    public static MenuFragment newInstance() {
        return new MenuFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast runs in onViewCreated, so the fragment needs an attached activity that
        // implements MenuClickListener; any other host throws ClassCastException here.
        final MenuClickListener listener = (MenuClickListener) getActivity();
        for (int id : MENU_IDS) {
            View entry = view.findViewById(id);
            // Only the entry whose id equals getCurrentMenuId is selected. When R.id.menu_home is
            // current, just the home entry is marked.
            entry.setSelected(id == listener.getCurrentMenuId());
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v.getId() is the tapped entry's own id, one of MENU_IDS.
                    listener.onMenuClick(v.getId());
                }
            });
        }
    }
}
