/*
 * Checks the path from launch to Home, then Home's search and buttons, under Robolectric with
 * native graphics and against the API server held by the class rule. start() builds SplashScreen
 * from the launcher intent and waits until the splash queues its next activity. It then checks
 * that this activity is Home and that the splash is finishing, and builds Home from that same
 * intent. The first two tests go through start(); the others build Home directly. The tests share
 * the Realm files read with TestUtil.store and the application's queue of started activities,
 * which is cleared before a click so the next intent read belongs to that click.
 */
package com.cybetec.comicapp;

import static com.cybetec.comicapp.TestUtil.store;
import static com.cybetec.comicapp.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.cybetec.comicapp.custom_views.DelayAutoCompleteTextView;
import com.cybetec.comicapp.entity.Background;
import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.fragment.AccountTestSupport;
import com.google.gson.Gson;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher, the splash, and Home with its search and buttons. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * A JUnit class rule wraps the whole class, so this one ApiServerRule instance serves every
     * test below.
     */
    @ClassRule
    public static final ApiServerRule api = new ApiServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app's launcher activity, follows the splash, and returns Home. */
    static Home start(Application app) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // peek leaves the intent queued; waitFor runs the main looper, for up to 10 s, until the
        // splash has started something, and only then is the intent taken off the queue.
        assertTrue(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Home is built from the splash's own intent, so any extras the splash put on it reach
        // Home.
        return Robolectric.buildActivity(Home.class, next).setup().get();
    }

    @Test
    public void theLauncherFetchesTheBackgroundAndHomeShowsItsCaption() {
        Home home = start(app);
        Background background = store("background.realm").where(Background.class).findFirst();
        assertEquals("Savannah at dawn", background.getTheme());
        // The caption is the theme in double quotes, followed by " by " and the author.
        assertEquals("\"Savannah at dawn\" by Awa Ndiaye", ((TextView) home.findViewById(R.id.textView)).getText().toString());
        android.view.View field = home.findViewById(R.id.editText2);
        // The field's background becomes a ColorDrawable only some time after setup, so the test
        // polls for it before reading the colour.
        assertTrue(waitFor(() -> field.getBackground() instanceof android.graphics.drawable.ColorDrawable));
        int colour = ((android.graphics.drawable.ColorDrawable) field.getBackground()).getColor();
        // The account button's text takes the same colour as the search field's background.
        assertEquals(colour, ((android.widget.Button) home.findViewById(R.id.button3)).getCurrentTextColor());
    }

    @Test
    public void aLongPressOffersToSetTheBackgroundAsWallpaper() throws Exception {
        Home home = start(app);
        android.view.View image = home.findViewById(R.id.home_main_frame);
        assertTrue(waitFor(() -> home.findViewById(R.id.editText2).getBackground() instanceof android.graphics.drawable.ColorDrawable));
        long t = android.os.SystemClock.uptimeMillis();
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 200, 200, 0));
        // Moving the main looper on by a second lets the long-press timeout fire while the finger
        // is still down.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        image.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 200, 200, 0));
        // The popup is reachable only through the private field popupWindow, so renaming that
        // field breaks this test.
        java.lang.reflect.Field field = Home.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        android.widget.PopupWindow popup = (android.widget.PopupWindow) field.get(home);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.wallpaper_home).performClick();
        // Robolectric 4.18.1 cannot make a WallpaperManager on SDK 35, so the run stops at the question.
        assertEquals(home.getString(R.string.home_screen_alert_question), TestUtil.dialogMessage());
    }

    @Test
    public void searchFetchesTheCatalogueOnlineAndLeadsToTheEpisode() {
        // Built without the splash, Home starts with no stored episodes, as the next line checks.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertTrue(store("episode.realm").isEmpty());
        DelayAutoCompleteTextView search = home.findViewById(R.id.editText2);
        search.requestFocus();
        // Typing with no catalogue stored makes Home fetch it online; the wait ends once
        // episode.realm has rows.
        search.setText("water");
        assertTrue(waitFor(() -> !store("episode.realm").isEmpty()));
        // Changing the text makes the field filter again, now over the filled store, where exactly
        // one episode matches.
        search.setText("water ");
        assertTrue(waitFor(() -> search.getAdapter().getCount() == 1));
        assertEquals("The Baobab Guardians #2", ((Episode) search.getAdapter().getItem(0)).getTitle());
        shadowOf(app).clearNextStartedActivities();
        // The item listener is called directly, with a ListView on the field's adapter in place of
        // the drop-down, so position 0 is the single match.
        android.widget.ListView dropDown = new android.widget.ListView(home);
        dropDown.setAdapter(search.getAdapter());
        search.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailEpisodeActivity.class.getName(), detail.getComponent().getClassName());
        // The episode travels as Gson JSON in the "episode" extra; its id 2 matches the title
        // "#2".
        assertEquals(2, new Gson().fromJson(detail.getStringExtra("episode"), Episode.class).getId());
    }

    @Test
    public void theLibraryButtonOpensTheLibraryOnceThePermissionsAreGranted() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.button4).performClick();
        // With nothing granted, the click asks for permissions instead of opening the library, and
        // READ_EXTERNAL_STORAGE comes first.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // From here Robolectric makes startActivity fail for any intent that no declared activity
        // resolves.
        shadowOf(app).checkActivities(true);
        // A denial is fed back by hand; EasyPermissions then starts its settings-dialog holder,
        // which the next line builds so that its dialog shows the rationale.
        home.onRequestPermissionsResult(123, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {android.content.pm.PackageManager.PERMISSION_DENIED});
        Robolectric.buildActivity(pub.devrel.easypermissions.AppSettingsDialogHolderActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals(home.getString(R.string.urgent_perms_rationale), TestUtil.dialogMessage());

        // With these five permissions granted, the same click starts MainActivity on the Library
        // side instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        home.findViewById(R.id.button4).performClick();
        Intent library = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), library.getComponent().getClassName());
        assertEquals("Library", library.getStringExtra("side_key"));
    }

    @Test
    public void theAccountButtonLeadsToLoginOrToMyAccount() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // With no session, the account button goes to the login screen.
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.button3).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(ConnexionRegisterActivity.class.getName(), login.getComponent().getClassName());

        // The test WorkManager has to exist before logging in, because a login enqueues work
        // tagged sync_local_to_remote.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        AccountTestSupport.logIn(AccountTestSupport.account());
        shadowOf(app).clearNextStartedActivities();
        home.findViewById(R.id.button3).performClick();
        Intent account = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), account.getComponent().getClassName());
        // Once logged in, the same button opens MainActivity on its "Connexion" side, which shows
        // MyAccountFragment after the main looper has run the fragment transaction.
        assertEquals("Connexion", account.getStringExtra("side_key"));
        MainActivity shown = Robolectric.buildActivity(MainActivity.class, account).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof com.cybetec.comicapp.fragment.MyAccountFragment);
    }
}
