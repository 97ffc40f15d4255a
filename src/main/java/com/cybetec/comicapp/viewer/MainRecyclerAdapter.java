/*
 * Binds the episodes list to rows holding a cover, a title and a read button, and loads each cover
 * image from its URL with Picasso. Pressing a row's button starts ViewerActivity with that
 * episode's fields as extras. The adapter keeps the list passed in, not a copy, so the owner must
 * notify it after changing the list.
 */
package com.cybetec.comicapp.viewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MainRecyclerAdapter extends RecyclerView.Adapter {

    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView cover;
        private TextView title;
        private Button readBtn;

        public ItemViewHolder(View v) {
            super(v);
            cover = v.findViewById(R.id.episode_cover);
            title = v.findViewById(R.id.episode_title);
            readBtn = v.findViewById(R.id.episode_btn);
        }
    }

    public MainRecyclerAdapter(Context context, ArrayList<Episode> episodes){
        this.context = context;
        this.episodes = episodes;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View row = LayoutInflater.from(
                viewGroup.getContext()).inflate(R.layout.item_episode, viewGroup, false);
        return new MainRecyclerAdapter.ItemViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Rows are recycled, so the title, the image and the click listener are all reset on each
        // bind.
        Episode e = episodes.get(i);
        MainRecyclerAdapter.ItemViewHolder holder = (MainRecyclerAdapter.ItemViewHolder) viewHolder;
        holder.title.setText(e.getTitle());

        // fit() and centerCrop() scale the image to the ImageView's measured size and crop the
        // overflow.
        Picasso.with(context).load(e.getCover())
                .fit().centerCrop()
                .into(holder.cover);

        // The tag records the position at bind time, and the click reads it back to pick the
        // episode. Casting context to Activity needs the adapter to be built with an Activity, as
        // MainActivity does.
        holder.readBtn.setTag(i);
        holder.readBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewerActivity.class);
                Episode episode = episodes.get((int) v.getTag());

                intent.putExtra("title", episode.getTitle());
                intent.putExtra("cover", episode.getCover());
                intent.putExtra("id", episode.getId());
                intent.putExtra("zip_file", episode.getZip_file());
                intent.putExtra("json_file", episode.getJson_file());
                intent.putExtra("origin", 1);
                ((Activity) context).startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return episodes.size();
    }

    private Context context;
    private ArrayList<Episode> episodes;
}
