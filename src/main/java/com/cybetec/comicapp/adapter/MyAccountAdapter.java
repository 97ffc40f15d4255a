/*
 * Adapter for an account screen whose first row is a header showing the signed-in user, with
 * logout and edit-account buttons, and whose remaining rows are purchased episodes. Each episode
 * row has one button that does one of two things. It either downloads the episode's JSON and zip
 * through PrettyFactory, showing progress in the row, or decrypts the two local .pri files with
 * the device's ANDROID_ID and opens ViewerActivity. Once a download finishes, the episode is
 * marked as downloaded in the realtime database under the client reference read from Realm. The
 * context is cast to Activity on several paths, so it must be one.
 */
package com.cybetec.comicapp.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetec.comicapp.ApplicationController;
import com.cybetec.comicapp.EditAccountActivity;
import com.cybetec.comicapp.R;
import com.cybetec.comicapp.custom_views.CustomButton;
import com.cybetec.comicapp.entity.sales.Client;
import com.cybetec.comicapp.entity.sales.EpisodeSale;
import com.cybetec.comicapp.helpers.SessionPreference;
import com.cybetec.comicapp.rxhelper.PrettyFactory;
import com.cybetec.comicapp.security.cryptography.encryption.EncryptionEngine;
import com.cybetec.comicapp.security.cryptography.models.ConcretePrivifyFile;
import com.cybetec.comicapp.security.cryptography.models.PrivifyFile;
import com.cybetec.comicapp.utils.Loading;
import com.cybetec.comicapp.utils.UtilsTools;
import com.cybetec.comicapp.viewer.ViewerActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.thekhaeng.pushdownanim.PushDownAnim;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;

public class MyAccountAdapter extends RecyclerView.Adapter {

    /**
     * View types returned by getItemViewType: adapter position 0 is the header and every other
     * position is an episode row.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    public Context context;
    public ArrayList<EpisodeSale> episodes;
    private SessionPreference sessionPreference;
    private EncryptionEngine encryptionEngine;
    /**
     * Shared by all rows and refilled on each Read click with exactly two entries, the JSON file
     * first and then the zip file, before being passed to the encryption engine.
     */
    private ArrayList<PrivifyFile> privifyFiles = new ArrayList<>();
    /**
     * Adapter position of the last long-pressed episode row, exposed through getPosition; it stays
     * -1 until a row is long-pressed.
     */
    private int position = -1;

    /**
     * Both helpers are built from the same context that later serves resources, file paths and
     * activity launches.
     */
    public MyAccountAdapter(Context context, ArrayList<EpisodeSale> episodes) {
        this.context = context;
        this.episodes = episodes;
        encryptionEngine = new EncryptionEngine(context);
        sessionPreference = new SessionPreference(context);
    }

