/*
 * Backs a dropdown of episode suggestions whose rows show title, author and cover, filtering a
 * fixed episode list by the typed text. The constructor snapshots the full list into allEpisodes.
 * The filter searches that snapshot on Filter's worker thread, and publishResults then swaps the
 * displayed items on the UI thread. An empty query restores every episode.
 */
package com.cybetec.comicapp.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.cybetec.comicapp.R;
import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.interfaces.ISearchEpisodeLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter  extends ArrayAdapter<Episode> {

    /**
     * Keeps the full set apart from the displayed items, because publishResults clears the
     * adapter's own list on every pass.
     */
    private List<Episode> allEpisodes;
    private ISearchEpisodeLoader episodeLoader;

    public SearchAdapter(Context context, List<Episode> episodes) {
        super(context,0,episodes);
        allEpisodes = new ArrayList<>(episodes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates a new one only when none exists.
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_dropdown,parent,false);
        }
        Episode currentItem =getItem(position);
        TextView title = convertView.findViewById(R.id.dd_title);
        TextView author = convertView.findViewById(R.id.dd_author);
        SimpleDraweeView image = convertView.findViewById(R.id.dd_cover);
        View line = convertView.findViewById(R.id.dd_line);
        // Hides the divider above the first row only.
        if (position == 0) {
        line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        if(currentItem !=null){
            title.setText(currentItem.getTitle());
            TextViewCompat.setAutoSizeTextTypeWithDefaults(title,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            author.setText(currentItem.getAuteurSerie());
            TextViewCompat.setAutoSizeTextTypeWithDefaults(author,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            image.setImageURI(Uri.parse(currentItem.getCouverture()));
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return episodesFilter;
    }
    private Filter episodesFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<Episode> suggestions = new ArrayList<Episode>();
            // Null or empty text shows the whole snapshot.
            if(constraint == null || constraint.length() == 0){
                suggestions.addAll(allEpisodes);
            }
            else {
                String searchPat = constraint.toString().toLowerCase().trim();
                // The query is lowercased, trimmed and split on runs of spaces. An episode matches
                // (once) if any one word is found in any field.
                String[] patterns = searchPat.split(" +");
                for (Episode episode: allEpisodes){
                    // Example: the query "Space fr" gives the patterns space and fr, so an episode
                    // whose langue holds fr is added even if no field holds space. The break stops
                    // at the first matching word so each episode is added at most once.
                    for (String pattern: patterns){
                     if (episode.getTitle().toLowerCase().trim().contains(pattern)||
                            episode.getAuteurSerie().toLowerCase().trim().contains(pattern)||
                            episode.getDescription().toLowerCase().trim().contains(pattern)||
                            episode.getKind().toLowerCase().trim().contains(pattern)||
                            episode.getStyle().toLowerCase().trim().contains(pattern)||
                            episode.getLangue().toLowerCase().trim().contains(pattern)) {
                            suggestions.add(episode);
                            break;
                                                                               }
                    }
                }
            }
            filterResults.values = suggestions;
            filterResults.count = suggestions.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Clears the shown rows and then adds all results, so the refresh shows exactly the
            // new matches.
            clear();
            if (results.values != null) {
                addAll((ArrayList<Episode>) results.values);
            }
            notifyDataSetChanged();

        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((Episode)resultValue).getTitle();
        }
    };

    public ISearchEpisodeLoader getSearchEpisodeLoader() {
        return episodeLoader;
    }

    public void setSearchEpisodeLoader(ISearchEpisodeLoader episodeLoader) {
        this.episodeLoader = episodeLoader;
    }
}
