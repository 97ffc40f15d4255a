/*
 * Binds a library of episodes into a RecyclerView, with an optional banner header at position 0
 * and then either list rows or grid cards. Each bind reads the local client and sale records, and
 * list rows use them to put their action button in one of four states: in cart, price, download or
 * read. The button adds to the cart, downloads, or decrypts and opens the viewer. The header runs
 * a timed banner pager and switches list and grid mode through the hosting library fragment.
 * Search filters a snapshot list and writes the results back into both live lists.
 */
package com.cybetec.comicapp.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cybetec.comicapp.CartActivity;
import com.cybetec.comicapp.ConnexionRegisterActivity;
import com.cybetec.comicapp.DetailEpisodeActivity;
import com.cybetec.comicapp.R;
import com.cybetec.comicapp.adapter.custom_slider.CustomSliderAdapter;
import com.cybetec.comicapp.adapter.custom_slider.ZoomOutPageTransformer;
import com.cybetec.comicapp.custom_views.CustomButton;
import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.entity.sales.Client;
import com.cybetec.comicapp.entity.sales.EpisodeSale;
import com.cybetec.comicapp.fragment.LibFragment;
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
import com.avontell.pagerindicatorbinder.IndicatorBinder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.thekhaeng.pushdownanim.PushDownAnim;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Triple;

/**
 * One adapter serves three row kinds; which one a position gets depends on isHeader and
 * isGridMode.
 */
