/*
 * Robolectric tests that drive MainActivity and the screens it hosts against the catalogue served
 * by ApiServerRule. Most tests first call syncCatalogue() to fill the local Realm stores. Helpers
 * read the fragment currently in content_frame after idling the main looper, fetch its list_view
 * RecyclerView, and click drawer entries by label. ids() reduces adapter data to episode ids so
 * assertions compare plain integer lists. The tests cover drawer navigation and back handling,
 * kind and style filtering, series search and opening a series, and a row rebound mid-download.
 * They also cover the offline library, strips, true strips with likes stored in the realtime
 * database, partial refreshes that keep other records, and an unreachable server.
 */
package com.cybetec.comicapp.fragment;

import static com.cybetec.comicapp.TestUtil.main;
import static com.cybetec.comicapp.TestUtil.row;
import static com.cybetec.comicapp.TestUtil.store;
import static com.cybetec.comicapp.TestUtil.syncCatalogue;
import static com.cybetec.comicapp.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetec.comicapp.ApiServerRule;
import com.cybetec.comicapp.ApplicationController;
import com.cybetec.comicapp.MainActivity;
import com.cybetec.comicapp.R;
import com.cybetec.comicapp.Serie_episodesActivity;
import com.cybetec.comicapp.TrueStripViewerActivity;
import com.cybetec.comicapp.adapter.OneShotAdapter;
import com.cybetec.comicapp.adapter.SerieEpisodeAdapter;
import com.cybetec.comicapp.adapter.SerieRecyclerAdapter;
import com.cybetec.comicapp.adapter.TrueStripAdapter;
import com.cybetec.comicapp.dagger.module.HttpModule;
import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.helpers.Constants;
import com.cybetec.comicapp.model.realm.EpisodeDTO;
import com.cybetec.comicapp.model.realm.PageDTO;
import com.cybetec.comicapp.model.realm.SerieDTO;
import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.google.firebase.database.DataSnapshot;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

