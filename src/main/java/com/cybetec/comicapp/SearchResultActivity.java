/*
 * Search screen: the lowercased query is tested first against every episode stored locally, shown
 * at once, then against every strip read once from the realtime database's strips node, appended
 * to the same list and shown by a second refresh, so episodes always come first. matches is the
 * shared test: a case-insensitive substring check over a title and an author that skips null
 * fields.
 */
package com.cybetec.comicapp;

import android.app.SearchManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetec.comicapp.adapter.SearchResultAdapter;
import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.entity.Strip;
import com.cybetec.comicapp.model.realm.EpisodeDTO;
import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.utils.HttpActivity;
import com.cybetec.comicapp.utils.UtilsTools;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import io.realm.Realm;

/**
 * The episodes and strips whose title or author holds the searched text (extra "query").
 */
public class SearchResultActivity extends HttpActivity {
    @Inject
    @Named("open")
    ArtefactsService artefactsService;

    /**
     * Holds Episode and Strip objects side by side; the adapter shares this list, so later
     * additions show after notifyDataSetChanged.
     */
    private final ArrayList<Object> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHttpComponent().inject(this);
        setContentView(R.layout.activity_search_result);
        String query = String.valueOf(getIntent().getStringExtra(SearchManager.QUERY)).toLowerCase(Locale.getDefault());
        // The title shows the query as typed, not lowercased.
        setTitle(getIntent().getStringExtra(SearchManager.QUERY));

        Realm realm = Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig("episode.realm"));
        for (Episode episode : EpisodeDTO.Companion.toListEpisode(realm.where(EpisodeDTO.class).findAll()))
            if (matches(query, episode.getTitle(), episode.getAuteurSerie())) results.add(episode);

        RecyclerView list = findViewById(R.id.search_results);
        list.setLayoutManager(new LinearLayoutManager(this));
        SearchResultAdapter adapter = new SearchResultAdapter(this, results);
        list.setAdapter(adapter);

        ApplicationController.Companion.getRealTimeDatabase().getReference("strips").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    Strip strip = child.getValue(Strip.class);
                    // The strip's node key is stored on it as its ref.
                    strip.setRef(child.getKey());
                    if (matches(query, strip.getTitle(), strip.getAuthor())) results.add(strip);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * True when any non-null text, lowercased with the same default locale, contains the query,
     * e.g. "bat" matches the title "Batman"; an empty query matches any non-null text.
     */
    private static boolean matches(String query, String... texts) {
        for (String text : texts)
            if (text != null && text.toLowerCase(Locale.getDefault()).contains(query)) return true;
        return false;
    }
}
