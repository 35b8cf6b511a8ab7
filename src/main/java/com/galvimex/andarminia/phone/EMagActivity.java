/*
 * Shows magazine issues in a two-column grid with pull-to-refresh. The first load and every swipe
 * go through mOnRefreshListener into loadData. loadData releases any earlier request, fetches the
 * list, reverses it and hands it to the shared adapter. The pending request is also released in
 * onDestroy.
 */
package com.galvimex.andarminia.phone;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.adapter.EMagAdapter;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andsportfive.bo.Magazine;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.Collections;
import java.util.List;

public class EMagActivity extends BaseArminiaDrawerActivity {

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, EMagActivity.class);
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Disposable disposable;

    @Override
    public int getCurrentMenuId() {
        return R.id.menu_emag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.emag_acivity;
    }

    @Override
    protected int getAdPageResourceId() {
        return R.string.ad_page_id_emag;
    }

    /**
     * One adapter lives for the whole activity, and each load replaces its data.
     */
    EMagAdapter adapter = new EMagAdapter();


    @Override
    void initViews() {
        super.initViews();

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Two columns, scrolling vertically.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        AppHelper.initSwipeRefreshLayout(mSwipeRefreshLayout, mOnRefreshListener);
        // Calling the listener directly shows the spinner and starts the first load on the same
        // path as a swipe.
        mOnRefreshListener.onRefresh();
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, "/eMag");
    }


    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mSwipeRefreshLayout.setRefreshing(true);
            loadData();
        }
    };


    private void loadData() {
        SportfiveRxApplication.releaseDisposable(disposable);
        // The previous request is released first, so only the latest load updates the adapter.
        disposable = SportfiveApi.getMediaCenterApiManager().getMagazine("Halbvier")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<Magazine>>() {

                    @Override
                    public void onSuccess(List<Magazine> magazineList) {
                        Log.d("yyy", "onSuccess " + magazineList);

                        // newest issues first
                        if (magazineList != null) {
                            // Reverses the returned list in place, so the adapter receives the
                            // issues in the opposite order from the API; a null list is passed on
                            // unchanged.
                            Collections.reverse(magazineList);
                        }
                        adapter.setData(magazineList);
                        mSwipeRefreshLayout.setRefreshing(false);

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("yyy", "onError " + e);
                        // On failure the spinner stops and the adapter keeps whatever it showed
                        // before.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });

    }


    @Override
    public void onDestroy() {
        // Releases the pending magazine request before the activity goes away.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroy();
    }
}
