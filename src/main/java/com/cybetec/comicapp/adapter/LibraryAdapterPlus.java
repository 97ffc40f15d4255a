/*
 * Binds each episode of a searchable list to a library row in a RecyclerView, and decides per row
 * whether the action button shows the price, the cart, a download or reading. Each bind reads the
 * stored client and any sale record for the episode from two Realm databases; having a sale record
 * makes the episode count as paid. The button's click handler reads the button's current label to
 * choose what to do: download the episode through PrettyFactory, decrypt its stored copies with
 * EncryptionEngine and open ViewerActivity, open CartActivity, or add the episode to the cart kept
 * in CustomSharedPreference. Search runs over a snapshot taken at construction and replaces the
 * displayed list.
 */
package com.cybetec.comicapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.cybetec.comicapp.entity.sales.Client;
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
import io.realm.RealmConfiguration;

import java.io.File;
import java.util.ArrayList;

public class LibraryAdapterPlus extends RecyclerView.Adapter<LibraryAdapterPlus.ViewHolder> implements Filterable {

    private Context context;
    /**
     * episodes and episodesFiltered start as the same list object from the caller, while
     * backuplist is a separate copy made in the constructor, so episodes added to the caller's
     * list later are never searched.
     */
    public ArrayList<Episode> episodes;
    public ArrayList<Episode> episodesFiltered;
    public ArrayList<Episode> backuplist;
    UserService userService;
    SessionPreference sessionPreference;
    private EncryptionEngine encryptionEngine;
    /**
     * One list for the whole adapter, refilled each time Read is pressed on any row.
     */
    private ArrayList<PrivifyFile> privifyFiles = new ArrayList<>();
    CustomSharedPreference customSharedPreference;
    /**
     * Stays -1 until a long press on a row records that row's adapter position.
     */
    private int position = -1;

    //Constructeur de classe
    public LibraryAdapterPlus(ArrayList<Episode> episodes, Context context, UserService service) {
        this.episodes = episodes;
        this.episodesFiltered = episodes;
        this.backuplist = new ArrayList<>(episodesFiltered);
        this.context = context;
        this.userService = service;
        sessionPreference = new SessionPreference(context);
        encryptionEngine = new EncryptionEngine(context);
        customSharedPreference = new CustomSharedPreference(this.context);
    }