    /**
     * Inflates the header layout for TYPE_HEADER and the episode row layout for TYPE_ITEM;
     * getItemViewType only ever yields these two, so the exception branch is reached only if that
     * mapping changes.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_my_account_header, parent, false);
            viewHolder = new HeaderViewHolder(v);
        } else if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_episode_item, parent, false);
            viewHolder = new ItemViewHolder(v);
        } else {
            throw new RuntimeException("No match for " + viewType + ".");
        }
        return viewHolder;
    }

    /**
     * The episode at position 0 is fetched but not displayed, because that slot is rendered as the
     * header; getItemCount therefore counts it as a row.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        var episode = episodes.get(position);
        // The first Client stored in the client.realm database supplies the reference used by
        // remoteSync after a download.
        var realm = Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig("client.realm"));
        var client = realm.where(Client.class).findFirst();
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // Name and email come from the session preferences, not from the episode list; for
            // example, firstname "Ana" and lastname "Diaz" display as "Ana Diaz".
            headerHolder.email.setText(sessionPreference.getUserDetails().get("email"));
            headerHolder.username.setText(sessionPreference.getUserDetails().get("firstname") + " " + sessionPreference.getUserDetails().get("lastname"));
            // Logout happens only after the dialog's OK button; Cancel just dismisses the dialog.
            headerHolder.logOut.setOnClickListener(view -> {
                new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.ArtefactsDialogStyle))
                        .setMessage(context.getResources().getString(R.string.logout_alert))
                        .setPositiveButton("OK", (dialogInterface, i) -> sessionPreference.logoutUser())
                        .setNegativeButton(context.getResources().getString(R.string.cancel_btn), (dialogInterface, i) -> dialogInterface.cancel())
                        .show();
            });
            headerHolder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) context).startActivity(new Intent(context, EditAccountActivity.class));
                }
            });
        } else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            Uri uri = Uri.parse(episode.getCover().toString());
            itemHolder.imageView.setImageURI(uri);
            // One-shot episodes show the bare title, while series episodes append the number, so
            // title "Tome" with number 3 shows "Tome #3".
            String title = "";
            if (episode.getIsoneshot()) {
                title = episode.getTitre();
            } else {
                title = episode.getTitre() + " #" + episode.getNumero();
            }
            itemHolder.titleTv.setText(title);
            itemHolder.genresTv.setText(episode.getGenre());
            itemHolder.authorTv.setText(String.format("%s %s", context.getResources().getString(R.string.by), episode.getAuthor()));
            // Shows only the first two characters of the language, so "French" becomes "Fr"; the
            // language must have at least two characters or subSequence throws.
            itemHolder.langueTv.setText(episode.getLanguage().subSequence(0, 2));
            itemHolder.likeNbre.setVisibility(View.GONE);
            itemHolder.likeTgl.setVisibility(View.GONE);
            itemHolder.ageTv.setVisibility(View.GONE);
            // The label is Read only when the episode is flagged as downloaded and both encrypted
            // files are found on disk by episodeExist; otherwise it stays Download.
            var contextBtnText = context.getResources().getString(R.string.download);
            if (episode.getIsdawnload() && episodeExist(episode)) {
                contextBtnText = context.getResources().getString(R.string.read);
            }
            itemHolder.contextBtn.setText(contextBtnText);
            itemHolder.contextBtn.setRead(true);
            itemHolder.contextBtn.setDownload(false);
            itemHolder.contextBtn.setInCart(false);
            itemHolder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.paid_bg_color));
            PushDownAnim.setPushDownAnimTo(itemHolder.rowLayout);
            // The button label, not a separate flag, chooses the branch on click, so a label
            // changed after binding also changes what the next click does.
            itemHolder.contextBtn.setTag(position);
            // Either download the episode files, or decrypt them and open the viewer
            itemHolder.contextBtn.setOnClickListener(view -> {
                if (itemHolder.contextBtn.getText().toString().equals(context.getResources().getString(R.string.download))) {
                    // The first callback swaps the button for the progress bar and a "0%" label,
                    // the second reports percentages, and the third runs when the download
                    // completes.
                    PrettyFactory.INSTANCE.reactiveDownloaderTask(
                            context,
                            episode.getJson(),
                            episode.getZip(),
                            () -> {
                                itemHolder.progressBar.setVisibility(View.VISIBLE);
                                itemHolder.contextBtn.setVisibility(View.GONE);
                                itemHolder.progressText.setVisibility(View.VISIBLE);
                                itemHolder.progressText.setText("0%");
                                itemHolder.progressText.setTextColor(context.getResources().getColor(R.color.middleWhite));
                                return null;
                            },
                            integer -> {
                                // UI updates are posted to the main looper, which implies the
                                // progress callback may arrive on another thread.
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    itemHolder.progressBar.setProgress(integer);
                                    itemHolder.progressText.setText(integer + "%");
                                });
                                // From 50% onward the percentage text switches to dark blue; for
                                // example, 49 keeps the light colour and 50 changes it.
                                if (integer > 49) {
                                    itemHolder.progressText.setTextColor(context.getResources().getColor(R.color.dark_blue));
                                }
                                return null;
                            },
                            () -> {
                                // Marks the episode as downloaded remotely, then restores the
                                // button with the Read label, so the next click decrypts without
                                // waiting for a rebind. The progress bar is reset to 0 for later
                                // downloads.
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    remoteSync(client.getRef(), episode.getRef());
                                    itemHolder.progressBar.setVisibility(View.GONE);
                                    itemHolder.progressText.setVisibility(View.GONE);
                                    itemHolder.contextBtn.setText(context.getResources().getString(R.string.read));
                                    itemHolder.contextBtn.setSelected(true);
                                    itemHolder.progressBar.setProgress(0);
                                    itemHolder.contextBtn.setVisibility(View.VISIBLE);
                                });
                                return null;
                            });
                } else {
                    // Each path is <external files dir>/AfricanComics/<text after the last
                    // '/'>.pri; for example, a JSON path "a/b/ep12.json" maps to "ep12.json.pri",
                    // the same naming that episodeExist checks.
                    privifyFiles.clear();
                    privifyFiles.add(
                            new ConcretePrivifyFile(context.getExternalFilesDir(null).toString()
                                    + File.separator + "AfricanComics/"
                                    + episode.getJson().substring(episode.getJson().lastIndexOf('/') + 1)
                                    + ".pri")
                    );
                    privifyFiles.add(
                            new ConcretePrivifyFile(context.getExternalFilesDir(null).toString()
                                    + File.separator + "AfricanComics/"
                                    + episode.getZip().substring(episode.getZip().lastIndexOf('/') + 1)
                                    + ".pri")
                    );
                    // The first task shows the loading overlay over this row, and the second posts
                    // the decryption call to the main looper.
                    PrettyFactory.INSTANCE.reactiveAsyncTask(() -> {
                        Loading.INSTANCE.show(context, holder.itemView);
                        return null;
                    }, () -> {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // Decrypts both files with the device's ANDROID_ID as the key. Of the
                            // three callbacks, the first only closes the loading overlay, the
                            // second deletes the episode's files and refreshes the list, and the
                            // third opens the viewer.
                            encryptionEngine.work(
                                    privifyFiles,
                                    Settings.Secure
                                            .getString(context.getContentResolver(),
                                                    Settings.Secure.ANDROID_ID),
                                    false,
                                    null,
                                    () -> {
                                        new Handler(Looper.getMainLooper()).post(() -> {
                                            Loading.INSTANCE.close();
                                        });
                                        return null;
                                    },
                                    () -> {
                                        // notifyDataSetChanged rebinds every row, so this row's
                                        // label is recomputed from episodeExist and the flag.
                                        UtilsTools.INSTANCE.deleteWrongFiles(context, episode);
                                        notifyDataSetChanged();
                                        return null;
                                    },
                                    () -> {
                                        // The viewer receives the episode's metadata plus the
                                        // remote zip and JSON paths, and the loading overlay is
                                        // closed after the launch is requested.
                                        new Handler(Looper.getMainLooper()).post(() -> {
                                            Intent intent = new Intent(context, ViewerActivity.class);
                                            intent.putExtra("title", episode.getTitre());
                                            intent.putExtra("author", episode.getAuthor());
                                            intent.putExtra("cover", episode.getCover());
                                            intent.putExtra("id", episode.getId());
                                            intent.putExtra("origin", 1);
                                            intent.putExtra("zip_file", episode.getZip());
                                            intent.putExtra("json_file", episode.getJson());
                                            intent.putExtra("parent", true);
                                            context.startActivity(intent);
                                            Loading.INSTANCE.close();
                                        });
                                        return null;
                                    }
                            );
                        });
                        return null;
                    });
                }
            });
        }
    }

    /**
     * The count includes the header row, because the header takes position 0 of the same list.
     */
    @Override
    public int getItemCount() {
        return episodes.size();
    }

