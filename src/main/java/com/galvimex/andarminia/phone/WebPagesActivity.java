/*
 * Shows a WebPagesFragment for a handle passed in the launch intent, inside the drawer activity.
 * onNewIntent stores the handle and menu id, replaces the fragment in fragment_container and
 * reports a screen name for the contact and credits menus.
 */
package com.galvimex.andarminia.phone;

import android.content.Context;
import android.content.Intent;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.fragment.WebPagesFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;

public class WebPagesActivity extends BaseArminiaDrawerActivity {

    /**
     * The handle uses the same key string, "param_url", as WebActivity's address extra.
     */
    public final static String PARAM_HANDLE = "param_url";
    public final static String PARAM_MENU_ID = "param_menu_id";

    private int mCurrentMenuId = 0;
    private String mHandle;

    public static Intent getLaunchIntent(Context context, String handle, int currentMenuId) {
        return new Intent(context, WebPagesActivity.class)
                .putExtra(PARAM_HANDLE, handle)
                .putExtra(PARAM_MENU_ID, currentMenuId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        mHandle = intent.getStringExtra(PARAM_HANDLE);
        mCurrentMenuId = intent.getIntExtra(PARAM_MENU_ID, 0);
        super.onNewIntent(intent);

        // replace swaps out any fragment from an earlier intent instead of stacking a new one on
        // top.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, WebPagesFragment.newInstance(mHandle))
                .commit();

        // getScreen returns null for menu ids other than contact and credits, and those are not
        // reported.
        if (getScreen() != null) {
            FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, getScreen());
        }
    }

    @Override
    public int getCurrentMenuId() {
        return mCurrentMenuId;
    }

    public String getScreen() {
        switch (getCurrentMenuId()) {
            case R.id.menu_contact:
                return "/sonstiges/kontakt";
            case R.id.menu_credits:
                return "/sonstiges/impressum";
            default: return null;
        }
    }

    @Override
    protected int getAdPageResourceId() {
        return R.string.ad_page_id_club_others;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_container;
    }
}
