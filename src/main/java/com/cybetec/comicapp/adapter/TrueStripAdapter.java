/*
 * Lists strips as cards showing title, summary, author, language, like and comment counts, and age
 * in hours. The constructor copies the given strips into the adapter's own list, which binding
 * reads by position. Tapping the like toggle raises the count in memory and writes it to the
 * realtime database. Tapping a card opens TrueStripViewerActivity with that strip's ref.
 */
package com.cybetec.comicapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetec.comicapp.ApplicationController;
import com.cybetec.comicapp.R;
import com.cybetec.comicapp.TrueStripViewerActivity;
import com.cybetec.comicapp.entity.Strip;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.ArrayList;
import java.util.Locale;

public class TrueStripAdapter   extends RecyclerView.Adapter<TrueStripAdapter.ViewHolder> {

    Context context;
    /**
     * The constructor fills this with its own copy, so later changes to the caller's list do not
     * reach it.
     */
    public ArrayList<Strip> strips;


    public TrueStripAdapter(Context context, ArrayList<Strip> strips) {
        this.strips = new ArrayList<>(strips);
        this.context = context;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_strip, parent, false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Strip strip = strips.get(position);

        // Rows without a title hide it and set the summary's top margin to zero so the summary
        // starts at the top.
        if(strip.isHas_title()) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(strip.getTitle());
            TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.title, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
        else {
            holder.title.setVisibility(View.GONE);
            ConstraintLayout.MarginLayoutParams  layoutParams = (ConstraintLayout.MarginLayoutParams) holder.summary.getLayoutParams();
            layoutParams.topMargin = 0;
        }
        holder.summary.setText(strip.getSummary());
        holder.author.setText(context.getResources().getString(R.string.by)+" "+strip.getAuthor());
        TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.author,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        holder.language.setText(strip.getLanguage());
        TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.language,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // Counts are longs shown as plain decimal text.
        holder.nbreComments.setText(Long.toString(strip.getComments()));
        holder.nbreLikes.setText(Long.toString(strip.getLikes()));
        // A French locale gets "il y a N h" and any other gets "N h ago"; for example, a duration
        // of 5 shows "5 h ago".
        if(Locale.getDefault().getLanguage().equals("fr")) {holder.duration.setText("il y a "+Long.toString(strip.getDuration())+ " h");}
        else {holder.duration.setText(Long.toString(strip.getDuration())+ " h ago");}
        TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.duration,TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // Adds one to the in-memory count and writes the new total to strips/<ref>/likes in the
        // realtime database; the shown count text is set only when the row is bound.
        holder.likes.setOnClickListener(view -> {
            strip.setLikes(strip.getLikes()+1);
            ApplicationController.Companion.getRealTimeDatabase().getReference("strips").child(strip.getRef()).child("likes").setValue(strip.getLikes());
        });
       // TODO gerer le drawable du boutton en fonction du statut like ou dislike
            holder.rowLayout.setTag(strip.getRef());
                // The ref is stored as the row's tag and read back from the clicked view, so the
                // viewer opens with the ref of the strip bound at click time; PushDownAnim adds a
                // press animation to the row.
                PushDownAnim.setPushDownAnimTo(holder.rowLayout).setOnClickListener(view -> {
                    Intent readerIntent = new Intent(context,TrueStripViewerActivity.class);
                    readerIntent.putExtra("ref",(String) view.getTag());
                    context.startActivity(readerIntent);
                });
    }

    @Override
    public int getItemCount() {
        return strips.size();
    }

    /**
     * Converts dp to pixels using the display density and truncates the result: 10 dp at density
     * 2.625 gives 26.25, returned as 26.
     */
    private int dpToPixel(int dp) {
        return (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    /**
     * Looks up each row's views once, so binding only has to set their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover, comments;
        TextView  title, summary, author, language, nbreLikes, nbreComments, duration;
        ToggleButton likes;
        ConstraintLayout rowLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.strip_cover);
            comments = itemView.findViewById(R.id.strip_comment);
            title = itemView.findViewById(R.id.strip_title);
            summary  = itemView.findViewById(R.id.strip_summary);
            author = itemView.findViewById(R.id.strip_author);
            language  = itemView.findViewById(R.id.strip_langue);
            nbreComments = itemView.findViewById(R.id.strip_nbre_comment);
            nbreLikes = itemView.findViewById(R.id.strip_nbre_likes);
            duration = itemView.findViewById(R.id.strip_duration);
            likes = itemView.findViewById(R.id.strip_toggle);
            rowLayout = itemView.findViewById(R.id.strip_listItem);
        }
    }
}
