/*
 * Takes a catalogue episode from its detail screen through download into ViewerActivity, then into
 * the page grid, against a local API server shared by the class. Before each test the catalogue is
 * synced and a fixed Android ID is set. Download and viewer work run off the test thread, so their
 * results are polled with waitFor. The reading position is read back through SharedParameters,
 * which hands out the page and panel as strings, counted from "0".
 */
package com.cybetec.comicapp.viewer;

import static com.cybetec.comicapp.TestUtil.episode;
import static com.cybetec.comicapp.TestUtil.swipe;
import static com.cybetec.comicapp.TestUtil.syncCatalogue;
import static com.cybetec.comicapp.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.ImageSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import com.cybetec.comicapp.ApiServerRule;
import com.cybetec.comicapp.DetailEpisodeActivity;
import com.cybetec.comicapp.R;
import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.viewer.helpers.SharedParameters;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

/** Download an episode, read it in the viewer, turn its pages and panels, and jump from the page grid. */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    /**
     * One server serves every test of the class.
     */
    @ClassRule
    public static final ApiServerRule api = new ApiServerRule();

    private Episode episode;

    @Before
    public void freeEpisode() {
        // Sets a fixed Android ID so the device identifier the app reads is the same in every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        List<Episode> episodes = syncCatalogue();
        // The episode with id 1 from the freshly synced catalogue is the one every test downloads.
        episode = episode(episodes, 1);
    }

    private DetailEpisodeActivity detail() {
        // The episode goes to the detail screen as Gson JSON under the "episode" extra. setup()
        // then runs the activity through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailEpisodeActivity.class)
                .putExtra("episode", new Gson().toJson(episode));
        return Robolectric.buildActivity(DetailEpisodeActivity.class, intent).setup().get();
    }

    /**
     * The label the detail button is expected to show once the episode is on the device.
     */
    private static String read(Activity activity) {
        return activity.getString(R.string.read);
    }

    /** Downloads the episode from its detail screen, and opens it: the intent that starts the viewer. */
    private Intent downloadAndRead() {
        DetailEpisodeActivity detail = detail();
        Button button = detail.findViewById(R.id.button);
        assertEquals(detail.getString(R.string.download), button.getText().toString());
        button.performClick();
        // The first click starts the download; the label switching from download to read marks its
        // end.
        assertTrue(waitFor(() -> read(detail).equals(button.getText().toString())));

        // Files are expected under AfricanComics in the app's external files folder, kept only
        // with the ".pri" suffix. The bare .cbz must not be left beside them.
        File folder = new File(detail.getExternalFilesDir(null), "AfricanComics");
        assertTrue(new File(folder, "episode-1.cbz.pri").exists());
        assertTrue(new File(folder, "episode-1.json.pri").exists());
        assertFalse(new File(folder, "episode-1.cbz").exists());

        // With the files present, the same button now opens the episode, and the viewer intent it
        // starts is returned.
        button.performClick();
        ShadowActivity shadow = shadowOf(detail);
        assertTrue(waitFor(() -> shadow.peekNextStartedActivity() != null));
        return shadow.getNextStartedActivity();
    }

    @Test
    public void downloadProgressReachesItsCallbackOnTheMainThread() {
        // Records, for each progress call, whether it ran on the main looper; a thread-safe list
        // is used because the calls may come from another thread.
        java.util.List<Boolean> onMain = new java.util.concurrent.CopyOnWriteArrayList<>();
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        // The download takes the JSON and archive URLs and three callbacks: a first one unused
        // here, per-percent progress, and completion. Each callback returns null as a Kotlin Unit
        // function would.
        com.cybetec.comicapp.rxhelper.PrettyFactory.INSTANCE.reactiveDownloaderTask(RuntimeEnvironment.getApplication(),
                episode.getJson_file(), episode.getZip_file(), () -> null,
                percent -> { onMain.add(android.os.Looper.myLooper() == android.os.Looper.getMainLooper()); return null; },
                () -> { done.set(true); return null; });
        assertTrue(waitFor(done::get));
        // Idling the main looper runs any progress calls still posted to it before the list is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // There must be at least one progress call, and every one must have run on the main
        // thread.
        assertTrue(!onMain.isEmpty() && !onMain.contains(false));
    }

    @Test
    public void aDownloadedEpisodeOpensInTheViewerAndTurnsByPageAndPanel() {
        Intent open = downloadAndRead();
        assertEquals(ViewerActivity.class.getName(), open.getComponent().getClassName());
        ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, open).setup().get();
        SharedParameters position = new SharedParameters(viewer);
        ImageSwitcher switcher = viewer.findViewById(R.id.viewer_switcher);
        assertNotNull(((android.widget.ImageView) switcher.getCurrentView()).getDrawable());
        // The viewer must open on page "0" and show its picture at once.
        assertEquals("0", position.getCurrentPage().get(SharedParameters.KEY_PAGE));
        Intent reading = shadowOf(viewer).getNextStartedService();
        // The service the viewer started is run by hand; its notification channel "channel1" must
        // then exist and not be muted.
        Robolectric.buildService(com.cybetec.comicapp.viewer.service.ViewerService.class, reading).create().startCommand(0, 1);
        android.app.NotificationManager notifications = viewer.getSystemService(android.app.NotificationManager.class);
        assertTrue(notifications.getNotificationChannel("channel1").getImportance() > android.app.NotificationManager.IMPORTANCE_NONE);
        // A second start with a null intent and start id 2, the way Android restarts a sticky
        // service; the test only needs it not to throw.
        Robolectric.buildService(com.cybetec.comicapp.viewer.service.ViewerService.class).create().get().onStartCommand(null, 0, 2);

        swipe(switcher, true);
        swipe(switcher, true);
        // Two forward swipes go from page 0 to page 2. A third leaves the page at 2, so the last
        // page of the three bounds the turn.
        assertEquals("2", position.getCurrentPage().get(SharedParameters.KEY_PAGE));
        swipe(switcher, true);
        assertEquals("2", position.getCurrentPage().get(SharedParameters.KEY_PAGE));

        // Switching to panel mode starts at panel "0" of the current page, 2.
        shadowOf(viewer).clickMenuItem(R.id.viewer_mode);
        assertEquals("0", position.getCurrentPanel().get(SharedParameters.KEY_SECTION));
        swipe(switcher, true);
        swipe(switcher, true);
        // Panel swipes move from panel 0 to 2 while the page stays 2, so this page must hold at
        // least three panels.
        assertEquals("2", position.getCurrentPanel().get(SharedParameters.KEY_SECTION));
        assertEquals("2", position.getCurrentPage().get(SharedParameters.KEY_PAGE));
        // A backward swipe steps one panel back, from 2 to 1.
        swipe(switcher, false);
        assertEquals("1", position.getCurrentPanel().get(SharedParameters.KEY_SECTION));
    }

    @Test
    public void theGridShowsEveryPageAndATapOpensThatPage() {
        ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, downloadAndRead()).setup().get();
        shadowOf(viewer).clickMenuItem(R.id.viewer_pages);
        Intent gridIntent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ComicPagesList.class.getName(), gridIntent.getComponent().getClassName());

        ComicPagesList grid = Robolectric.buildActivity(ComicPagesList.class, gridIntent).setup().get();
        RecyclerView pages = grid.findViewById(R.id.recycler);
        // The grid must list one item per page: three for this episode.
        assertEquals(3, pages.getAdapter().getItemCount());
        pages.measure(0, 0);
        // Measuring and laying out the list creates its view holders; without this, the lookup for
        // position 2 would find none to click.
        pages.layout(0, 0, 720, 2000);
        pages.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent jump = shadowOf(grid).getNextStartedActivity();
        // The tapped item's zero-based position travels as the "page_key" extra.
        assertEquals(2, jump.getIntExtra("page_key", -1));
        Robolectric.buildActivity(ViewerActivity.class, jump).setup();
        // The position is read through a SharedParameters over the grid, which must see the page
        // the new viewer stored.
        assertEquals("2", new SharedParameters(grid).getCurrentPage().get(SharedParameters.KEY_PAGE));
    }
}
