package com.galvimex.andarminia;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galvimex.andarminia.phone.HomeActivity;
import com.galvimex.andarminia.phone.SplashActivity;

import org.junit.Test;

/**
 * The start (README): SplashActivity, the launcher, hands over to Home, which is printed as it
 * shows.
 */
public class AppStart extends ServerTestCase {

    @Test
    public void start() {
        System.out.println("API server replacement at " + server.baseUrl());
        SplashActivity splash = start(SplashActivity.class, new Intent());
        waitFor("the splash to hand over", () -> shadowOf(splash).peekNextStartedActivity() != null);
        System.out.println("Splash: " + shownTexts(splash.getWindow().getDecorView()));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        HomeActivity home = start(HomeActivity.class, next);
        waitFor("Home's data", () -> shownTexts(home.findViewById(R.id.home_videos_container)).size() > 0);
        System.out.println("Home: " + shownTexts(home.getWindow().getDecorView()));
    }
}
