/*
 * Backs a RecyclerView list of episodes. Each row shows the cover, metadata and like count, plus
 * an action button. The button's label comes from three checks: whether the episode is in the cart
 * (shared preferences), whether a purchase record exists in Realm, and whether the episode's files
 * are on the device. Clicking the button branches on its current label: it adds the episode to the
 * cart, downloads it with a progress display, opens it in the viewer through the encryption
 * engine, or opens the cart. Searching runs over a snapshot taken in the constructor and swaps the
 * displayed list in publishResults.
 */
package com.cybetec.comicapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetec.comicapp.CartActivity;
import com.cybetec.comicapp.DetailEpisodeActivity;
import com.cybetec.comicapp.R;
import com.cybetec.comicapp.custom_views.CustomButton;
import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.entity.sales.EpisodeSale;
import com.cybetec.comicapp.helpers.CustomSharedPreference;
import com.cybetec.comicapp.helpers.SessionPreference;
import com.cybetec.comicapp.rest_api.UserService;
import com.cybetec.comicapp.rxhelper.PrettyFactory;
import com.cybetec.comicapp.security.cryptography.encryption.EncryptionEngine;
import com.cybetec.comicapp.security.cryptography.models.ConcretePrivifyFile;
import com.cybetec.comicapp.security.cryptography.models.PrivifyFile;
import com.cybetec.comicapp.utils.Loading;
import com.cybetec.comicapp.utils.UtilsTools;
import com.cybetec.comicapp.viewer.ViewerActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.thekhaeng.pushdownanim.PushDownAnim;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;