    /**
     * Holds the row recorded by the long-click listener, so a context-menu selection can be mapped
     * back to an episode.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Writes true to clients/<client>/episodes/<episodeSale>/isdawnload in the realtime database,
     * which lets a later load treat the episode as downloaded when it reads that flag. The write
     * is posted through runOnUiThread, which needs the context to be an Activity.
     */
    private void remoteSync(String client, String episodeSale) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApplicationController.Companion.getRealTimeDatabase().getReference("clients").child(client).child("episodes").child(episodeSale).child("isdawnload").setValue(true);
            }
        });
    }

    /**
     * Only position 0 is treated as a header, so the first list entry never renders as an episode.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_HEADER;
        return TYPE_ITEM;

    }

    /**
     * Looks up the four header views once when the holder is created; onBindViewHolder fills in
     * the text and the click handlers.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        Button logOut;
        Button edit;
        TextView email;
        TextView username;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            logOut = itemView.findViewById(R.id.logout);
            edit = itemView.findViewById(R.id.edit);
            email = itemView.findViewById(R.id.my_account_email);
            username = itemView.findViewById(R.id.my_account_name);

        }
    }

    /**
     * Holds the episode row's views and also supplies the row's context menu.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        SimpleDraweeView imageView;
        TextView progressText;
        TextView titleTv;
        TextView genresTv;
        TextView authorTv;
        TextView ageTv;
        TextView langueTv;
        TextView likeNbre;
        ImageView likeTgl;
        CustomButton contextBtn;
        ConstraintLayout rowLayout;
        ProgressBar progressBar;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.cover1);
            progressText = itemView.findViewById(R.id.episode_text_progress);
            titleTv = itemView.findViewById(R.id.title1);
            genresTv = itemView.findViewById(R.id.kind1);
            authorTv = itemView.findViewById(R.id.author1);
            ageTv = itemView.findViewById(R.id.age1);
            langueTv = itemView.findViewById(R.id.langue);
            likeNbre = itemView.findViewById(R.id.nbre_likes);
            likeTgl = itemView.findViewById(R.id.toggle);
            contextBtn = itemView.findViewById(R.id.btnprice1);
            rowLayout = itemView.findViewById(R.id.listItem);
            progressBar = itemView.findViewById(R.id.episode_download_progress);
            // The context menu is attached to the inner row layout, while the long-click listener
            // is on the root view that records the position.
            rowLayout.setOnCreateContextMenuListener(this);
            itemView.setLongClickable(true);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed, so the context menu can
                    // still open after the position is stored.
                    position = getAdapterPosition();
                    return false;
                }
            });

        }

        /**
         * The menu is inflated only for rows whose button reads Read, that is, episodes that are
         * already on the device; other rows get an empty menu.
         */
        @Override
        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
            var contextBtnText = contextBtn.getText();
            if (contextBtnText.equals(context.getResources().getString(R.string.read))) {
                ((Activity) context).getMenuInflater().inflate(R.menu.episode_context_menu, contextMenu);
                contextMenu.setHeaderTitle(R.string.free_up_space);
            }
        }
    }

    /**
     * Both the zip and the JSON .pri files must exist under the external files directory's
     * AfricanComics folder; if either one is missing, this returns false and the row shows
     * Download again.
     */
    private boolean episodeExist(EpisodeSale episode) {
        return new File(context.getExternalFilesDir(null) + "/AfricanComics/" + episode.getZip().substring(episode.getZip().lastIndexOf('/') + 1) + ".pri").exists() &&
                new File(context.getExternalFilesDir(null) + "/AfricanComics/" + episode.getJson().substring(episode.getJson().lastIndexOf('/') + 1) + ".pri").exists();
    }
}
