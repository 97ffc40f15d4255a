/*
 * Binds the page list to a RecyclerView grid, filling each cell's title and image and attaching a
 * click handler that launches ViewerActivity at that page. The context passed in must be a
 * ComicPagesList, because the handler casts it to read the page mode and the episode details it
 * forwards to the viewer.
 */
package com.cybetec.comicapp.viewer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybetec.comicapp.viewer.helpers.ItemClickListener;

import java.util.ArrayList;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

    private ArrayList<Data> data;
    private Context context;

    public DataAdapter(ArrayList<Data> data, Context context) {
        super();
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.page_number.setText(data.get(position).getPage_number());
        holder.page_image.setImageBitmap(data.get(position).getImage_file());
        holder.page_image.setTag(Integer.valueOf(position));

        // A new listener is created on every bind. It ignores the position captured here and uses
        // the position reported at click time. It also ignores the long-click flag, so short and
        // long presses both open the viewer.
        holder.setClickListener(new ItemClickListener() {
            @Override
            public void onClick(View view, int clickPosition, boolean isLongClick) {
                ComicPagesList pagesList = (ComicPagesList) context;
                Intent intent = new Intent(context, ViewerActivity.class);
                // The clicked index matches CbzComic's page order, because the grid lists pages in
                // that order; the panel index always starts at 0.
                intent.putExtra("page_key", clickPosition);
                intent.putExtra("panel_key",0);
                intent.putExtra("page_mode",pagesList.mode);
                intent.putExtra("title",pagesList.episode.getTitle());
                intent.putExtra("cover",pagesList.episode.getCover());
                intent.putExtra("id",pagesList.episode.getId());
                intent.putExtra("zip_file",pagesList.episode.getZip_file());
                intent.putExtra("json_file",pagesList.episode.getJson_file());
                intent.putExtra("origin", 2);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Routes taps and long presses on the whole row to the listener set in onBindViewHolder,
     * passing false or true as the long-click flag.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView page_number;
        private ImageView page_image;
        private ItemClickListener clickListener;


        public ViewHolder(View itemView) {
            super(itemView);
            page_number = itemView.findViewById(R.id.page_number);
            page_image = itemView.findViewById(R.id.page_image);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the holder's current position, which can be
            // RecyclerView.NO_POSITION (-1) if the item was removed before the click was handled.
            clickListener.onClick(v, getAdapterPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onClick(v, getAdapterPosition(), true);
            // Returning true consumes the long press, so no normal click follows it.
            return true;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
