/*
 * Robolectric tests of the episode detail screen against a local test API server. The first test
 * opens the screen with a Gson-serialised episode in the "episode" extra. It checks the subtitle,
 * the price, the language and the summary, then the preview list and its popup, the share
 * chooser's text and the cart menu item. The second opens the screen from an ACTION_VIEW link
 * carrying id_episode. It then empties the stored episodes and checks that the same link now
 * finishes the screen during create.
 */
package com.cybetec.comicapp;

import static com.cybetec.comicapp.TestUtil.episode;
import static com.cybetec.comicapp.TestUtil.row;
import static com.cybetec.comicapp.TestUtil.store;
import static com.cybetec.comicapp.TestUtil.syncCatalogue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetec.comicapp.adapter.PreviewAdapter;
import com.cybetec.comicapp.entity.Episode;
import com.google.gson.Gson;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The episode detail screen, opened from a list or from a shared link. */
@RunWith(RobolectricTestRunner.class)
public class DetailEpisodeTest {
    /**
     * The server runs for the whole class, and the app's API setting points at it.
     */
    @ClassRule
    public static final ApiServerRule api = new ApiServerRule();

    private static DetailEpisodeActivity open(Intent intent) {
        return Robolectric.buildActivity(DetailEpisodeActivity.class, intent).setup().get();
    }

    private static String text(DetailEpisodeActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheEpisodeItsPreviewsAndSharesALink() {
        // The catalogue is synced first, so the episode and its details come from the server.
        Episode paid = episode(syncCatalogue(), 2);
        DetailEpisodeActivity detail = open(new Intent(RuntimeEnvironment.getApplication(), DetailEpisodeActivity.class)
                .putExtra("episode", new Gson().toJson(paid)));
        assertEquals("The Baobab Guardians #2", ((Toolbar) detail.findViewById(R.id.toolbar1)).getSubtitle().toString());
        assertEquals("500.0 XAF", text(detail, R.id.button));
        assertEquals("GB", text(detail, R.id.langue));
        assertEquals("Water runs out.", text(detail, R.id.summary_text));

        RecyclerView previews = detail.findViewById(R.id.recycler_view);
        // The episode has two previews, and clicking the first opens the popup held in the
        // adapter's public field.
        assertEquals(2, previews.getAdapter().getItemCount());
        row(previews, 0).performClick();
        assertTrue(((PreviewAdapter) previews.getAdapter()).popup.isShowing());

        shadowOf(detail).clickMenuItem(R.id.shareComic);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT, which is unwrapped here.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text carries the episode's id as the id_episode query parameter.
        assertEquals("https://comics.example/?id_episode=2", share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(detail).clickMenuItem(R.id.action_shop);
        assertEquals(CartActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSharedLinkOpensItsEpisode() {
        syncCatalogue();
        // The link gives only an id, so the screen must find episode 3 in the synced store.
        DetailEpisodeActivity detail = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://comics.example/?id_episode=3")));
        assertEquals("Douala Nights #1", ((Toolbar) detail.findViewById(R.id.toolbar1)).getSubtitle().toString());
        assertEquals("750.0 XAF", text(detail, R.id.button));

        // Emptying the episode store in a transaction leaves the same id with no match.
        store("episode.realm").executeTransaction(io.realm.Realm::deleteAll);
        // create() alone is enough, because the screen finishes during onCreate when the id is not
        // found.
        assertTrue(Robolectric.buildActivity(DetailEpisodeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://comics.example/?id_episode=3"))).create().get().isFinishing());
    }
}
