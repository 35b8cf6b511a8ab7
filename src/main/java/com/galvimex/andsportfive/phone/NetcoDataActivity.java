package com.galvimex.andsportfive.phone;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.util.AppHelper;

/**
 * Base of the club's screens.
 */
public abstract class NetcoDataActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppHelper.init(this);
  }

  /**
   * String resource of this screen's ad page id. 0 (the default) turns the banner and the
   * interstitial off.
   */
  protected int getAdPageResourceId() {
    return 0;
  }

  /**
   * Makes every data fragment of this screen that has a view, child fragments included, refresh
   * its data.
   */
  public void sendRefresh() {
    NetcoDataFragment.refreshAll(getSupportFragmentManager());
  }
}
