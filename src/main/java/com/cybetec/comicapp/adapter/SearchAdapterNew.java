/*
 * Backs a dropdown of episode suggestions, fetching the data again on each filter pass from the
 * ISearchEpisodeLoader given at construction. performFiltering asks the loader for the current
 * list and keeps episodes whose fields contain the whole query. publishResults then swaps in the
 * matches as the shown list. Rows show the title, a localized "by" prefix with the author, and the
 * cover.
 */
package com.cybetec.comicapp.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.cybetec.comicapp.R;
import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.interfaces.ISearchEpisodeLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class SearchAdapterNew extends BaseAdapter implements Filterable {

    /**
     * Holds the shown results; it starts empty and is replaced only by a filter pass that finds
     * matches.
     */
    private ArrayList<Episode> episodes = new ArrayList<>();
    private ISearchEpisodeLoader iSearchEpisodeLoader;
    private Context context;
    public SearchAdapterNew(Context context, ISearchEpisodeLoader iSearchEpisodeLoader) {
        this.context = context;
        this.iSearchEpisodeLoader = iSearchEpisodeLoader;
    }

    @Override
    public int getCount() {
        return episodes.size();
    }

    @Override
    public Object getItem(int i) {
        return episodes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids do not stay stable across filter passes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView =(LayoutInflater.from( context)).inflate(R.layout.item_dropdown,parent,false);
        }
        Episode currentItem =(Episode) getItem(position);
        TextView title = convertView.findViewById(R.id.dd_title);
        TextView author = convertView.findViewById(R.id.dd_author);
        SimpleDraweeView image = convertView.findViewById(R.id.dd_cover);
        View line = convertView.findViewById(R.id.dd_line);
        // The divider is hidden above the first row.
        if (position == 0) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        if(currentItem !=null){
            title.setText(currentItem.getTitle());
            TextViewCompat.setAutoSizeTextTypeWithDefaults(title,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            // The author line is the localized by string, a space, then the author.
            author.setText(context.getResources().getString(R.string.by)+" "+currentItem.getAuteurSerie());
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
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Runs on Filter's worker thread, so the loader is called off the UI thread on each
            // pass; a null list yields zero results.
            ArrayList<Episode> dataList = iSearchEpisodeLoader.loadEpisodes();
            FilterResults filterResults = new FilterResults();
            ArrayList<Episode> tempList = new ArrayList<>();
            if (dataList!=null) {
            if(charSequence!=null && charSequence.length()!=0) {
                // The trimmed lowercase query is matched whole, not split into words: "dark
                // knight" matches only a field holding that exact phrase, not one holding just
                // knight.
                String searchString = charSequence.toString().toLowerCase().trim();
                for (Episode episode:dataList ){
                    if(episode.getTitle().toLowerCase().contains(searchString) ||
                            episode.getAuteurSerie().toLowerCase().contains(searchString) ||
                            episode.getLangue().toLowerCase().contains(searchString) ||
                            episode.getKind().toLowerCase().contains(searchString) ||
                            episode.getStyle().toLowerCase().contains(searchString) ||
                            episode.getDescription().toLowerCase().contains(searchString)) {
                        tempList.add(episode);
                    }
                }
            } else {
                tempList.addAll(dataList);
            }

        }
            filterResults.values = tempList;
            filterResults.count = tempList.size();
            return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // With no matches, the old list stays in place and the view is told the data is
        // invalidated rather than being emptied.
        if (results!=null && results.count>0) {
            episodes = (ArrayList<Episode>) results.values;
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((Episode)resultValue).getTitle();
        }

    };
}