public class LibFinalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * The list actually rendered; getItemCount and every bind index into it, and at first it is
     * the same object as episodes.
     */
    public ArrayList<Episode> episodesFiltered;
    public CustomSliderAdapter customSliderAdapter;
    /**
     * isGridMode is read when view holders are created, so a change only reaches rows through a
     * rebind.
     */
    public boolean zipExists, jsonExists, isGridMode;
    public ArrayList<Episode> episodes = new ArrayList<>();
    UserService userService;
    /**
     * A copy of episodes that search filters against. It is retaken in the constructor and
     * whenever the header placeholder is added or removed, so it includes that placeholder
     * whenever a header is present.
     */
    public ArrayList<Episode> backuplist;
    /**
     * Pages the header banner and stays null until the first header bind. It is cancelled and
     * cleared when the adapter is detached.
     */
    Timer timer;
    private Context context;
    private SessionPreference sessionPreference;
    private EncryptionEngine encryptionEngine;
    /**
     * Adapter position of the last long-pressed list row, or -1 before any long press; getPosition
     * exposes it.
     */
    private int position = -1;
    /**
     * Overwritten on every list bind, so it only reflects the row bound most recently.
     */
    boolean inCart = false;
    private CustomSharedPreference customSharedPreference;
    /**
     * When true, index 0 of episodes is a blank Episode that stands for the header, and position 0
     * renders the banner instead of an episode.
     */
    boolean isHeader = true;
    private boolean isDownloading = false;
    /**
     * Reused by each read click: it is cleared, then filled with the encrypted JSON and ZIP file
     * paths of the clicked episode.
     */
    private ArrayList<PrivifyFile> privifyFiles = new ArrayList<>();

    /**
     * The caller's list is kept by reference rather than copied, so header and filter changes here
     * also change the caller's list. backuplist is the only copy.
     */
    public LibFinalAdapter(ArrayList<Episode> episodes, ArrayList<Triple<String, String, String>> bannerList, Context context, boolean isGridMode,
                           UserService userService) {
        this.episodes = episodes;
        episodesFiltered = episodes;
        customSliderAdapter = new CustomSliderAdapter(context, bannerList);
        encryptionEngine = new EncryptionEngine(context);
        sessionPreference = new SessionPreference(context);
        backuplist = new ArrayList<>(episodes);
        this.userService = userService;
        this.context = context;
        this.isGridMode = isGridMode;
        customSharedPreference = new CustomSharedPreference(context);
    }


    /**
     * Any type other than header or item reaches the RuntimeException at the end.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            // The layout and the holder class are both picked from isGridMode, so a grid card is
            // never bound as a list row.
            if (!isGridMode) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_episode_item, parent, false);
            }else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cardview_library, parent, false);
            }

            if (!isGridMode) {
                return new ItemViewHolder(view);
            }else {
                return new ItemGridViewHolder(view);
            }

        }

        throw new RuntimeException("No match for " + viewType + ".");
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder,
                                 final int position) {

        // The header row also fetches an Episode here, the placeholder at index 0, and runs both
        // lookups with its id.
        final Episode episode = episodesFiltered.get(position);
        // Only the first Client record is used; its ref is needed later when syncing a paid
        // download.
        Realm realmClient = Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig("client.realm"));
        Client client = realmClient.where(Client.class).findFirst();

        Realm realmEpisodeSale = Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig("episodeSales.realm"));
        // An episode counts as paid exactly when a sale record with the same id exists. For
        // example, a sale with id 7 marks episode 7 paid, whatever its price.
        EpisodeSale episodeSale = realmEpisodeSale.where(EpisodeSale.class).equalTo("id", episode.getId()).findFirst();
        boolean isPaid = episodeSale != null;


        if (viewHolder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerViewHolder=(HeaderViewHolder) viewHolder;
            headerViewHolder.view_pager.setAdapter(customSliderAdapter);
            headerViewHolder.view_pager.setPageTransformer(true, new ZoomOutPageTransformer());

            headerViewHolder.listModel.setVisibility(View.VISIBLE);
            headerViewHolder.gridModel.setVisibility(View.VISIBLE);
            headerViewHolder.dotsIndicator.setVisibility(View.VISIBLE);


            // The dots are bound to the pager with distinct selected and unselected drawables.
            IndicatorBinder customIndicator = new IndicatorBinder();
            customIndicator.bind(context, headerViewHolder.view_pager, headerViewHolder.dotsIndicator,
                    R.drawable.indicator_selected, R.drawable.indicator_unselected).setProgressStyle(false);

            // The check keeps rebinds of the header from stacking more timers, since only one
            // auto-advance task runs at a time.
            if (timer == null) {
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread, so changing the pager page is
                        // posted to the view's UI thread.
                        headerViewHolder.view_pager.post(new Runnable() {
                            @Override
                            public void run() {
                                // Wraps around at the last page. With 4 banners, page 3 goes back
                                // to 0 and pages 0 to 2 each move forward by one.
                                if (headerViewHolder.view_pager.getCurrentItem() == customSliderAdapter.getCount() - 1) {
                                    headerViewHolder.view_pager.setCurrentItem(0);
                                    customSliderAdapter.notifyDataSetChanged();
                                } else {
                                    customSliderAdapter.notifyDataSetChanged();
                                    headerViewHolder.view_pager.setCurrentItem(headerViewHolder.view_pager.getCurrentItem() + 1);
                                }
                            }
                        });
                    }
                };
                timer = new Timer();

                // The first move comes after 3000 ms, and then one every 3000 ms.
                timer.schedule(timerTask, 3000, 3000);
            }

            customSliderAdapter.notifyDataSetChanged();

            // Clicking list mode again while already in list mode does nothing. The switch unlocks
            // orientation, while grid mode below forces portrait.
            headerViewHolder.listModel.setOnClickListener((v)->{
                if (isGridMode) {
                    isGridMode = false;
                    ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    showListView();
                }
            });

            headerViewHolder.gridModel.setOnClickListener((v)->{
                if (!isGridMode) {
                    isGridMode = true;
                    ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    showGridView();
                }
            });

        } else if (viewHolder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) viewHolder;
            // The cover is loaded from the URI string stored on the episode.
            itemHolder.imageView.setImageURI(Uri.parse(episodesFiltered.get(position).getCouverture()));
            itemHolder.titleTv.setText(episode.getTitle());
            TextViewCompat.setAutoSizeTextTypeWithDefaults(itemHolder.titleTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            itemHolder.titleTv.setGravity(Gravity.CENTER_VERTICAL);
            itemHolder.genresTv.setText(episode.getKind());
            TextViewCompat.setAutoSizeTextTypeWithDefaults(itemHolder.genresTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            itemHolder.genresTv.setGravity(Gravity.CENTER_VERTICAL);
            itemHolder.authorTv.setText(context.getResources().getString(R.string.by) + " " + episode.getAuteurSerie());
            TextViewCompat.setAutoSizeTextTypeWithDefaults(itemHolder.authorTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            itemHolder.authorTv.setGravity(Gravity.CENTER_VERTICAL);
            itemHolder.ageTv.setText(Integer.toString(episode.getAge()));
            TextViewCompat.setAutoSizeTextTypeWithDefaults(itemHolder.ageTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            itemHolder.ageTv.setBackgroundResource(episode.getAgeBg());

            TextViewCompat.setAutoSizeTextTypeWithDefaults(itemHolder.contextBtn, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            String langue = episode.getLangue();
            // Takes the last two characters of the language as the code shown, so a value ending
            // in "fr" shows "fr". The language must have at least two characters.
            String langueCode = langue.substring(langue.length() - 2);
            itemHolder.langueTv.setText(langueCode);
            itemHolder.likeNbre.setText(Integer.toString(episode.getLike()));

            // Cart membership comes from shared preferences, but a paid episode is never shown as
            // in cart because the next check also needs !isPaid.
            inCart = customSharedPreference.findEpisode(episode);
            if (inCart && !isPaid) {
                itemHolder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue));
                itemHolder.contextBtn.setText(R.string.in_cart);
                itemHolder.contextBtn.setInCart(true);
                itemHolder.contextBtn.setRead(false);
                itemHolder.contextBtn.setDownload(false);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // The ripple foreground is only set on API 23 and above, where
                    // View.setForeground exists.
                    itemHolder.contextBtn.setForeground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.button_ripple, null));
                }
            } else if (isPaid) {

                itemHolder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.paid_bg_color));
                String buttonText;
                // A paid episode shows read only when its sale says it was downloaded and the
                // files are present locally. Otherwise it offers download again.
                if (episodeSale.getIsdawnload() && UtilsTools.INSTANCE.episodeExist(context, episode)) {
                    buttonText = context.getResources().getString(R.string.read);
                } else {
                    buttonText = context.getResources().getString(R.string.download);
                }
                itemHolder.contextBtn.setText(buttonText);
                itemHolder.contextBtn.setDownload(false);
                itemHolder.contextBtn.setInCart(false);
                itemHolder.contextBtn.setRead(true);

            } else if (episode.getPayant()) {
                itemHolder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_blue));
                itemHolder.contextBtn.setText(episode.getPrice());
                itemHolder.contextBtn.setRead(false);
                itemHolder.contextBtn.setDownload(false);
                itemHolder.contextBtn.setInCart(false);

            } else {
                itemHolder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.paid_bg_color));
                String buttonText;
                if (UtilsTools.INSTANCE.episodeExist(context, episode)) {
                    buttonText = context.getResources().getString(R.string.read);
                } else {
                    buttonText = context.getResources().getString(R.string.download);
                }
                itemHolder.contextBtn.setText(buttonText);
                itemHolder.contextBtn.setDownload(false);
                itemHolder.contextBtn.setInCart(false);
                itemHolder.contextBtn.setRead(true);
            }

            // The position goes into the tag so that each click reads the position from its latest
            // bind instead of the one captured when the listener was made.
            itemHolder.contextBtn.setTag(position);

            itemHolder.contextBtn.setOnClickListener((v) -> {
                int positionElt = (Integer) v.getTag();
                Episode episodeClicked = episodesFiltered.get(positionElt);
                // The button state is read from its text and colour. A text other than download,
                // in cart or read can only be the price, so that click adds to the cart.
                if (itemHolder.contextBtn.getCurrentTextColor() != context.getResources().getColor(R.color.dark_blue)
                        && !itemHolder.contextBtn.getText().toString().equals(context.getResources().getString(R.string.download))
                        && !itemHolder.contextBtn.getText().toString().equals(context.getResources().getString(R.string.in_cart))
                        && !itemHolder.contextBtn.getText().toString().equals(context.getResources().getString(R.string.read))) {
                    customSharedPreference.addEpisode(episodeClicked);
                    itemHolder.contextBtn.setText(R.string.in_cart);
                    itemHolder.contextBtn.setInCart(true);
                    itemHolder.contextBtn.setRead(false);
                    itemHolder.contextBtn.setDownload(false);

                    customSharedPreference.addEpisode(episodeClicked);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        v.setForeground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.button_ripple, null));
                    }
                    ((Activity) context).invalidateOptionsMenu();
                } else {
                    if (itemHolder.contextBtn.getText().toString().equals(context.getResources().getString(R.string.download))) {
                        isDownloading = true;

                        // The downloader gets the JSON and ZIP URLs plus three callbacks: one at
                        // start, one per progress percentage, and one at completion.
                        PrettyFactory.INSTANCE.reactiveDownloaderTask(context, episodeClicked.getJson_file(), episodeClicked.getZip_file(),
                                () -> {
                                    // At start the button is replaced by a progress bar and a
                                    // percentage label starting at "0%".
                                    itemHolder.progressBar.setVisibility(View.VISIBLE);
                                    itemHolder.contextBtn.setVisibility(View.GONE);
                                    itemHolder.progressText.setVisibility(View.VISIBLE);
                                    itemHolder.progressText.setText("0%");
                                    itemHolder.progressText.setTextColor(context.getResources().getColor(R.color.middleWhite));
                                    return null;
                                },
                                (integer) -> {
                                    // Progress values are posted to the main thread before they
                                    // touch views.
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        itemHolder.progressBar.setProgress(integer);
                                        itemHolder.progressText.setText(integer + "%");
                                    });
                                    // Once past 49 percent, a value of 50 for example, the label
                                    // turns dark blue.
                                    if (integer > 49) {
                                        itemHolder.progressText.setTextColor(context.getResources().getColor(R.color.dark_blue));
                                    }
                                    return null;
                                },
                                () -> {
                                    new Handler(Looper.getMainLooper()).post( ()->{

                                        // For a paid-for-price episode the client ref and sale ref
                                        // are synced remotely after download. This uses the client
                                        // and episodeSale values read when the row was bound.
                                        if (episode.getPayant()) {
                                            UtilsTools.INSTANCE.remoteSync(context, client.getRef(), episodeSale.getRef());
                                        }

                                        itemHolder.progressBar.setVisibility(View.GONE);
                                        itemHolder.progressText.setVisibility(View.GONE);
                                        // On completion the row goes back to showing the button,
                                        // now in the read state, and the progress bar is reset to
                                        // 0 for a later download.
                                        itemHolder.contextBtn.setText(context.getResources().getString(R.string.read));
                                        itemHolder.contextBtn.setRead(true);
                                        itemHolder.contextBtn.setInCart(false);
                                        itemHolder.contextBtn.setDownload(false);
                                        itemHolder.progressBar.setProgress(0);
                                        itemHolder.contextBtn.setVisibility(View.VISIBLE);
                                        isDownloading = false;
                                    });
                                    return null;
                                }

                        );

                    } else if (itemHolder.contextBtn.getText().toString().equals(context.getResources().getString(R.string.read))) {

                        privifyFiles.clear();
                        // Each encrypted path is the app's external files dir, a fixed subfolder,
                        // the file name from the URL and ".pri". For example, a JSON URL ending
                        // "/ep1.json" gives "ep1.json.pri".
                        privifyFiles.add(new ConcretePrivifyFile(context.getExternalFilesDir(null).toString()
                                + File.separator + "AfricanComics/"
                                + episodeClicked.getJson_file().substring(
                                episodeClicked.getJson_file().lastIndexOf('/') + 1) + ".pri"));

                        privifyFiles.add(new ConcretePrivifyFile(context.getExternalFilesDir(null).toString()
                                + File.separator + "AfricanComics/"
                                + episodeClicked.getZip_file().substring(
                                episodeClicked.getZip_file().lastIndexOf('/') + 1) + ".pri"));

                        // The first callback shows a loading overlay over this row, and the second
                        // starts the decryption work on the main thread.
                        PrettyFactory.INSTANCE.reactiveAsyncTask(  () -> {
                                    Loading.INSTANCE.show(context, viewHolder.itemView);
                                    return  null;
                                },
                                () -> {
                                    // Passes both files and the device's secure Android ID. The
                                    // three callbacks close the overlay, delete the episode's
                                    // files and rebind, or open the viewer.
                                    new Handler(Looper.getMainLooper()).post(() ->
                                            encryptionEngine.work(
                                                    privifyFiles,
                                                    Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID),
                                                    false,
                                                    null,
                                                    () -> {
                                                        new Handler(Looper.getMainLooper()).post(Loading.INSTANCE::close);
                                                        return null;
                                                    },
                                                    () -> {
                                                        UtilsTools.INSTANCE.deleteWrongFiles(context, episodeClicked);
                                                        notifyDataSetChanged();
                                                        return null;
                                                    },
                                                    () -> {
                                                        // The viewer receives the episode's title, author,
                                                        // cover, id, both file URLs, origin 1 and parent
                                                        // true.
                                                        Intent intent = new Intent(context, ViewerActivity.class);
                                                        intent.putExtra("title", episodeClicked.getTitle());
                                                        intent.putExtra("author", episodeClicked.getAuteurSerie());
                                                        intent.putExtra("cover", episodeClicked.getCouverture());
                                                        intent.putExtra("id", episodeClicked.getId());
                                                        intent.putExtra("origin", 1);
                                                        intent.putExtra("zip_file", episodeClicked.getZip_file());
                                                        intent.putExtra("json_file", episodeClicked.getJson_file());
                                                        intent.putExtra("parent", true);
                                                        context.startActivity(intent);
                                                        // The overlay is closed by a main-thread post after
                                                        // the viewer starts.
                                                        new Handler(Looper.getMainLooper()).post(Loading.INSTANCE::close);
                                                        return null;
                                                    }
                                                    )
                                    );
                                    return  null;
                                }
                        );


                    } else {
                        // The remaining state is in cart, so the click opens the cart screen.
                        // NEW_TASK lets the start go through even when the context is not an
                        // Activity.
                        Intent intent = new Intent(context, CartActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                    // Every branch other than adding to the cart puts the header placeholder back
                    // if a search had removed it.
                    addHeader();

                }
            });


            itemHolder.likeTgl.setOnClickListener((v) -> {
                // A guest gets a dialog offering to go to the login screen with the account tag;
                // nothing is sent.
                if (!sessionPreference.isLoggedIn()) {
                    new AlertDialog.Builder(new ContextThemeWrapper(context,
                            R.style.ArtefactsDialogStyle))
                            .setMessage(context.getResources().getString(R.string.to_like))
                            .setPositiveButton(context.getResources().getString(R.string.login_min),
                                    (dialog, which) -> {
                                        Intent intent = new Intent(context, ConnexionRegisterActivity.class);
                                        intent.putExtra("tag", "MY_ACCOUNT_FRAG");
                                        context.startActivity(intent);
                                    }).setNegativeButton(context.getResources().getString(R.string.cancel_btn),
                            (dialog, which) -> dialog.cancel()).show();
                } else {


                    // Sends the session token, the constant 1, the episode id and the user id
                    // parsed from the stored user details. The id must be a valid integer string.
                    userService.like(sessionPreference.getTokenSession(), 1,
                            episode.getId(), Integer.parseInt(sessionPreference.getUserDetails().get("id")),
                            likeNbreData -> {
                                // On success the count from the server replaces the local like
                                // count and the toggle flips its selected state. The error
                                // callback changes nothing.
                                episode.setLike(likeNbreData.getLike());
                                itemHolder.likeNbre.setText(Integer.toString(episode.getLike()));
                                if (itemHolder.likeTgl.isSelected())
                                    itemHolder.likeTgl.setSelected(false);
                                else
                                    itemHolder.likeTgl.setSelected(true);
                                notifyDataSetChanged();
                                return null;
                            }, errorUtil -> {
                                return null;
                            });
                }
            });


            itemHolder.rowLayout.setTag(position);

            // Tapping a row opens the episode detail screen with the episode serialized to JSON by
            // Gson.
            PushDownAnim.setPushDownAnimTo(itemHolder.rowLayout).setOnClickListener((v) -> {
                Intent intent = new Intent(context, DetailEpisodeActivity.class);
                int positionElt = (Integer) v.getTag();

                Episode episodeClicked = episodesFiltered.get(positionElt);
                intent.putExtra("episode", new Gson().toJson(episodeClicked));
                ((Activity) context).startActivity(intent);
                // As with the action button, opening details restores the header for when the list
                // is shown again.
                addHeader();

            });
        } else if (viewHolder instanceof ItemGridViewHolder) {
            final ItemGridViewHolder gridHolder = (ItemGridViewHolder) viewHolder;
            // Grid cards show only the cover and open the same detail screen as list rows.
            gridHolder.imageView.setImageURI(Uri.parse(episodesFiltered.get(position).getCouverture()));
            gridHolder.cardLayout.setTag(position);
            PushDownAnim.setPushDownAnimTo(gridHolder.cardLayout).setOnClickListener((v) -> {
                int positionElt = (Integer) v.getTag();
                Episode episodeClicked = episodesFiltered.get(positionElt);

                Intent intent = new Intent(context, DetailEpisodeActivity.class);
                intent.putExtra("episode", new Gson().toJson(episodeClicked));
                ((Activity) context).startActivity(intent);
                addHeader();

            });
        }
    }

    void applyChange() {
        notifyDataSetChanged();
    }

    /**
     * The context must be an AppCompatActivity hosting a LibFragment tagged "LIBRARY_FRAGP", or
     * the cast or the null lookup fails. The fragment switches its layout, then this adapter
     * rebinds.
     */
    public void showGridView() {
        ((LibFragment)(((AppCompatActivity)context)).getSupportFragmentManager().findFragmentByTag("LIBRARY_FRAGP"))
                .showGridView();
        notifyDataSetChanged();
    }

    /**
     * Same lookup as showGridView, but it switches the fragment to list layout.
     */
    public void showListView() {
        ((LibFragment)(((AppCompatActivity)context)).getSupportFragmentManager().findFragmentByTag("LIBRARY_FRAGP"))
                .showListView();
        notifyDataSetChanged();
    }


    private Episode getItem(int position) {
        return episodesFiltered.get(position);
    }

    @Override
    public int getItemCount() {
        // Counts the header placeholder when one is present, so n episodes plus a header gives n +
        // 1.
        return episodesFiltered.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    public boolean isPositionHeader(int position) {

        // Position 0 is the header only while isHeader is set; after removeHeader it is an
        // ordinary episode row.
        return isHeader && position == 0;
    }

    /**
     * Holds the banner pager, its dots and the two mode buttons; the layout is inflated from the
     * header resource.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeLayout;
        ViewPager view_pager;
        LinearLayout dotsIndicator;
        ImageButton listModel, gridModel;


        public HeaderViewHolder(View itemView) {
            super(itemView);

            relativeLayout = itemView.findViewById(R.id.relativelayout1);
            view_pager = itemView.findViewById(R.id.view_pager);
            listModel = itemView.findViewById(R.id.listMode1);
            gridModel = itemView.findViewById(R.id.gridMode1);
            dotsIndicator = itemView.findViewById(R.id.indicator_cont);

            // The selected button reflects the mode when the holder is created, and is not updated
            // when the mode changes later.
            if (isGridMode) {
                gridModel.setSelected(true);
                listModel.setSelected(false);
            } else {
                gridModel.setSelected(false);
                listModel.setSelected(true);
            }

        }

    }


    /**
     * A list row, which also supplies the long-press context menu on its row layout.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {
        SimpleDraweeView imageView;
        TextView titleTv, genresTv, authorTv, ageTv, likeNbre, langueTv;
        TextView progressText;
        ImageView likeTgl;
        CustomButton contextBtn;
        ConstraintLayout rowLayout;
        ProgressBar progressBar;

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // The context menu, headed by the free-up-space title, appears only when the row's
            // button says read, that is when the episode is stored locally.
            if(contextBtn.getText().equals(context.getResources().getString(R.string.read))){
                ((Activity)context).getMenuInflater().inflate(R.menu.episode_context_menu, menu);
                menu.setHeaderTitle(R.string.free_up_space);
            }
        }

        public ItemViewHolder(final View itemView) {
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
            progressBar =  itemView.findViewById(R.id.episode_download_progress);
            //this is for context menu mapping
            rowLayout.setOnCreateContextMenuListener(this);
            itemView.setLongClickable(true);

            // Returning false lets the long press go on to open the context menu after the
            // position is saved.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    position = getAdapterPosition();
                    return false;
                }
            });

        }


    }

    /**
     * A grid card that holds only a cover image and its clickable container.
     */
    class ItemGridViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView imageView;
        ConstraintLayout cardLayout;

        public ItemGridViewHolder(final View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.cover1);
            cardLayout = itemView.findViewById(R.id.grid_imageView);
        }
    }


    public int getPosition() {
        return position;
    }

    /**
     * Drops the placeholder at index 0 and retakes backuplist, so later searches no longer see a
     * header entry. Calling it again does nothing.
     */
    public void removeHeader() {
        if(isHeader) {
            episodes.remove(0);
            episodesFiltered = episodes;
            notifyDataSetChanged();
            backuplist = new ArrayList<>(episodes);
            isHeader=false;
        }
    }

    /**
     * Puts a blank Episode at index 0 as the header placeholder and makes episodesFiltered point
     * to episodes again. This undoes any filtered view, and calling it again does nothing.
     */
    public void addHeader(){
        if(!isHeader) {
            isHeader=true;
            episodes.add(0,new Episode());
            episodesFiltered = episodes;
            notifyDataSetChanged();
            backuplist = new ArrayList<>(episodes);
        }
    }

    /** The banner timer stops with the list; a later header bind starts a new one. */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer cannot be scheduled again, so it must be cleared to null for the
            // header bind to create a new one.
            timer = null;
        }
    }

    public void removeEpiosdeFiles() {
    }



    public boolean hasHeader(){
        return isHeader;
    }



    /**
     * Used in search
     */
    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence query) {

                // Android's Filter runs this step on a worker thread.
                String charString = query.toString();
                // Built in a local list: the adapter's own list changes only in publishResults.
                ArrayList<Episode> found;

                if (charString.isEmpty()) {
                    // An empty query returns the snapshot itself, so publishResults then makes
                    // episodesFiltered that same snapshot object.
                    found = backuplist;
                } else {

                    ArrayList<Episode> filteredList = new ArrayList<>();

                    for (Episode episode : backuplist) {

                        // episodes without a title are always kept
                        if (episode.getTitle() == null ||
                                episode.getTitle().toLowerCase().contains(charString.toLowerCase()) ||
                                episode.getTitleSerie().toLowerCase().contains(charString.toLowerCase()) ||
                                String.valueOf(episode.getAge()).toLowerCase().contains(charString.toLowerCase()) ||
                                episode.getKind().toLowerCase().contains(charString.toLowerCase()) ||
                                episode.getStyle().toLowerCase().contains(charString.toLowerCase()) ||
                                episode.getLangue().toLowerCase().contains(charString.toLowerCase()) ||
                                episode.getDescription().toLowerCase().contains(charString.toLowerCase()) ||
                                episode.getAuteurSerie().toLowerCase().contains(charString.toLowerCase())
                        )
                            filteredList.add(episode);


                    }

                    found = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread. episodes is refilled from the results, so both lists hold
                // the same items even when they are different objects.
                episodesFiltered = (ArrayList<Episode>) filterResults.values;
                episodes.clear();
                // A missing result becomes an empty list, so the list shows no rows instead of
                // failing.
                if (episodesFiltered == null)
                    episodesFiltered = new ArrayList<>();
                episodes.addAll(episodesFiltered);

                notifyDataSetChanged();

            }
        };
    }
}