public class OneShotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Starts as the caller's list. publishResults clears it and refills it with each filter
     * result, so every search rewrites the list passed to the constructor.
     */
    public ArrayList<Episode> episodes = new ArrayList<>();
    /**
     * The list actually displayed: getItemCount, getItem, onBindViewHolder and the click tags all
     * index into it. It aliases the constructor's list until the first filter replaces it with
     * backuplist or a new result list.
     */
    public ArrayList<Episode> episodesFiltered;
    /**
     * Copied once from the constructor's list; every search runs over this copy, so later changes
     * to episodes or episodesFiltered are not searched.
     */
    public ArrayList<Episode> backuplist; // value has to be initialize using constructor
    private Context context;
    SessionPreference sessionPreference;
    CustomSharedPreference customSharedPreference;
    UserService userService;
    /**
     * Reused by each Read click, which clears it and refills it with that episode's two .pri paths
     * before handing it to the encryption engine.
     */
    private ArrayList<PrivifyFile> privifyFiles = new ArrayList<>();
    private EncryptionEngine encryptionEngine;



    /**
     * Overwritten on every bind with the cart lookup for the row being bound; it holds no meaning
     * between binds.
     */
    boolean exist = false;

    /**
     * context is later cast to Activity for invalidateOptionsMenu and startActivity, so callers
     * must pass an Activity.
     */
    public OneShotAdapter(ArrayList<Episode> list, Context context, UserService userService) {
        episodes = list;
        this.episodesFiltered = list;
        backuplist = new ArrayList<Episode>(list);
        this.context = context;
        this.userService = userService;
        this.encryptionEngine = new EncryptionEngine(this.context);
        this.sessionPreference = new SessionPreference(this.context);
        this.customSharedPreference = new CustomSharedPreference(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_episode_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new OneShotAdapter.ItemViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows come from episodesFiltered, so positions match the current search result rather
        // than the full list.
        final Episode model = episodesFiltered.get(position);
        if (holder instanceof OneShotAdapter.ItemViewHolder) {
            final OneShotAdapter.ItemViewHolder itemHolder = (OneShotAdapter.ItemViewHolder) holder;
            itemHolder.imageView.setImageURI(Uri.parse(episodesFiltered.get(position).getCouverture()));
            itemHolder.titleTv.setText(model.getTitle());

            // Uniform auto-size shrinks the text to fit the view instead of cutting it off.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(itemHolder.titleTv,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            itemHolder.titleTv.setGravity(Gravity.CENTER_VERTICAL);

            itemHolder.genresTv.setText(model.getKind());
            TextViewCompat.setAutoSizeTextTypeWithDefaults(itemHolder.genresTv,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            itemHolder.genresTv.setGravity(Gravity.CENTER_VERTICAL);


            itemHolder.authorTv.setText(context.getResources().getString(R.string.by) + " " + model.getAuteurSerie());
            TextViewCompat.setAutoSizeTextTypeWithDefaults(itemHolder.authorTv,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            itemHolder.authorTv.setGravity(Gravity.CENTER_VERTICAL);


            itemHolder.ageTv.setText(Integer.toString(model.getAge()));
            TextViewCompat.setAutoSizeTextTypeWithDefaults(itemHolder.ageTv,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            itemHolder.ageTv.setBackgroundResource(model.getAgeBg());

            TextViewCompat.setAutoSizeTextTypeWithDefaults(itemHolder.contextBtn,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);

            String langue = model.getLangue();
            // Only the last two characters are shown, so getLangue must be non-null with at least
            // two characters; for example "abcFR" is shown as "FR".
            langue = langue.substring(langue.length() - 2);
            itemHolder.langueTv.setText(langue);
            itemHolder.likeNbre.setText(Integer.toString(model.getLike()));

            exist = customSharedPreference.findEpisode(model);

            // Opens the Realm configured for the "episodeSales.realm" file and takes the first
            // EpisodeSale whose id matches this episode; a null result means there is no purchase
            // record.
            EpisodeSale episodeSale = Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig("episodeSales.realm"))
                    .where(EpisodeSale.class)
                    .equalTo("id", model.getId())
                    .findFirst();
            boolean paidEpisode = episodeSale != null;

            // The label is chosen in a fixed order of precedence: in cart first, then purchased,
            // then paid but not bought, then free.
            if (exist) {
                itemHolder.contextBtn.setText(R.string.in_cart);
                itemHolder.contextBtn.setInCart(true);
                itemHolder.contextBtn.setDownload(false);
                itemHolder.contextBtn.setRead(false);

                // View.setForeground exists only from API 23 (M), so older devices skip the
                // ripple.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    itemHolder.contextBtn.setForeground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.button_ripple, null));
                }
            } else if (paidEpisode) {
                itemHolder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.paid_bg_color));
                // A purchased episode reads Read only when the sale record says it was downloaded
                // and its files exist on the device. If the files are gone, the label falls back
                // to Download even though the record still says downloaded.
                if (episodeSale.getIsdawnload() && UtilsTools.INSTANCE.episodeExist(context, model)) {
                    itemHolder.contextBtn.setText(context.getResources().getString(R.string.read));
                } else {
                    itemHolder.contextBtn.setText(context.getResources().getString(R.string.download));
                }

                itemHolder.contextBtn.setDownload(false);
                itemHolder.contextBtn.setInCart(false);
                itemHolder.contextBtn.setRead(true);
            } else {
                if (model.getPayant()) {

                    itemHolder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue));
                    // The price text is what the click handler treats as the add-to-cart case,
                    // because it matches none of the Download, In cart or Read labels.
                    itemHolder.contextBtn.setText(model.getPrice());

                    itemHolder.contextBtn.setDownload(false);
                    itemHolder.contextBtn.setInCart(false);
                    itemHolder.contextBtn.setRead(false);
                } else {
                    // Free episodes get the same look as purchased ones, but the label depends
                    // only on whether the files are on the device.
                    itemHolder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.paid_bg_color));
                    if(UtilsTools.INSTANCE.episodeExist(context, model)){
                        itemHolder.contextBtn.setText(context.getResources().getString(R.string.read));
                    } else {
                        itemHolder.contextBtn.setText(context.getResources().getString(R.string.download));
                    }
                    itemHolder.contextBtn.setDownload(false);
                    itemHolder.contextBtn.setInCart(false);
                    itemHolder.contextBtn.setRead(true);
                }
            }

            // The position is stored in the tag and read back at click time. Any rebind, including
            // the notifyDataSetChanged after a search, refreshes the tag to match the current
            // list.
            itemHolder.contextBtn.setTag(position);
            itemHolder.contextBtn.setOnClickListener(view -> {

                    Episode episode = this.episodesFiltered.get((Integer) view.getTag());

                    // Add-to-cart case: the text colour is not dark_blue and the label is not
                    // Download, In cart or Read, which in practice means the price label is
                    // showing.
                    if (itemHolder.contextBtn.getCurrentTextColor() != context.getResources().getColor(R.color.dark_blue) && !(itemHolder.contextBtn
                            .getText().toString().equals(context.getResources().getString(R.string.download))) && !(itemHolder.contextBtn
                            .getText().toString().equals(context.getResources().getString(R.string.in_cart))) && !(itemHolder.contextBtn
                            .getText().toString().equals(context.getResources().getString(R.string.read)))) {
                        // After the cart is updated, invalidateOptionsMenu makes the Activity
                        // rebuild its options menu so it reflects the new cart.
                        customSharedPreference.addEpisode(episode);
                        itemHolder.contextBtn.setText(R.string.in_cart);
                        itemHolder.contextBtn.setInCart(true);
                        itemHolder.contextBtn.setRead(false);
                        itemHolder.contextBtn.setDownload(false);
                        customSharedPreference.addEpisode(episode);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            view.setForeground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.button_ripple, null));
                        }
                        ((Activity) context).invalidateOptionsMenu();
                    } else if (itemHolder.contextBtn.getText().toString().equals(context.getResources().getString(R.string.download))){
                        // Passes the episode's JSON and zip file URLs together with three
                        // callbacks: on start, the button is swapped for a progress bar and "0%";
                        // on progress, the percentage is updated; on completion, the Read button
                        // is restored.
                        PrettyFactory.INSTANCE.reactiveDownloaderTask(context, episode.getJson_file(), episode.getZip_file(),
                                () -> {
                                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                                    itemHolder.contextBtn.setVisibility(View.GONE);
                                    itemHolder.progressText.setVisibility(View.VISIBLE);
                                    itemHolder.progressText.setText("0%");
                                    itemHolder.progressText.setTextColor(context.getResources().getColor(R.color.middleWhite));
                                    return null;
                                },
                                (integer -> {
                                    // The bar and percentage updates are posted to the main looper
                                    // so they run on the UI thread whatever thread reports
                                    // progress.
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        itemHolder.progressBar.setProgress(integer);
                                        itemHolder.progressText.setText(integer + "%");
                                    });
                                    // Past 49 percent the text switches to dark_blue; for example
                                    // 50 turns dark_blue while 49 stays middleWhite. This line
                                    // runs outside the posted block, on the thread that reports
                                    // progress.
                                    if(integer > 49)
                                        itemHolder.progressText.setTextColor(context.getResources().getColor(R.color.dark_blue));
                                    return null;
                                }), () -> {
                                    // On completion the row is set to Read without a rebind, so it
                                    // can be opened straight away.
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        itemHolder.progressBar.setVisibility(View.GONE);
                                        itemHolder.progressText.setVisibility(View.GONE);
                                        itemHolder.contextBtn.setText(context.getResources().getString(R.string.read));
                                        itemHolder.contextBtn.setRead(true);
                                        itemHolder.contextBtn.setInCart(false);
                                        itemHolder.contextBtn.setDownload(false);
                                        // Resetting the bar to 0 means a reused row does not start
                                        // from the last download's value.
                                        itemHolder.progressBar.setProgress(0);
                                        itemHolder.contextBtn.setVisibility(View.VISIBLE);
                                    });
                                    return null;
                                });
                    } else if (itemHolder.contextBtn.getText().toString().equals(context.getResources().getString(R.string.read))) {

                        privifyFiles.clear();
                        // Each path is the app's external files dir plus "AfricanComics/", the
                        // last URL segment and ".pri"; for example a json_file ending "/x/ep.json"
                        // becomes ".../AfricanComics/ep.json.pri". The zip path on the next line
                        // follows the same pattern.
                        privifyFiles.add(new ConcretePrivifyFile(context.getExternalFilesDir(null).toString() + File.separator + "AfricanComics/" + episode.getJson_file().substring(episode.getJson_file().lastIndexOf('/') + 1) + ".pri"));
                        privifyFiles.add(new ConcretePrivifyFile(context.getExternalFilesDir(null).toString() + File.separator + "AfricanComics/" + episode.getZip_file().substring(episode.getZip_file().lastIndexOf('/') + 1) + ".pri"));

                        // The first lambda shows the loading overlay over this row, and the second
                        // starts the engine work.
                        PrettyFactory.INSTANCE.reactiveAsyncTask(
                                () -> {
                                    Loading.INSTANCE.show(context, holder.itemView);
                                    return null;
                                },
                                () -> {
                                    // The engine receives both .pri files and the device's
                                    // Settings.Secure.ANDROID_ID string, plus three callbacks. The
                                    // first closes the loader; the second discards the episode's
                                    // files; the third opens the viewer.
                                    new Handler(Looper.getMainLooper()).post(() -> this.encryptionEngine.work(privifyFiles, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), false, null,
                                            () -> {
                                                new Handler(Looper.getMainLooper()).post(Loading.INSTANCE::close);
                                                return null;
                                            },
                                            () -> {
                                                // Calls deleteWrongFiles for this episode, then
                                                // rebinds every row so the labels are recomputed
                                                // from episodeExist.
                                                UtilsTools.INSTANCE.deleteWrongFiles(context, episode);
                                                notifyDataSetChanged();
                                                return null;
                                            },
                                            () -> {
                                                // The viewer receives the episode's title, author,
                                                // cover, id, the file URLs and the parent flag;
                                                // origin 1 marks a one-shot.
                                                Intent intent = new Intent(context, ViewerActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("title", episode.getTitle());
                                                bundle.putString("author", episode.getAuteurSerie());
                                                bundle.putString("cover", episode.getCouverture());
                                                bundle.putInt("id", episode.getId());
                                                bundle.putInt("origin", 1); // from oneShot
                                                bundle.putString("zip_file", episode.getZip_file());
                                                bundle.putString("json_file", episode.getJson_file());
                                                bundle.putBoolean("parent", true);
                                                intent.putExtras(bundle);
                                                context.startActivity(intent);
                                                // The loader is closed only after the viewer has
                                                // been started, so the overlay stays up until the
                                                // screen changes.
                                                new Handler(Looper.getMainLooper()).post(Loading.INSTANCE::close);
                                                return null;
                                            })
                                    );
                                    return null;
                                }
                        );

                    } else {
                        // Remaining case: the label is In cart, or the text colour equals
                        // dark_blue. FLAG_ACTIVITY_NEW_TASK lets this start even when context is
                        // not the top Activity's own task.
                        Intent cartIntent = new Intent(context, CartActivity.class);
                        cartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(cartIntent);
                    }

            });

            itemHolder.likeTgl.setOnClickListener(view -> {
                // Guests get the login prompt dialog and no request is sent.
                if (!sessionPreference.isLoggedIn()) {
                    UtilsTools.INSTANCE.likeDialog(context);
                    return;
                }
                // Sends the session token, the constant 1, the episode id and the user id parsed
                // from the stored user details; getUserDetails must contain a numeric "id".
                userService.like(
                        sessionPreference.getTokenSession(),
                        1,
                        model.getId(),
                        Integer.parseInt(this.sessionPreference.getUserDetails().get("id")),
                        likeResponse -> {
                            // The server's like count replaces the local one; the icon is toggled
                            // and every row is rebound.
                            model.setLike(likeResponse.getLike());
                            itemHolder.likeNbre.setText(Integer.toString(model.getLike()));
                            UtilsTools.INSTANCE.likeToggle(itemHolder.likeTgl);
                            notifyDataSetChanged();
                            return null;
                        },
                        error -> {
                            // Errors are ignored, so the count and icon stay as they were.
                            return null;
                        }
                );

            });

            itemHolder.rowLayout.setTag(position);
            // PushDownAnim adds a press-down animation to the row and installs this click listener
            // on it.
            PushDownAnim.setPushDownAnimTo(itemHolder.rowLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent singleepisode = new Intent(context, DetailEpisodeActivity.class);
                    final Episode episode = episodesFiltered.get((Integer) v.getTag());
                    // The episode is passed to the detail screen as a Gson JSON string under the
                    // key "episode".
                    singleepisode.putExtra("episode", new Gson().toJson(episode));
                    ((Activity) context).startActivity(singleepisode);
                }
            });
        }
    }

    /**
     * Reads from episodesFiltered, the same list getItemCount and onBindViewHolder use.
     */
    private Episode getItem(int position) {
        return episodesFiltered.get(position);
    }

    @Override
    public int getItemCount() {
        return episodesFiltered.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;
        TextView titleTv;
        TextView genresTv;
        TextView authorTv;
        TextView ageTv;
        TextView langueTv;
        TextView likeNbre;
        ImageView likeTgl;
        CustomButton contextBtn;
        ProgressBar progressBar;
        TextView progressText;
        ConstraintLayout rowLayout;

        /**
         * View lookups happen once per inflated row; binds reuse these references.
         */
        public ItemViewHolder(View itemView) {

            super(itemView);
            imageView = itemView.findViewById(R.id.cover1);
            titleTv = itemView.findViewById(R.id.title1);
            genresTv = itemView.findViewById(R.id.kind1);
            authorTv = itemView.findViewById(R.id.author1);
            ageTv = itemView.findViewById(R.id.age1);
            langueTv = itemView.findViewById(R.id.langue);
            likeNbre = itemView.findViewById(R.id.nbre_likes);
            likeTgl = itemView.findViewById(R.id.toggle);
            contextBtn = itemView.findViewById(R.id.btnprice1);
            progressBar = itemView.findViewById(R.id.episode_download_progress);
            progressText = itemView.findViewById(R.id.episode_text_progress);
            rowLayout = itemView.findViewById(R.id.listItem);
        }
    }


    @Override
    public Filter getFilter() {
        // Android's Filter runs performFiltering on a worker thread and publishResults on the UI
        // thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                // Built in a local list: the adapter's own list changes only in publishResults.
                ArrayList<Episode> found;
                // An empty query returns backuplist itself rather than a copy, so episodesFiltered
                // then points at the snapshot.
                if (charString.isEmpty()) {
                    found = backuplist;
                } else {
                    ArrayList<Episode> filteredList = new ArrayList<>();
                    // A row matches when the query is a case-insensitive substring of the title,
                    // series title, age as text, kind, style, langue, script or color; for example
                    // "12" matches age 12. The description is compared case-sensitively against
                    // the raw constraint.
                    for (Episode row : backuplist) {
                        // episodes without a title are always kept
                        if (row.getTitle() == null ||
                                row.getTitle().toLowerCase().contains(charString.toLowerCase()) ||
                                row.getTitleSerie().toLowerCase().contains(charString.toLowerCase()) ||
                                String.valueOf(row.getAge()).toLowerCase().contains(charString.toLowerCase()) ||
                                row.getKind().toLowerCase().contains(charString.toLowerCase()) ||
                                row.getStyle().toLowerCase().contains(charString.toLowerCase()) ||
                                row.getLangue().toLowerCase().contains(charString.toLowerCase()) ||
                                row.getScript().toLowerCase().contains(charString.toLowerCase()) ||
                                row.getColor().toLowerCase().contains(charString.toLowerCase()) ||
                                row.getDescription().contains(constraint)) {
                            filteredList.add(row);
                        }
                    }
                    found = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The displayed list becomes the result list; episodes is then rebuilt as a copy
                // of it.
                episodesFiltered = (ArrayList<Episode>) results.values;
                // refresh the list with filtered data
                episodes.clear();
                // Guards against a null result so the adapter always has a list to count and bind.
                if (episodesFiltered == null)
                    episodesFiltered = new ArrayList<>();
                episodes.addAll(episodesFiltered);
                // A full rebind also refreshes every row's position tag for the new list.
                notifyDataSetChanged();
            }
        };
    }
}
