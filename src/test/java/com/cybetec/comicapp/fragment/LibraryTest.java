/*
 * Robolectric tests of LibFragment as MainActivity opens it for the Library entry, using the
 * catalogue served by ApiServerRule. Before each test the library is opened, and the test waits
 * until its adapter holds six items: the banner plus five episodes. rowOf maps an episode id to
 * its on-screen row by scanning the adapter's filtered list after the banner slot. The tests cover
 * the banner and the grid/list switch, search, the cart, liking while logged out, swiping a row to
 * its series, and deleting downloaded files.
 */
package com.cybetec.comicapp.fragment;

import static com.cybetec.comicapp.TestUtil.main;
import static com.cybetec.comicapp.TestUtil.row;
import static com.cybetec.comicapp.TestUtil.store;
import static com.cybetec.comicapp.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetec.comicapp.ApiServerRule;
import com.cybetec.comicapp.ConnexionRegisterActivity;
import com.cybetec.comicapp.MainActivity;
import com.cybetec.comicapp.R;
import com.cybetec.comicapp.Serie_episodesActivity;
import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.helpers.CustomSharedPreference;
import com.cybetec.comicapp.model.realm.EpisodeDTO;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;

/** The library, as the drawer host opens it, on the API stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @ClassRule
    public static final ApiServerRule api = new ApiServerRule();

    /**
     * Replaced by openLibrary before every test.
     */
    private MainActivity main;

    /**
     * Looked up by tag rather than by container id.
     */
    private LibFragment library() {
        return (LibFragment) main.getSupportFragmentManager().findFragmentByTag(LibFragment.TAG);
    }

    /** The row of the episode with this id; the list holds the banner first. */
    private View rowOf(int episodeId) {
        LibFragment lib = library();
        // Starts at 1 because index 0 is the banner, and the list index is used as the row
        // position. It therefore finds a row only while the banner occupies index 0.
        for (int i = 1; i < lib.adapter.episodesFiltered.size(); i++)
            if (lib.adapter.episodesFiltered.get(i).getId() == episodeId) return row(lib.recyclerView, i);
        throw new AssertionError("No row for episode " + episodeId);
    }

    @Before
    public void openLibrary() {
        main = main("Library");
        // Waits for the fragment, its adapter and six items, because the catalogue sync that fills
        // the list ends asynchronously.
        assertTrue(waitFor(() -> library() != null && library().adapter != null && library().adapter.getItemCount() == 6));
    }

    @Test
    public void theLibrarySyncsTheCatalogueAndListsItUnderItsBanner() {
        // Opening the library has synced all five catalogue episodes into episode.realm.
        assertEquals(5, store("episode.realm").where(EpisodeDTO.class).findAll().size());
        LibFragment lib = library();
        // The banner is held as an entry with an empty title at index 0.
        assertEquals("", lib.adapter.episodesFiltered.get(0).getTitle());
        // The banner slider has two slides, and the second carries the new-season caption.
        assertEquals(2, lib.adapter.customSliderAdapter.getCount());
        assertEquals("New season of The Baobab Guardians", lib.adapter.customSliderAdapter.slides.get(1).getSecond());

        // The grid and list toggles sit in the banner row, row 0.
        row(lib.recyclerView, 0).findViewById(R.id.gridMode1).performClick();
        assertTrue(lib.adapter.isGridMode);
        row(lib.recyclerView, 0).findViewById(R.id.listMode1).performClick();
        assertFalse(lib.adapter.isGridMode);
    }

    @Test
    public void searchFiltersTheListAndOpeningAResultPutsTheBannerBackInItsSlot() {
        android.view.MenuItem item = ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // Focusing the search field removes the banner, so filtered results start at index 0.
        search.findViewById(androidx.appcompat.R.id.search_src_text).requestFocus();
        LibFragment lib = library();
        assertFalse(lib.adapter.hasHeader());
        // "douala" leaves episode 3 alone.
        search.setQuery("douala", false);
        assertTrue(waitFor(() -> lib.adapter.episodesFiltered.size() == 1));
        assertEquals(3, lib.adapter.episodesFiltered.get(0).getId());

        // Opening a result puts the banner back at index 0, and the item count again matches the
        // filtered list. Queued intents are then cleared so the next one read comes from the click
        // on episode 3.
        row(lib.recyclerView, 0).findViewById(R.id.listItem).performClick();
        assertTrue(lib.adapter.hasHeader());
        assertEquals("", lib.adapter.episodesFiltered.get(0).getTitle());
        assertEquals(lib.adapter.episodesFiltered.size(), lib.adapter.getItemCount());
        shadowOf(main).clearNextStartedActivities();
        rowOf(3).findViewById(R.id.listItem).performClick();
        // The episode is passed to the started activity as JSON in the episode extra.
        assertEquals(3, new com.google.gson.Gson().fromJson(shadowOf(main).getNextStartedActivity().getStringExtra("episode"), Episode.class).getId());
    }

    @Test
    public void aPriceTapPutsThePaidEpisodeInTheCartWhichTheMenuOpens() {
        // Episode 2 is paid, so its button shows the price with the XAF currency.
        Button price = rowOf(2).findViewById(R.id.btnprice1);
        assertEquals("500.0 XAF", price.getText().toString());
        // The tap puts the episode in the cart: the label becomes in_cart and the cart preference
        // holds one entry.
        price.performClick();
        assertEquals(main.getString(R.string.in_cart), price.getText().toString());
        assertEquals(1, new CustomSharedPreference(main).getSize());

        android.view.MenuItem cart = ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_shop);
        // With an item in the cart, the cart menu icon is expected to be a BitmapDrawable.
        assertTrue(cart.getIcon() instanceof android.graphics.drawable.BitmapDrawable);
        library().onOptionsItemSelected(cart);
        assertEquals(com.cybetec.comicapp.CartActivity.class.getName(), shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likingWhileLoggedOutOffersTheLoginScreen() {
        // While logged out, the like toggle shows a dialog with the to_like message. Its positive
        // button opens the login screen tagged MY_ACCOUNT_FRAG.
        rowOf(1).findViewById(R.id.toggle).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.to_like), shadowOf(dialog).getMessage().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's click result in the recorded activity start.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(ConnexionRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("MY_ACCOUNT_FRAG", login.getStringExtra("tag"));
    }

    @Test
    public void swipingARowOpensItsSeries() throws Exception {
        LibFragment lib = library();
        RecyclerView list = lib.recyclerView;
        View row = rowOf(3);
        // The loop does not stop at a match, so callback ends as the last ItemTouchHelper's, read
        // through its private mCallback field.
        ItemTouchHelper.Callback callback = null;
        for (int i = 0; i < list.getItemDecorationCount(); i++)
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field field = ItemTouchHelper.class.getDeclaredField("mCallback");
                field.setAccessible(true);
                callback = (ItemTouchHelper.Callback) field.get(list.getItemDecorationAt(i));
            }
        // Calls onSwiped directly instead of simulating a drag. A right swipe on episode 3 opens
        // its series, 2, titled Douala Nights.
        callback.onSwiped(list.getChildViewHolder(row), ItemTouchHelper.RIGHT);
        Intent series = shadowOf(main).getNextStartedActivity();
        assertEquals(Serie_episodesActivity.class.getName(), series.getComponent().getClassName());
        assertEquals(2, series.getIntExtra("serie_key", 0));
        assertEquals("Douala Nights", series.getStringExtra("title_key"));

        // Second case: after a sync, filtering to episode 3 puts it on row 0 with no banner. A
        // swipe there must still resolve to series 2.
        com.cybetec.comicapp.TestUtil.syncCatalogue();
        android.view.MenuItem item = ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        search(item).findViewById(androidx.appcompat.R.id.search_src_text).requestFocus();
        search(item).setQuery("douala", false);
        assertTrue(waitFor(() -> lib.adapter.getItemCount() == 1));
        callback.onSwiped(list.getChildViewHolder(row(list, 0)), ItemTouchHelper.RIGHT);
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("serie_key", 0));
    }

    private static SearchView search(android.view.MenuItem item) {
        return (SearchView) item.getActionView();
    }

    @Test
    public void freeingUpSpaceDeletesADownloadedEpisodesFiles() throws Exception {
        // Creates empty zip and json files named like a downloaded episode 1.
        File folder = new File(main.getExternalFilesDir(null), "AfricanComics");
        folder.mkdirs();
        File zip = new File(folder, "episode-1.cbz.pri"), json = new File(folder, "episode-1.json.pri");
        assertTrue(zip.createNewFile() && json.createNewFile());
        View row = rowOf(1);
        // The long click on the row precedes choosing the delete item, as a context menu would.
        row.findViewById(R.id.listItem).performLongClick();
        library().onContextItemSelected(new RoboMenuItem(R.id.action_delete_files));
        // Both the zip and the json file must be deleted.
        assertFalse(zip.exists());
        assertFalse(json.exists());
    }
}
