package com.cybetec.comicapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @ClassRule
    public static final ApiServerRule api = new ApiServerRule();

    @Test
    public void splashLeadsHome() throws Exception {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(splash.get()).peekNextStartedActivity() != null) break;
            Thread.sleep(100);
        }
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
    }
}