    /**
     * @param parent   ViewGroup Object
     * @param viewType int
     * @return Nouvelle instance de ViewHolder
     **/
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_episode_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * @param holder ViewHolder
     * @param i      position
     */
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int i) {
        /*
        Remplissage des composants graphiques pour chaque episode dans
        la liste a afficher
         */
        Episode episode = episodesFiltered.get(i);
        // Both Realm instances are opened on every bind; client is the first stored Client record,
        // or null if none exists, and is read only in the download completion callback below.
        RealmConfiguration clientConfig = UtilsTools.INSTANCE.getRealmConfig("client.realm");
        Realm clientRealm = Realm.getInstance(clientConfig);
        Client client = clientRealm.where(Client.class).findFirst();

        RealmConfiguration episodeSaleConfig = UtilsTools.INSTANCE.getRealmConfig("episodeSales.realm");
        Realm episodeSaleRealm = Realm.getInstance(episodeSaleConfig);

        // A sale record whose id equals the episode id marks the episode as bought.
        EpisodeSale episodeSale = episodeSaleRealm.where(EpisodeSale.class).equalTo("id", episode.getId()).findFirst();

        boolean isPaid = episodeSale != null;

        // The cover string is parsed into a Uri, and Fresco's SimpleDraweeView loads the image
        // from it.
        holder.imageView.setImageURI(Uri.parse(episodesFiltered.get(i).getCouverture()));
        holder.titleTv.setText(episode.getTitle());
        // Uniform auto-size shrinks long titles to fit the row instead of cutting them off.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.titleTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        holder.titleTv.setGravity(Gravity.CENTER_VERTICAL);

        holder.genresTv.setText(episode.getKind());
        TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.genresTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        holder.genresTv.setGravity(Gravity.CENTER_VERTICAL);

        // The author name is prefixed with the localized "by" string and a space.
        holder.authorTv.setText(context.getResources().getString(R.string.by) + " " + episode.getAuteurSerie());
        TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.authorTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        holder.authorTv.setGravity(Gravity.CENTER_VERTICAL);

        holder.ageTv.setText(Integer.toString(episode.getAge()));
        TextViewCompat.setAutoSizeTextTypeWithDefaults(holder.ageTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        holder.ageTv.setGravity(Gravity.CENTER_VERTICAL);
        // getAgeBg gives a drawable resource id that colours the age badge.
        holder.ageTv.setBackgroundResource(episode.getAgeBg());

        String langue = episode.getLangue();
        // Only the last two characters are shown, so a language value ending in "fr" displays
        // "fr"; a value shorter than two characters throws StringIndexOutOfBoundsException.
        String langueCode = langue.substring(langue.length() - 2);
        holder.langueTv.setText(langueCode);

        holder.likeNbre.setText(Integer.toString(episode.getLike()));

        // Holds the Read or Download label for the owned and free cases.
        String action;
        // The in-cart state wins only for unpaid episodes; a paid episode that is still in the
        // cart shows Read or Download instead.
        if (customSharedPreference.findEpisode(episode) && !isPaid) {
            holder.contextBtn.setText(R.string.in_cart);
            holder.contextBtn.setInCart(true);
            holder.contextBtn.setRead(false);
            holder.contextBtn.setDownload(false);
            // View.setForeground needs API 23, so older devices keep the default look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.contextBtn.setForeground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.button_ripple, null));
            }
        } else {
            if (isPaid) {
                holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.paid_bg_color));
                // Read needs both the sale's download flag and the files on disk; if either is
                // missing the label is Download, so removed files can be fetched again.
                if (episodeSale.getIsdawnload() && UtilsTools.INSTANCE.episodeExist(context, episode)) {
                    action = context.getResources().getString(R.string.read);
                } else {
                    action = context.getResources().getString(R.string.download);
                }

                holder.contextBtn.setText(action);
                holder.contextBtn.setDownload(false);
                holder.contextBtn.setInCart(false);
                holder.contextBtn.setRead(true);
            } else {
                // An unbought paid episode shows its price text, with all three button flags
                // cleared.
                if (episode.getPayant()) {
                    holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue));
                    holder.contextBtn.setText(episode.getPrice());
                    holder.contextBtn.setInCart(false);
                    holder.contextBtn.setRead(false);
                    holder.contextBtn.setDownload(false);
                } else {
                    holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.paid_bg_color));
                    // For a free episode the label depends only on whether its files exist.
                    if (UtilsTools.INSTANCE.episodeExist(context, episode)) {
                        action = context.getResources().getString(R.string.read);
                    } else {
                        action = context.getResources().getString(R.string.download);
                    }

                    holder.contextBtn.setText(action);
                    holder.contextBtn.setInCart(false);
                    holder.contextBtn.setRead(true);
                    holder.contextBtn.setDownload(false);
                }
            }
        }

        // The position goes in the tag so the click handler reads the position from the latest
        // bind, not the one captured when the listener was made.
        holder.contextBtn.setTag(i);
        holder.contextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Episode clickedEpisode = episodesFiltered.get((int) view.getTag());
                // This branch runs when the button text colour equals dark_blue or the label is
                // Download, In cart or Read; any other label, such as a price, goes to the final
                // else and adds the episode to the cart.
                if (holder.contextBtn.getCurrentTextColor() == context.getResources().getColor(R.color.dark_blue) || holder.contextBtn.getText().toString().equals(context.getResources().getString(R.string.download)) || holder.contextBtn.getText().toString().equals(context.getResources().getString(R.string.in_cart)) || holder.contextBtn.getText().toString().equals(context.getResources().getString(R.string.read))) {
                    if (holder.contextBtn.getText().toString().equals(context.getResources().getString(R.string.download))) {
                        // Three callbacks follow: the first swaps the button for a progress bar
                        // showing 0%, the second receives the percentage done, and the third
                        // restores the button as Read.
                        PrettyFactory.INSTANCE.reactiveDownloaderTask(context, clickedEpisode.getJson_file(), clickedEpisode.getZip_file(),
                                () -> {
                                    holder.progressBar.setVisibility(View.VISIBLE);
                                    holder.contextBtn.setVisibility(View.GONE);
                                    holder.progressText.setVisibility(View.VISIBLE);
                                    holder.progressText.setText("0%");
                                    holder.progressText.setTextColor(context.getResources().getColor(R.color.middleWhite));
                                    return null;
                                },
                                (total) -> {

                                    // Progress values are posted to the main looper before they
                                    // touch the progress bar and its text.
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        holder.progressBar.setProgress(total);
                                        holder.progressText.setText(total + "%");

                                    });

                                    // From 50% upward the percentage text turns dark_blue; unlike
                                    // the progress values, this line runs directly in the
                                    // callback.
                                    if (total > 49) {
                                        holder.progressText.setTextColor(context.getResources().getColor(R.color.dark_blue));
                                    }
                                    return null;
                                },
                                () -> {

                                    // Completion work is posted to the main looper because it
                                    // changes views.
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        // Only paid episodes are synced, using the client and sale
                                        // references loaded when the row was bound.
                                        if (episode.getPayant()) {
                                            UtilsTools.INSTANCE.remoteSync(context, client.getRef(), episodeSale.getRef());
                                        }
                                        holder.progressBar.setVisibility(View.GONE);
                                        holder.progressText.setVisibility(View.GONE);
                                        holder.contextBtn.setText(context.getResources().getString(R.string.read));
                                        holder.contextBtn.setRead(true);
                                        holder.contextBtn.setInCart(false);
                                        holder.contextBtn.setDownload(false);
                                        holder.progressBar.setProgress(0);
                                        holder.contextBtn.setVisibility(View.VISIBLE);
                                    });
                                    return null;
                                }
                        );
                    } else {
                        // Read decrypts the two stored .pri copies of the episode's json and zip
                        // files before opening the viewer.
                        if (holder.contextBtn.getText().toString().equals(context.getResources().getString(R.string.read))) {
                            // The encrypted copy path is the external files dir, then
                            // AfricanComics/, then the last URL segment plus ".pri". For example,
                            // ".../ep12.json" becomes ".../AfricanComics/ep12.json.pri".
                            // privifyFiles is shared by all rows, so it is cleared before each
                            // Read press adds its two entries.
                            privifyFiles.clear();
                            privifyFiles.add(new ConcretePrivifyFile(context.getExternalFilesDir(null).toString() + File.separator + "AfricanComics/" + clickedEpisode.getJson_file().substring(clickedEpisode.getJson_file().lastIndexOf('/') + 1) + ".pri"));
                            privifyFiles.add(new ConcretePrivifyFile(context.getExternalFilesDir(null).toString() + File.separator + "AfricanComics/" + clickedEpisode.getZip_file().substring(clickedEpisode.getZip_file().lastIndexOf('/') + 1) + ".pri"));
                            // The first lambda shows the Loading overlay over this row; the second
                            // posts the decryption call to the main looper.
                            PrettyFactory.INSTANCE.reactiveAsyncTask(() -> {
                                Loading.INSTANCE.show(context, holder.itemView);
                                return null;
                            }, () -> {
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    // The device's ANDROID_ID string goes to work together with
                                    // false and null; of the three callbacks, the first only
                                    // closes the overlay, the second calls deleteWrongFiles and
                                    // rebinds all rows, and the third opens the viewer.
                                    encryptionEngine.work(privifyFiles, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), false, null, () -> {
                                                new Handler(Looper.getMainLooper()).post(() -> {
                                                    Loading.INSTANCE.close();
                                                });
                                                return null;
                                            },
                                            () -> {
                                                // notifyDataSetChanged rebinds every row, so the
                                                // labels follow the file checks made in
                                                // onBindViewHolder.
                                                UtilsTools.INSTANCE.deleteWrongFiles(context, clickedEpisode);
                                                notifyDataSetChanged();
                                                return null;
                                            },
                                            () -> {
                                                // The viewer gets the episode's title, author,
                                                // cover, id and both file URLs as extras, together
                                                // with origin 1 and parent true.
                                                final Intent intent = new Intent(context, ViewerActivity.class);
                                                intent.putExtra("title", clickedEpisode.getTitle());
                                                intent.putExtra("author", clickedEpisode.getAuteurSerie());
                                                intent.putExtra("cover", clickedEpisode.getCouverture());
                                                intent.putExtra("id", clickedEpisode.getId());
                                                intent.putExtra("origin", 1);
                                                intent.putExtra("zip_file", clickedEpisode.getZip_file());
                                                intent.putExtra("json_file", clickedEpisode.getJson_file());
                                                intent.putExtra("parent", true);
                                                context.startActivity(intent);
                                                new Handler(Looper.getMainLooper()).post(() -> {
                                                    Loading.INSTANCE.close();
                                                });
                                                return null;
                                            });
                                });
                                return null;
                            });
                        } else {
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is
                            // not an Activity.
                            Intent intent = new Intent(context, CartActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }

                } else {
                    // Any other label adds the episode to the stored cart, marks the button as In
                    // cart and selected, and makes the activity rebuild its options menu; the cast
                    // needs context to be an Activity.
                    customSharedPreference.addEpisode(episode);
                    holder.contextBtn.setText(R.string.in_cart);
                    holder.contextBtn.setSelected(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        view.setForeground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.button_ripple, null));
                    }
                    ((Activity) LibraryAdapterPlus.this.context).invalidateOptionsMenu();
                }
            }
        });

        // A guest gets the like dialog; a logged-in user's like is sent with the session token and
        // the episode id.
        holder.likeTgl.setOnClickListener(v -> {
            if (!this.sessionPreference.isLoggedIn()) {
                UtilsTools.INSTANCE.likeDialog(context);
            } else {
                // The user id is read from the session details map under "id" and parsed, so a
                // value that is not a number throws NumberFormatException; errors from the service
                // are ignored.
                this.userService.like(sessionPreference.getTokenSession(), 1, episode.getId(), Integer.parseInt(sessionPreference.getUserDetails().get("id")), (data) -> {
                    // The count shown comes from the server response, and all rows are rebound
                    // afterwards.
                    episode.setLike(data.getLike());
                    holder.likeNbre.setText(Integer.toString(episode.getLike()));
                    UtilsTools.INSTANCE.likeToggle(holder.likeNbre);
                    notifyDataSetChanged();
                    return null;
                }, (error) -> {
                    return null;
                });
            }

        });
        // As with the button, the row tag holds the position that the click handler reads.
        holder.rowLayout.setTag(i);

        PushDownAnim.setPushDownAnimTo(holder.rowLayout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, DetailEpisodeActivity.class);
                        Episode episode = episodesFiltered.get((int) view.getTag());
                        // The whole episode is passed to DetailEpisodeActivity as a Gson JSON
                        // string under "episode".
                        intent.putExtra("episode", new Gson().toJson(episode));
                        ((Activity) context).startActivity(intent);
                    }
                });

    }


    @Override
    public int getItemCount() {
        // Counts the search result, not the full snapshot.
        return episodesFiltered.size();
    }

    /**
     * position indexes the search result, so it matches adapter positions.
     */
    public Episode getEpisode(int position) {
        return this.episodesFiltered.get(position);
    }

    /**
     * Returns the position saved by the last long press, or -1 if there has been none.
     */
    public int getPosition() {
        return this.position;
    }


    @Override
    public Filter getFilter() {
        // Android's Filter runs performFiltering on a worker thread and publishResults on the UI
        // thread, so only publishResults touches the adapter's lists.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Built in a local list: the adapter's own list changes only in publishResults.
                ArrayList<Episode> found;
                // An empty query returns the backuplist object itself, which restores every
                // episode.
                if (charString.isEmpty()) {
                    found = backuplist;
                } else {
                    ArrayList<Episode> filteredList = new ArrayList<>();
                    // Each of the ten fields is matched case-insensitively as a substring, except
                    // the description, which is matched case-sensitively against the raw query;
                    // for example "1" matches ages 12 and 16, and "act" matches the title
                    // "Action".
                    for (Episode row : backuplist) {
                        //Criteres de recherche : titre, serie, age, genre, style, langue, description, histoire, scenario et couleur
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase()) || row.getTitleSerie().toLowerCase().contains(charString.toLowerCase()) || String.valueOf(row.getAge()).toLowerCase().contains(charString.toLowerCase()) || row.getKind().toLowerCase().contains(charString.toLowerCase()) || row.getStyle().toLowerCase().contains(charString.toLowerCase()) || row.getLangue().toLowerCase().contains(charString.toLowerCase()) || row.getDescription().contains(charSequence) || row.getStory().toLowerCase().contains(charString.toLowerCase()) || row.getScript().toLowerCase().contains(charString.toLowerCase()) || row.getColor().toLowerCase().contains(charString.toLowerCase())) {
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
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The result is always backuplist or a new list, never the episodes object, so
                // clearing episodes next does not empty the list just assigned; the caller's list
                // is then refilled to mirror the result.
                episodesFiltered = (ArrayList<Episode>) filterResults.values;
                episodes.clear();
                episodes.addAll(episodesFiltered);
                notifyDataSetChanged();
            }
        };
    }

    // Viewholder de classe
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        /**
         * Views from row_episode_item, looked up once per holder.
         */
        SimpleDraweeView imageView;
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
        TextView progressText;

        /**
         * The menu is inflated only when the button reads Read, so only rows with stored files
         * offer it.
         */
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if (this.contextBtn.getText().equals(LibraryAdapterPlus.this.context.getResources().getString(R.string.read))) {
                ((Activity) LibraryAdapterPlus.this.context).getMenuInflater().inflate(R.menu.episode_context_menu, menu);
                menu.setHeaderTitle(R.string.free_up_space);
            }
        }

        /**
         * Finds each view of the row and registers this holder as the row's context-menu listener.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.cover1);
            titleTv = itemView.findViewById(R.id.title1);
            genresTv = itemView.findViewById(R.id.kind1);
            authorTv = itemView.findViewById(R.id.author1);
            ageTv = itemView.findViewById(R.id.age1);
            langueTv = itemView.findViewById(R.id.langue);
            langueTv = itemView.findViewById(R.id.langue);
            likeNbre = itemView.findViewById(R.id.nbre_likes);
            likeTgl = itemView.findViewById(R.id.toggle);
            contextBtn = itemView.findViewById(R.id.btnprice1);
            progressBar = itemView.findViewById(R.id.episode_download_progress);
            progressText = itemView.findViewById(R.id.episode_text_progress);
            rowLayout = itemView.findViewById(R.id.listItem);
            rowLayout.setOnCreateContextMenuListener(this);

            // Returning false from the long-click listener lets the long press go on to open the
            // context menu after the position is recorded.
            itemView.setLongClickable(true);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    LibraryAdapterPlus.this.position = ViewHolder.this.getAdapterPosition();
                    return false;
                }
            });
        }
    }
}
