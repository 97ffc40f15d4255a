/*
 * Shows chat-style strip messages in a RecyclerView, with one row layout for messages from others
 * (source 0) and another for the user's own messages (source 1). getItemViewType maps each
 * message's source to a view type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills the views only when the holder type and the source agree. addItem appends
 * a user message stamped with the current time.
 */
package com.cybetec.comicapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetec.comicapp.R;
import com.cybetec.comicapp.entity.StripMessages;

import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.util.ArrayList;
import java.util.Calendar;

public class MessageListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<StripMessages> stripMessages;

    private static final int TYPE_OTHER = 0;
    private static final int TYPE_USER = 1;

    public MessageListAdapter(Context context, ArrayList<StripMessages> stripMessages) {
        this.context = context;
        // The list is copied, so later changes to the caller's list do not reach the adapter.
        this.stripMessages = new ArrayList<>(stripMessages);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Create new view for the other user
        if (i == TYPE_OTHER) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_other_msg, viewGroup, false);
            return new OtherMessages(v);
        } else if (i == TYPE_USER) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_user_msg, viewGroup, false);
            return new UserMessages(v);
        }
        // Only types 0 and 1 are inflated; any other view type throws.
        throw new RuntimeException("No match for " + i + ".");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Populating data from the message object into the views.
        if (viewHolder instanceof OtherMessages) {
            // The holder is filled only if the message source still matches the holder type.
            if (stripMessages.get(i).getMsgSource() == 0) {
                OtherMessages otherMessages = (OtherMessages) viewHolder;
                otherMessages.otherTime.setText(stripMessages.get(i).getMsgTime());
                otherMessages.otherContent.setText(stripMessages.get(i).getMsgContent());
                otherMessages.otherName.setText(stripMessages.get(i).getMsgName());
            }
        } else if (viewHolder instanceof UserMessages) {
            // Unlike other-user rows, user rows have no name field.
            if (stripMessages.get(i).getMsgSource() == 1) {
                UserMessages userMessages = (UserMessages) viewHolder;
                userMessages.userContent.setText(stripMessages.get(i).getMsgContent());
                userMessages.userTime.setText(stripMessages.get(i).getMsgTime());
            }
        }
    }

    class UserMessages extends RecyclerView.ViewHolder {

        EmojiconTextView userContent;
        TextView userTime;
        int userSource;

        public UserMessages(View itemView) {
            super(itemView);

            userContent = itemView.findViewById(R.id.user_msg);
            userTime = itemView.findViewById(R.id.user_time);

        }

    }

    class OtherMessages extends RecyclerView.ViewHolder {

        EmojiconTextView otherContent;
        TextView otherName;
        TextView otherTime;
        int otherSource;

        public OtherMessages(View itemView) {
            super(itemView);

            otherName = itemView.findViewById(R.id.other_msg_author);
            otherContent = itemView.findViewById(R.id.other_msg);
            otherTime = itemView.findViewById(R.id.other_time);

        }

    }

    @Override
    public int getItemViewType(int position) {
        if (stripMessages.get(position).getMsgSource() == 0) {
            return TYPE_OTHER;
        } else if (stripMessages.get(position).getMsgSource() == 1) {
            return TYPE_USER;
        }
        // A source other than 0 or 1 falls back to super, which returns 0, so the message gets an
        // OtherMessages holder, and then binding sets nothing because the source is not 0.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return stripMessages.size();
    }

    public void addItem(String cotent){
        // Hours and minutes are zero-padded to two digits, so 9:05 becomes "09:05" rather than
        // "9:5".
        Calendar calendar = Calendar.getInstance();
        String heures = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
        String minutes = Integer.toString(calendar.get(Calendar.MINUTE));
        if(heures.length() == 1){
            heures = "0"+heures;
        }
        if(minutes.length() == 1){
            minutes = "0"+minutes;
        }
        StripMessages userMessage = new StripMessages(1,"",heures+":"+minutes,cotent,"ANONYMOUS");
        // Source 1 makes this a user row; no notify call is made, so the new row appears only once
        // the caller notifies the adapter.
        stripMessages.add(userMessage);
    }
}