/** The drawer, the series, strips, true strips, kinds and styles, on the API stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * One server for the whole class, shared by every test here; the expected ids and counts below
     * are those of its catalogue.
     */
    @ClassRule
    public static final ApiServerRule api = new ApiServerRule();

    /**
     * Idles the main looper first so pending fragment transactions are committed, then returns
     * whatever fragment occupies content_frame, or null if none does.
     */
    private static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Requires the shown fragment to have a view containing list_view; a missing fragment or view
     * fails with a NullPointerException.
     */
    private static RecyclerView list(MainActivity main) {
        return shown(main).getView().findViewById(R.id.list_view);
    }

    /** Clicks a drawer group, or a child of an open group, by its label. */
    private static void clickDrawer(MainActivity main, String label) {
        ExpandableListView drawer = main.findViewById(R.id.expandableListView);
        android.widget.ExpandableListAdapter menu = drawer.getExpandableListAdapter();
        for (int g = 0; g < menu.getGroupCount(); g++) {
            if (label.equals(((com.cybetec.comicapp.entity.MenuModel) menu.getGroup(g)).menuName)) {
                drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
                return;
            }
            for (int c = 0; drawer.isGroupExpanded(g) && c < menu.getChildrenCount(g); c++)
                if (label.equals(((com.cybetec.comicapp.entity.MenuModel) menu.getChild(g, c)).menuName)) {
                    drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                    return;
                }
        }
        throw new AssertionError("No drawer entry " + label);
    }

    /**
     * Items that are not Episode instances are skipped, so banner or header entries in adapter
     * data never appear in the id list.
     */
    private static List<Integer> ids(List<?> episodes) {
        List<Integer> out = new ArrayList<>();
        for (Object e : episodes) if (e instanceof Episode) out.add(((Episode) e).getId());
        return out;
    }

    @Test
    public void theDrawerSwapsScreensOpensKindsAndGoesBackToTheLibrary() {
        // Fills the local stores before the activity opens so the screens read synced data.
        syncCatalogue();
        MainActivity main = main("Series");
        assertTrue(shown(main) instanceof SerieFragment);
        ExpandableListView drawer = main.findViewById(R.id.expandableListView);
        // The drawer is expected to hold nine top-level groups.
        assertEquals(9, drawer.getExpandableListAdapter().getGroupCount());

        ((androidx.drawerlayout.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(androidx.core.view.GravityCompat.START, false);
        // Each drawer click is preceded by opening the drawer without animation, so it is open at
        // once as a user would have it.
        clickDrawer(main, main.getString(R.string.strip_left));
        assertTrue(shown(main) instanceof StripFragment);
        ((androidx.drawerlayout.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(androidx.core.view.GravityCompat.START, false);
        // Clicking the kind group expands it, which makes its Humour child reachable for the next
        // clickDrawer call.
        clickDrawer(main, main.getString(R.string.kind_left));
        clickDrawer(main, "Humour");
        Fragment kind = shown(main);
        assertTrue(kind instanceof KindFragment);
        // The kind screen gets its label through the kind_value argument; in the served catalogue
        // only episodes 4 and 5 match Humour, in that order.
        assertEquals("Humour", kind.getArguments().getString("kind_value"));
        assertEquals(List.of(4, 5), ids(((OneShotAdapter) list(main).getAdapter()).episodes));

        ((androidx.drawerlayout.widget.DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawer(androidx.core.view.GravityCompat.START, false);
        // The first back press returns from the kind screen to the library, and the second
        // finishes the activity.
        main.onBackPressed();
        assertTrue(shown(main) instanceof LibFragment);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void kindAndStyleScreensTakeAnIdALabelOrNothing() {
        syncCatalogue();
        MainActivity main = main("Style");
        // Opened from the drawer with no id or label, the style screen lists five items.
        assertEquals(5, ((OneShotAdapter) list(main).getAdapter()).getItemCount());
        // Selecting style id 1 labelled Manga narrows the list to episode 3 alone.
        main.displaySelectedScreen("style", 1, "Manga");
        assertEquals(List.of(3), ids(((OneShotAdapter) list(main).getAdapter()).episodes));

        // A KindFragment given only a kind_value label and no id still filters, here to episodes 1
        // and 2. commitNow applies the replace synchronously so list() sees the new fragment at
        // once.
        KindFragment byLabel = new KindFragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("kind_value", "Fantasy");
        byLabel.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, byLabel).commitNow();
        assertEquals(List.of(1, 2), ids(((OneShotAdapter) list(main).getAdapter()).episodes));
    }

    @Test
    public void theSeriesListSearchesAndLeadsToTheSeriesEpisodes() {
        syncCatalogue();
        MainActivity main = main("Series");
        // The series adapter may be set after the screen appears, so the test waits before reading
        // it.
        assertTrue(waitFor(() -> list(main).getAdapter() != null));
        // A supplier re-reads the adapter on every check instead of keeping one reference.
        java.util.function.Supplier<SerieRecyclerAdapter> series = () -> (SerieRecyclerAdapter) list(main).getAdapter();
        assertEquals(2, series.get().getItemCount());

        android.view.MenuItem item = ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // Expanding the search action and idling the looper attaches its SearchView before a query
        // is typed.
        item.expandActionView();
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = (SearchView) item.getActionView();
        // "douala" matches one series and "baobab" matches another, checked to be id 1. The empty
        // query restores both.
        search.setQuery("douala", false);
        assertTrue(waitFor(() -> series.get().getItemCount() == 1));
        search.setQuery("baobab", false);
        assertTrue(waitFor(() -> series.get().getItemCount() == 1 && series.get().getSeries().get(0).getId() == 1));
        search.setQuery("", false);
        assertTrue(waitFor(() -> series.get().getItemCount() == 2));

        // Row 0 starts Serie_episodesActivity. Robolectric only records started intents, so the
        // test builds that activity itself from the recorded intent.
        row(list(main), 0).findViewById(R.id.serie_root).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Serie_episodesActivity.class.getName(), open.getComponent().getClassName());
        Serie_episodesActivity serie = Robolectric.buildActivity(Serie_episodesActivity.class, open).setup().get();
        RecyclerView episodes = serie.findViewById(R.id.serie_recycler);
        SerieEpisodeAdapter adapter = (SerieEpisodeAdapter) episodes.getAdapter();
        // Row 0 is series 2, whose only episode is 3; its title extra must appear on the first
        // episode row.
        assertEquals(2, open.getIntExtra("serie_key", 0));
        assertEquals(List.of(3), ids(adapter.getData()));
        assertEquals(open.getStringExtra("title_key"), ((TextView) row(episodes, 0).findViewById(R.id.serie_title)).getText().toString());
    }

    @Test
    public void aSeriesRowReboundDuringADownloadShowsItsOwnEpisode() {
        // Sets a fixed ANDROID_ID before the catalogue sync and the download below run.
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "device-1");
        syncCatalogue();
        // Opens series 1 directly, with empty cover and description extras.
        Intent open = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Serie_episodesActivity.class)
                .putExtra("serie_key", 1).putExtra("title_key", "The Baobab Guardians").putExtra("cover_key", "").putExtra("description_key", "");
        Serie_episodesActivity serie = Robolectric.buildActivity(Serie_episodesActivity.class, open).setup().get();
        RecyclerView episodes = serie.findViewById(R.id.serie_recycler);
        SerieEpisodeAdapter adapter = (SerieEpisodeAdapter) episodes.getAdapter();
        // ids() drops non-episode items, so adding 1 turns an index among episodes into the row
        // position when one leading row precedes them. For example, episode 1 at index 0 is on row
        // 1.
        int free = ids(adapter.getData()).indexOf(1) + 1, paid = ids(adapter.getData()).indexOf(2) + 1;
        RecyclerView.ViewHolder holder = episodes.getChildViewHolder(row(episodes, free));
        android.widget.Button button = holder.itemView.findViewById(R.id.btnprice1);
        String price = ((TextView) row(episodes, paid).findViewById(R.id.btnprice1)).getText().toString();
        // Starts the free episode's download, then rebinds that same holder to the paid episode,
        // as RecyclerView does when it recycles a row.
        button.performClick();
        adapter.onBindViewHolder(holder, paid);
        assertEquals(View.VISIBLE, button.getVisibility());
        // A finished download is detected by its .cbz.pri file under AfricanComics in the app's
        // external files directory.
        java.io.File zip = new java.io.File(serie.getExternalFilesDir(null), "AfricanComics/episode-1.cbz.pri");
        assertTrue(waitFor(zip::exists));
        // After the download ends and its main-thread callbacks run, the rebound button must still
        // show the paid episode's price rather than state from episode 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(price, button.getText().toString());
    }

    @Test
    public void theLibraryOfflineWithNothingStoredTakesASearchAndADrag() throws Exception {
        // With no active network and no sync, the library takes its offline path and shows the
        // notInternet view.
        android.net.ConnectivityManager network = org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity main = main("Library");
        shadowOf(Looper.getMainLooper()).idle();
        LibFragment library = (LibFragment) main.getSupportFragmentManager().findFragmentByTag(LibFragment.TAG);
        assertEquals(View.VISIBLE, library.requireView().findViewById(R.id.notInternet).getVisibility());

        android.view.MenuItem item = ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        // Focusing the search field and then pressing its close button runs the search open and
        // close paths on an empty library.
        search.findViewById(androidx.appcompat.R.id.search_src_text).requestFocus();
        search.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        // ItemTouchHelper keeps its callback in the private mCallback field, read here by
        // reflection. The helper is expected to be the list's first item decoration, and swiping
        // must be disabled offline with nothing stored.
        java.lang.reflect.Field field = androidx.recyclerview.widget.ItemTouchHelper.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        assertEquals(false, ((androidx.recyclerview.widget.ItemTouchHelper.Callback) field.get(library.recyclerView.getItemDecorationAt(0))).isItemViewSwipeEnabled());
    }

    @Test
    public void theStripsScreenListsTheEpisodesOfStripSeries() {
        syncCatalogue();
        MainActivity main = main("Strip");
        assertTrue(waitFor(() -> list(main).getAdapter() != null));
        // The strips screen lists episodes 5 then 4; the assertion checks that order.
        assertEquals(List.of(5, 4), ids(((OneShotAdapter) list(main).getAdapter()).episodes));
    }

    @Test
    public void trueStripsListFromTheDatabaseAndALikeIsStoredThere() {
        // No syncCatalogue here: the true strips are read from the realtime database, not from the
        // Realm stores.
        MainActivity main = main("TrueStrip");
        RecyclerView strips = shown(main).getView().findViewById(R.id.true_strip_list);
        assertTrue(waitFor(() -> strips.getAdapter().getItemCount() == 2));
        // position is whichever of the two rows holds strip-market-day; 1 - position is the other
        // row.
        int position = ((TrueStripAdapter) strips.getAdapter()).strips.get(0).getRef().equals("strip-market-day") ? 0 : 1;
        long before = ((TrueStripAdapter) strips.getAdapter()).strips.get(position).getLikes();
        // Binds the other row's holder to strip-market-day and requires its title view to be
        // visible afterwards. notifyDataSetChanged then rebinds every row to its own item.
        TrueStripAdapter.ViewHolder untitled = (TrueStripAdapter.ViewHolder) strips.getChildViewHolder(row(strips, 1 - position));
        ((TrueStripAdapter) strips.getAdapter()).onBindViewHolder(untitled, position);
        assertEquals(View.VISIBLE, untitled.itemView.findViewById(R.id.strip_title).getVisibility());
        strips.getAdapter().notifyDataSetChanged();

        // Tapping the toggle likes the strip. The test reads strips/strip-market-day/likes
        // directly and expects one more than the adapter showed before.
        row(strips, position).findViewById(R.id.strip_toggle).performClick();
        AtomicReference<Object> stored = new AtomicReference<>();
        ApplicationController.Companion.getRealTimeDatabase().getReference("strips").child("strip-market-day").child("likes")
                .addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                    public void onDataChange(DataSnapshot snapshot) { stored.set(snapshot.getValue()); }
                    public void onCancelled(com.google.firebase.database.DatabaseError error) { }
                });
        // The single-value listener sets stored asynchronously, so the test waits for it.
        assertTrue(waitFor(() -> stored.get() != null));
        assertEquals(before + 1, ((Number) stored.get()).longValue());

        // Clicking the row opens the viewer with the strip's ref. The viewer, built from that
        // intent, must load two messages and add three page views.
        row(strips, position).findViewById(R.id.strip_listItem).performClick();
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals("strip-market-day", read.getStringExtra("ref"));
        TrueStripViewerActivity viewer = Robolectric.buildActivity(TrueStripViewerActivity.class, read).setup().get();
        RecyclerView messages = viewer.findViewById(R.id.strip_messages);
        assertTrue(waitFor(() -> messages.getAdapter().getItemCount() == 2));
        assertEquals("Have you seen the mangoes?", ((TextView) row(messages, 0).findViewById(R.id.other_msg)).getText().toString());
        android.widget.LinearLayout pages = viewer.findViewById(R.id.strip_pages);
        assertTrue(waitFor(() -> pages.getChildCount() == 3));
    }

    @Test
    public void refreshingOneSeriesEpisodeOrItsPagesKeepsTheOthers() {
        syncCatalogue();
        // Record counts before the refreshes, compared again at the end.
        int series = store("serie.realm").where(SerieDTO.class).findAll().size();
        int episodes = store("episode.realm").where(EpisodeDTO.class).findAll().size();
        int pages = store("page.realm").where(PageDTO.class).findAll().size();
        // The wait below succeeds once findFirst no longer returns these same objects for series
        // 1, episode 1 and the first page of episode 2.
        SerieDTO serie = store("serie.realm").where(SerieDTO.class).equalTo("id", 1).findFirst();
        EpisodeDTO episode = store("episode.realm").where(EpisodeDTO.class).equalTo("id", 1).findFirst();
        PageDTO page = store("page.realm").where(PageDTO.class).equalTo("episode.id", 2).findFirst();
        // Builds the artefacts service directly against the open API base with a plain
        // OkHttpClient.
        ArtefactsService service = HttpModule.Companion.artefactsService(Constants.INSTANCE.getApiBaseOpen(), new OkHttpClient());
        // Refreshes only series 1, episode 1 and the pages of episode 2.
        ApplicationController.Companion.getMInstance().refreshSerieById(service, 1);
        ApplicationController.Companion.getMInstance().refreshEpisodeById(service, 1);
        ApplicationController.Companion.getMInstance().refreshPagesList(service, 2);
        assertTrue(waitFor(() -> store("serie.realm").where(SerieDTO.class).equalTo("id", 1).findFirst() != serie
                && store("episode.realm").where(EpisodeDTO.class).equalTo("id", 1).findFirst() != episode
                && store("page.realm").where(PageDTO.class).equalTo("episode.id", 2).findFirst() != page));
        // Counts must be unchanged: refreshing one record may not drop or duplicate the others.
        assertEquals(series, store("serie.realm").where(SerieDTO.class).findAll().size());
        assertEquals(episodes, store("episode.realm").where(EpisodeDTO.class).findAll().size());
        assertEquals(pages, store("page.realm").where(PageDTO.class).findAll().size());
    }

    @Test
    public void aKindScreenStopsWaitingWhenTheCatalogueCannotBeLoaded() throws Exception {
        // Inside the block the server cannot be reached. The style screen must still hide its
        // progress bar and end with an empty list.
        api.unreachable(() -> {
            MainActivity main = main("Style");
            assertTrue(waitFor(() -> shown(main).getView().findViewById(R.id.progressBar).getVisibility() == View.GONE));
            assertEquals(0, list(main).getAdapter().getItemCount());
        });
    }
}
