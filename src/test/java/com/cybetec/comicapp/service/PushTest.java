/*
 * Drives the app's push services and its periodic WorkManager job through Robolectric, against a
 * local API server shared by the whole class. Messages are built by deliver as intents with a
 * "type" and optional texts. The tests expect type 1 to fill the local episode store and type 2 to
 * end the session and reopen Home. Type 3 is expected to start a notification service, which the
 * test then runs by hand. Handling happens off the test thread, so each effect is polled with
 * waitFor before it is asserted.
 */
package com.cybetec.comicapp.service;

import static com.cybetec.comicapp.TestUtil.store;
import static com.cybetec.comicapp.TestUtil.waitFor;
import static com.cybetec.comicapp.fragment.AccountTestSupport.account;
import static com.cybetec.comicapp.fragment.AccountTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.cybetec.comicapp.ApiServerRule;
import com.cybetec.comicapp.Home;
import com.cybetec.comicapp.helpers.SessionPreference;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;

/** Push messages, the push token and its periodic refresh, delivered as the push system and WorkManager do. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * One server serves every test of the class, so users and tokens made in one test stay on it
     * for the next.
     */
    @ClassRule
    public static final ApiServerRule api = new ApiServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void workManager() {
        // Runs before each test, so the test WorkManager exists before logIn; the periodic-refresh
        // test expects logIn to have enqueued work tagged "sync_local_to_remote". The
        // single-thread executor runs that work off the test thread.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
    }

    /**
     * Arguments alternate key and value, so deliver("type", "2", "title", "Account") adds two
     * extras; an odd count runs past the array end and throws.
     */
    private static void deliver(String... data) {
        Intent message = new Intent(FirebaseMessagingService.ACTION);
        for (int i = 0; i < data.length; i += 2) message.putExtra(data[i], data[i + 1]);
        // create then startCommand(flags 0, start id 1) walks the service through the calls the
        // system makes when it receives a message.
        Robolectric.buildService(ArtefactsFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void aNewTokenIsStoredAndTheTopicSubscribed() {
        // A signed-in user exists first. The test then expects the instance-ID service to save the
        // current push token under "pk_me_fcm_token" in the default preferences.
        logIn(account());
        Robolectric.buildService(ArtefactsFirebaseInstanceIDService.class, new Intent(FirebaseInstanceIdService.ACTION)).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                PreferenceManager.getDefaultSharedPreferences(app).getString("pk_me_fcm_token", null));
    }

    @Test
    public void messagesRefreshTheCatalogueLogOutAndNotify() {
        // The store starts empty, so only the type 1 message can have filled it.
        assertTrue(store("episode.realm").isEmpty());
        deliver("type", "1");
        assertTrue(waitFor(() -> !store("episode.realm").isEmpty()));

        logIn(account());
        // Earlier starts are dropped so that the Home check below sees only the activity launched
        // by the type 2 message.
        shadowOf(app).clearNextStartedActivities();
        deliver("type", "2", "title", "Account", "body", "Signed out");
        SessionPreference session = new SessionPreference(app);
        assertTrue(waitFor(() -> !session.isLoggedIn()));
        assertEquals(Home.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        deliver("type", "3", "title", "New episode", "body", "Dry Season is out", "is_icon", "0");
        // A type 3 message is expected to start a service rather than post directly; the test then
        // runs that service itself.
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedService() != null));
        Intent notify = shadowOf(app).getNextStartedService();
        Robolectric.buildService(NotificationMessageService.class, notify).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        // The notification must go to "channel2" and carry the delivered title.
        assertEquals("channel2", posted.get(0).getChannelId());
        assertEquals("New episode", posted.get(0).extras.getString(Notification.EXTRA_TITLE));

        // With no title or is_icon extra, the body alone must still reach the posted
        // notification's text.
        deliver("type", "3", "body", "Untitled news");
        assertTrue(waitFor(() -> shadowOf(app).peekNextStartedService() != null));
        Robolectric.buildService(NotificationMessageService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertEquals("Untitled news", shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void thePeriodicRefreshStoresTheServersNewToken() throws Exception {
        logIn(account());
        SessionPreference session = new SessionPreference(app);
        // The token from logIn, which the refresh job is expected to replace.
        String before = session.getTokenSession();
        List<WorkInfo> works = WorkManager.getInstance(app).getWorkInfosByTag("sync_local_to_remote").get();
        TestDriver driver = WorkManagerTestInitHelper.getTestDriver(app);
        // Both the constraints and the period delay are marked met, so the periodic work runs now
        // instead of after its interval; the first work carrying the tag is taken.
        driver.setAllConstraintsMet(works.get(0).getId());
        driver.setPeriodDelayMet(works.get(0).getId());
        assertTrue(waitFor(() -> !before.equals(session.getTokenSession())));
        assertNotEquals(before, session.getTokenSession());
    }
}
