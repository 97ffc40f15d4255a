/*
 * Series screen: onCreate injects both services, reads the series extras and fills one list with a
 * header row followed by every locally stored episode whose series id matches, then hands that
 * list and the user service to the adapter. The options menu hides sharing, labels the cart item
 * with the stored cart size and opens CartActivity from it. The context menu's delete action
 * removes the chosen episode's files, reports it and redraws the list.
 */
package com.cybetec.comicapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetec.comicapp.adapter.SerieEpisodeAdapter;
import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.helpers.CustomSharedPreference;
import com.cybetec.comicapp.model.realm.EpisodeDTO;
import com.cybetec.comicapp.recycler_headers.SerieEpisodeHeader;
import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.rest_api.UserService;
import com.cybetec.comicapp.utils.HttpActivity;
import com.cybetec.comicapp.utils.UtilsTools;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

import io.realm.Realm;

/**
 * A series: its cover, title and summary, then its stored episodes, each with its action button.
 * Extras: serie_key (the series id), title_key, cover_key, description_key.
 */
public class Serie_episodesActivity extends HttpActivity {
    @Inject
    UserService userService;
    @Inject
    @Named("open")
    ArtefactsService artefactsService;

    /**
     * A SerieEpisodeHeader at index 0, then Episode objects, so indexes here match adapter
     * positions, header included.
     */
    private final ArrayList<Object> data = new ArrayList<>();
    private SerieEpisodeAdapter adapter;
    private CustomSharedPreference customSharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHttpComponent().inject(this);
        setContentView(R.layout.activity_serie_episodes);
        Toolbar toolbar = findViewById(R.id.serie_toolbar);
        setSupportActionBar(toolbar);
        customSharedPreference = new CustomSharedPreference(this);

        Intent intent = getIntent();
        // A missing serie_key gives 0, so only episodes of series id 0 are listed.
        int serieId = intent.getIntExtra("serie_key", 0);
        String title = intent.getStringExtra("title_key");
        String description = intent.getStringExtra("description_key");
        setTitle(title);

        // A missing cover or title extra becomes the text "null"; a missing description becomes an
        // empty string.
        data.add(new SerieEpisodeHeader(String.valueOf(intent.getStringExtra("cover_key")), String.valueOf(title),
                description != null ? description : ""));
        Realm realm = Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig("episode.realm"));
        // "serie.id" filters through the episode's linked series object.
        for (EpisodeDTO episode : realm.where(EpisodeDTO.class).equalTo("serie.id", serieId).findAll())
            data.add(episode.toEpisode());

        RecyclerView recyclerView = findViewById(R.id.serie_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SerieEpisodeAdapter(this, data, userService);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.shareComic).setVisible(false);
        // customSharedPreference is set in onCreate, which runs before the menu is built; with a
        // label L and a size of 3 the item reads "L (3)".
        menu.findItem(R.id.action_shop).setTitle(getString(R.string.panier) + " (" + customSharedPreference.getSize() + ")");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_shop) {
            startActivity(new Intent(this, CartActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete_files) {
            // The adapter's position indexes data directly, so it must point at an episode row,
            // not the header at index 0, for the cast to hold.
            Episode episode = (Episode) data.get(adapter.getPosition());
            UtilsTools.INSTANCE.deleteWrongFiles(this, episode);
            // files_deleted gets the episode title as its one format argument.
            Snackbar.make(findViewById(R.id.serie_recycler), String.format(getString(R.string.files_deleted), episode.getTitle()), Snackbar.LENGTH_SHORT).show();
            adapter.notifyDataSetChanged();
            return true;
        }
        return super.onContextItemSelected(item);
    }
}
