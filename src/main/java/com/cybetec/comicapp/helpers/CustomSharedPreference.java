package com.cybetec.comicapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybetec.comicapp.entity.Episode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The cart: the episodes put in it, as a JSON list in a private preferences file.
 */
public class CustomSharedPreference {
    private static final String PREF_NAME = "cart";
    private static final String EPISODES = "episodes";

    private final Context context;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public CustomSharedPreference(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preferences = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public ArrayList<Episode> loadEpisodes() {
        ArrayList<Episode> episodes = gson.fromJson(preferences.getString(EPISODES, "[]"), new TypeToken<ArrayList<Episode>>() {}.getType());
        return episodes != null ? episodes : new ArrayList<>();
    }

    private void save(ArrayList<Episode> episodes) {
        preferences.edit().putString(EPISODES, gson.toJson(episodes)).apply();
    }

    /** The sum of the prices, which read "<amount> XAF". */
    public double getTotalAmount() {
        double total = 0;
        for (Episode episode : loadEpisodes())
            total += Double.parseDouble(episode.getPrice().substring(0, episode.getPrice().length() - 4));
        return total;
    }

    public int getSize() {
        return loadEpisodes().size();
    }

    public boolean findEpisode(Episode episode) {
        for (Episode e : loadEpisodes()) if (e.getId() == episode.getId()) return true;
        return false;
    }

    /** Adds the episode once: one already in the cart is not added again. */
    public void addEpisode(Episode episode) {
        if (findEpisode(episode)) return;
        ArrayList<Episode> episodes = loadEpisodes();
        episodes.add(episode);
        save(episodes);
    }

    public void addEpisodeAtPosition(Episode episode, int position) {
        ArrayList<Episode> episodes = loadEpisodes();
        episodes.add(position, episode);
        save(episodes);
    }

    public void removeEpisodeAtPosition(int position) {
        ArrayList<Episode> episodes = loadEpisodes();
        episodes.remove(position);
        save(episodes);
    }

    public void clearAll() {
        preferences.edit().clear().apply();
    }

    /** Empties the cart and ends the session, then leaves for Home (a remote logout). */
    public void clearAllAndRedirect() {
        clearAll();
        new SessionPreference(context).logoutUser();
    }
}
