package com.cybetec.comicapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cybetec.comicapp.dagger.module.HttpModule;
import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.helpers.Constants;
import com.cybetec.comicapp.utils.UtilsTools;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import okhttp3.OkHttpClient;

/** Test helpers. waitFor runs the main looper, as Android would, until a condition holds (10 s at most). */
public final class TestUtil {
    private TestUtil() {
    }

    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return false;
    }

    /** Fills the local store from the API, as the app's catalogue sync does; returns the episodes. */
    public static List<Episode> syncCatalogue() {
        AtomicReference<List<Episode>> episodes = new AtomicReference<>();
        ApplicationController.Companion.getMInstance().initData(
                HttpModule.Companion.artefactsService(Constants.INSTANCE.getApiBaseOpen(), new OkHttpClient()),
                list -> { episodes.set(new java.util.ArrayList<>(list)); return null; });
        waitFor(() -> episodes.get() != null && !store("serie.realm").isEmpty() && !store("slide.realm").isEmpty()
                && !store("page.realm").isEmpty() && !store("background.realm").isEmpty());
        return episodes.get();
    }

    /** A finger swipe across the view: leftward turns forward, rightward back. */
    public static void swipe(android.view.View view, boolean leftward) {
        long t = android.os.SystemClock.uptimeMillis();
        float from = leftward ? 600 : 100, to = leftward ? 100 : 600;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from, 300, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, to, 300, 0));
    }

    public static Realm store(String name) {
        return Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig(name));
    }

    public static Episode episode(List<Episode> episodes, int id) {
        for (Episode e : episodes) if (e.getId() == id) return e;
        throw new IllegalArgumentException("No episode " + id);
    }
}
