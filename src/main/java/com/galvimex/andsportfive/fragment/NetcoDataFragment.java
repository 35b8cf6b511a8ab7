package com.galvimex.andsportfive.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Base of the data fragments: the view is the layout of getLayoutId().
 */
public abstract class NetcoDataFragment extends Fragment {

  protected LocalBroadcastManager mBroadcastManager;

  private Context mApplicationContext;

  /**
   * Calls refresh() on each fragment of the manager, and of their child managers, that has a
   * view.
   */
  public static void refreshAll(FragmentManager fragmentManager) {
    for (Fragment fragment : fragmentManager.getFragments()) {
      if (fragment.getView() == null) {
        continue;
      }
      if (fragment instanceof NetcoDataFragment) {
        ((NetcoDataFragment) fragment).refresh();
      }
      refreshAll(fragment.getChildFragmentManager());
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mApplicationContext = context.getApplicationContext();
    mBroadcastManager = LocalBroadcastManager.getInstance(mApplicationContext);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(getLayoutId(), container, false);
  }

  protected abstract int getLayoutId();

  /**
   * Reloads the data. Called by NetcoDataActivity.sendRefresh while the view exists.
   */
  protected void refresh() {
  }

  protected <T extends View> T findViewById(int id) {
    return getView().findViewById(id);
  }

  /**
   * The Application, from onAttach on.
   */
  protected Context getApplicationContext() {
    return mApplicationContext;
  }
}
