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
        waitFor("the splash to hand over", splash::isFinishing);
        System.out.println("Splash: " + shownTexts(splash.getWindow().getDecorView()));
        // The first started intent is the splash's location permission request.
        Intent next;
        do {
            next = shadowOf(splash).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        assertNotNull(next);
        HomeActivity home = start(HomeActivity.class, next);
        waitFor("Home's data", () -> shownTexts(home.findViewById(R.id.home_videos_container)).size() > 0);
        System.out.println("Home: " + shownTexts(home.getWindow().getDecorView()));
    }
}
