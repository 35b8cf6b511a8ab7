/*
 * Shows social streams in a two-page pager whose pages stay in step with a radio group of tabs. An
 * end-side drawer lists one switch per social network. Each switch's state is stored as a set of
 * disabled filter keys through PreferenceUtils. Every accepted change sends the local broadcast
 * ACTION_FILTERS_LIST_UPDATED so registered receivers can react. Results delivered to this
 * activity are passed on to each SocialStreamFragment it holds.
 */
package com.galvimex.andarminia.phone;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.adapter.SocialStreamsAdapter;
import com.galvimex.andarminia.fragment.SocialStreamFragment;
import com.galvimex.andsportfive.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class SocialStreamActivity extends BaseArminiaDrawerActivity {
    public static final String ACTION_FILTERS_LIST_UPDATED = "ACTION_FILTERS_LIST_UPDATED";
    private ImageButton mOpenPlayersDrawerButton;
    private View mOpenDrawerButton;
    private RecyclerView mRecyclerView;
    private FiltersAdapter mAdapter;
    private RadioGroup mTabsRadioGroup;
    private ViewPager mViewPager;
    private DrawerLayout mDrawerLayout;
    /**
     * The list index is the pager page index. The page listener maps page to tab id, and the tab
     * listener maps tab id back to page with indexOf.
     */
    private List<Integer> mStreamsTabs = Arrays.asList(R.id.streams_team, R.id.streams_players);

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, SocialStreamActivity.class);
    }

    @Override
    void initViews() {
        super.initViews();
        mAdapter = new FiltersAdapter();
        ArrayList<Pair<String, String>> data = new ArrayList<>();
        // first is the label shown next to the switch. second is the key stored in the disabled
        // set; turning Twitter off, for example, stores "&networks[twitter]".
        data.add(Pair.create(getString(R.string.social_facebook), "&networks[facebook]"));
        data.add(Pair.create(getString(R.string.social_twitter), "&networks[twitter]"));
        mAdapter.setData(data);

        mTabsRadioGroup = (RadioGroup) findViewById(R.id.streams_types_tabs);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.player_drawer);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new SocialStreamsAdapter(this, getSupportFragmentManager()));
        mOpenDrawerButton = findViewById(R.id.open_player_drawer_button);
        mRecyclerView = (RecyclerView) findViewById(R.id.players_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        // A single button toggles the end-side drawer: it closes the drawer if it is open and
        // opens it otherwise.
        mOpenDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                    mDrawerLayout.closeDrawer(Gravity.END);
                } else {
                    mDrawerLayout.openDrawer(Gravity.END);
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking the tab fires the tab listener, which asks the pager for the page it
                // already shows. That keeps the two listeners from moving each other further.
                mTabsRadioGroup.check(mStreamsTabs.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mViewPager.setCurrentItem(mStreamsTabs.indexOf(checkedId), true);
            }
        });
    }

    /**
     * Results of requests started from this screen arrive at the activity. They are forwarded to
     * every SocialStreamFragment currently in the fragment manager, so each one can handle its own
     * request codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof SocialStreamFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected int getAdPageResourceId() {
        return R.string.ad_page_id_social;
    }

    /**
     * Binds each (label, key) pair to a row with a switch. A row is checked unless its key is in
     * the stored disabled set.
     */
    private static class FiltersAdapter extends RecyclerView.Adapter<FilterHolder> {
        private List<Pair<String, String>> mFilters;

        FiltersAdapter() {

        }

        /**
         * Copies the list, so later changes to the caller's list do not alter the rows, then
         * redraws all of them.
         */
        public void setData(ArrayList<Pair<String, String>> filters) {
            mFilters = new ArrayList<>(filters);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // All rows share one view type and one layout.
            return TYPE_HEADER_VIEW;
        }

        @Override
        public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View root = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_social_header, parent, false);
            return new FilterHolder(root);
        }

        @Override
        public void onBindViewHolder(final FilterHolder holder, int position) {
            final Pair<String, String> filter = mFilters.get(position);
            final Set<String> disabledFilters = PreferenceUtils.getDisabledSocialFilters();
            final String socialNetworkName = filter.first;
            final boolean isChecked = !disabledFilters.contains(filter.second);
            // The old listener is removed before setChecked. Otherwise a recycled row would fire
            // its previous filter's listener and write preferences during binding.
            holder.switchBox.setOnCheckedChangeListener(null);
            holder.switchBox.setChecked(isChecked);
            holder.switchBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Reads the set fresh on each change, so toggles made on other rows since
                    // binding are included.
                    final Set<String> disabledFilters = PreferenceUtils.getDisabledSocialFilters();
                    if (isChecked) {
                        disabledFilters.remove(filter.second);
                    } else {
                        // keep at least one network enabled
                        if (disabledFilters.size() == getItemCount() - 1) {
                            // With two filters, if one is already disabled, the set size 1 equals
                            // 2 - 1. Turning off the second is refused and the switch flips back.
                            // That setChecked re-runs this listener with isChecked true, which
                            // saves the unchanged set and broadcasts.
                            buttonView.setChecked(true);
                            return;
                        }
                        disabledFilters.add(filter.second);
                    }
                    PreferenceUtils.setDisabledSocialFilters(disabledFilters);
                    LocalBroadcastManager.getInstance(buttonView.getContext())
                            .sendBroadcast(new Intent(ACTION_FILTERS_LIST_UPDATED));
                    // Rebinds every row, so each switch shows the newly stored set.
                    notifyDataSetChanged();
                }
            });
            holder.title.setText(socialNetworkName);
        }

        @Override
        public int getItemCount() {
            // Returns 0 until setData has been called.
            return mFilters != null ? mFilters.size() : 0;
        }

        static private int TYPE_HEADER_VIEW = 0;
    }

    /**
     * Caches the switch and title views of one filter row.
     */
    private static class FilterHolder extends RecyclerView.ViewHolder {
        public final SwitchCompat switchBox;
        public final TextView title;

        public FilterHolder(View itemView) {
            super(itemView);
            switchBox = (SwitchCompat) itemView.findViewById(R.id.switch_box);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_social_stream;
    }

    @Override
    public int getCurrentMenuId() {
        return R.id.menu_social_hub;
    }
}
