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

/** Test helpers. waitFor runs the main looper as Android would, its clock moving with real time, until a condition holds (10 s at most). */
public final class TestUtil {
    private TestUtil() {
    }

    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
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

    /** Lays a list out tall enough for every row, and returns the row at that position. */
    public static android.view.View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts the drawer host on a screen, as the app does (side_key, from Home). */
    public static MainActivity main(String sideKey) {
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("side_key", sideKey).putExtra("from_home", true);
        return org.robolectric.Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The message of the dialog shown last (platform or AppCompat), or null when none shows. */
    public static String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        android.widget.TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_…) of the dialog shown last. */
    public static void clickDialog(int which) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        else ((android.app.AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Realm store(String name) {
        return Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig(name));
    }

    public static Episode episode(List<Episode> episodes, int id) {
        for (Episode e : episodes) if (e.getId() == id) return e;
        throw new IllegalArgumentException("No episode " + id);
    }
}
