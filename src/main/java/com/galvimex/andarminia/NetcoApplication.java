package com.galvimex.andarminia;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.galvimex.andsportfive.push.AlertsTagInterface;
import com.galvimex.rxmaster.SportfiveRxApplication;

import java.util.Arrays;
import java.util.List;

/**
 * The app's Application: the API client and settings (through SportfiveRxApplication), the
 * Facebook SDK and the alert tags the user can subscribe to.
 */
public class NetcoApplication extends SportfiveRxApplication implements AlertsTagInterface {

    private static final List<String> ALL_TAGS = Arrays.asList("dsc_match_highlights", "dsc_news");

    private CallbackManager mCallbackManager;

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        FacebookSdk.sdkInitialize(this);
        mCallbackManager = CallbackManager.Factory.create();
    }

    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    @Override
    public List<String> getAllTags() {
        return ALL_TAGS;
    }
}
