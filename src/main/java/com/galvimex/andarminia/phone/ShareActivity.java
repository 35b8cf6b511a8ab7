/*
 * A drawer screen that shows the share layout under the "menu_share" drawer entry. It uses the
 * club-others ad page and reports "/sonstiges/share" to Firebase Analytics each time the activity
 * is created.
 */
package com.galvimex.andarminia.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvimex.andarminia.R;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;

public class ShareActivity extends BaseArminiaDrawerActivity {
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ShareActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracked after super.onCreate, once per creation, so a recreated activity tracks again.
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, "/sonstiges/share");
    }

    @Override
    protected int getAdPageResourceId() {
        return R.string.ad_page_id_club_others;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public int getCurrentMenuId() {
        return R.id.menu_share;
    }
}
