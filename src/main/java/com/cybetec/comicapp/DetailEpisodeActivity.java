/*
 * Shows one comic episode's details and drives its buy, download and read flow. onCreate loads the
 * episode in one of two ways: from an https deep link, by looking up id_episode in local Realm
 * storage, or from a Gson-encoded intent extra. It then fills the views and picks the main
 * button's label from cart and sale records. The button's click listener later branches on that
 * same label to add to the cart, download, decrypt and open the viewer, or open the cart. Page
 * previews come from Realm into a horizontal list, and the menu's cart badge is redrawn on each
 * resume.
 */
package com.cybetec.comicapp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.cybetec.comicapp.adapter.PreviewAdapter;
import com.cybetec.comicapp.custom_views.BottomNavigationViewBehavior;
import com.cybetec.comicapp.custom_views.CustomButton;
import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.entity.sales.EpisodeSale;
import com.cybetec.comicapp.helpers.CustomSharedPreference;
import com.cybetec.comicapp.helpers.SessionPreference;
import com.cybetec.comicapp.model.Page;
import com.cybetec.comicapp.model.realm.EpisodeDTO;
import com.cybetec.comicapp.model.realm.PageDTO;
import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.rest_api.UserService;
import com.cybetec.comicapp.rxhelper.PrettyFactory;
import com.cybetec.comicapp.security.cryptography.encryption.EncryptionEngine;
import com.cybetec.comicapp.security.cryptography.models.ConcretePrivifyFile;
import com.cybetec.comicapp.security.cryptography.models.PrivifyFile;
import com.cybetec.comicapp.utils.HttpActivity;
import com.cybetec.comicapp.utils.Loading;
import com.cybetec.comicapp.utils.TypefaceSpan;
import com.cybetec.comicapp.utils.UtilsTools;
import com.cybetec.comicapp.viewer.ViewerActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

public class DetailEpisodeActivity extends HttpActivity {

    /**
     * Name of the query parameter; onCreate reads the same "id_episode" parameter from https deep
     * links, and the share action builds it into its link.
     */
    public static final String KEY_ID = "id_episode";
    private ProgressBar spinner;
    SimpleDraweeView imageView;
    TextView titre, kind, story_name, art_name, color_name, age, langue, nbre_likes, summary_text;
    RecyclerView mRecyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager mLayoutManager;
    ArrayList<String> previews;
    ProgressBar progressBar;
    TextView progressText;
    Bundle bundle;
    Intent intent;
    /**
     * Both download fields come from the non-link intent extras and keep their defaults when the
     * screen opens from a link.
     */
    int downloadProgress;
    boolean isDownloading = false;
    CustomSharedPreference customSharedPreference;
    private EncryptionEngine encryptionEngine;
    Episode episode;
    Button btnLike;
    CustomButton button;
    /**
     * Holds the https deep-link URI when the activity was opened from one; it stays null on the
     * extras path.
     */
    private Uri uriData;

    @Inject
    @Named("open")
    ArtefactsService artefactsService;

    @Inject
    UserService userService;

    LinearLayout bottomNav;

    private RequestQueue queue;
    /**
     * Reused by each Read tap: it is cleared, then filled with the two .pri paths handed to
     * encryptionEngine.
     */
    private ArrayList<PrivifyFile> privifyFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Injection runs before super.onCreate so userService and artefactsService are already set
        // when the rest of the activity starts using its fields.
        getHttpComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_episode);

        encryptionEngine = new EncryptionEngine(this);
        previews = new ArrayList<>();
        spinner = findViewById(R.id.progressBar);
        spinner.setVisibility(View.VISIBLE);

        imageView = findViewById(R.id.image_article);

        kind = findViewById(R.id.kind);
        story_name = findViewById(R.id.story_name);
        art_name = findViewById(R.id.art_name);
        color_name = findViewById(R.id.color_name);
        age = findViewById(R.id.age);
        langue = findViewById(R.id.langue);
        nbre_likes = findViewById(R.id.nbre_likes);
        btnLike = findViewById(R.id.like);
        progressBar = findViewById(R.id.detail_episode_progress);
        button = findViewById(R.id.button);
        progressText = findViewById(R.id.detail_progress_tv);
        summary_text = findViewById(R.id.summary_text);
        bottomNav = findViewById(R.id.detail_bottom_view);


        // The cast requires the bottom bar's direct parent to be a CoordinatorLayout; attaching
        // the behavior through its params lets the bar respond to the coordinated scrolling.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomNav.getLayoutParams();
        params.setBehavior(new BottomNavigationViewBehavior());

        intent = getIntent();

        // Only https data URIs take the deep-link path. Every other intent, including one with a
        // non-https data URI, takes the extras branch, which reads the "episode" JSON string and
        // the extras bundle.
        if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("https")) {
            bundle = intent.getExtras();
            if (intent != null) {
                uriData = intent.getData();
                if (uriData != null) {
                    // Integer.parseInt throws if id_episode is absent or not numeric, so a
                    // malformed link stops here.
                    int idEpisode = Integer.parseInt(uriData.getQueryParameter("id_episode"));

                    RealmConfiguration episodeConfig = UtilsTools.INSTANCE.getRealmConfig("episode.realm");
                    Realm realm = Realm.getInstance(episodeConfig);

                    // A deep link resolves only against episodes already stored in episode.realm;
                    // an episode not stored here closes the screen.
                    EpisodeDTO episodeDTO = realm.where(EpisodeDTO.class).equalTo("id", idEpisode).findFirst();
                    if (episodeDTO == null) {
                        finish();
                        return;
                    }
                    episode = episodeDTO.toEpisode();
                }
            }
        } else {
            bundle = intent.getExtras();
            // The caller passes the whole episode as JSON under "episode" and Gson rebuilds the
            // Episode; getBoolean and getInt fall back to false and 0 when those extras are
            // absent.
            episode = new Gson().fromJson(intent.getStringExtra("episode"), Episode.class);
            isDownloading = bundle.getBoolean("isdownloading");
            downloadProgress = bundle.getInt("downloadprogress");
        }
        customSharedPreference = new CustomSharedPreference(getApplicationContext());

        // From here on episode is non-null: the link branch either sets it or finishes and
        // returns, and the extras branch sets it from the JSON.
        imageView.setImageURI(Uri.parse(episode.getCouverture()));
        kind.setText(episode.getKind());
        story_name.setText(" " + episode.getStory());
        art_name.setText(" " + episode.getScript());
        color_name.setText(" " + episode.getColor());
        // Appending "" turns the int into a String, so setText takes the CharSequence overload
        // instead of treating the number as a string resource id.
        age.setText(episode.getAge() + "");
        age.setBackgroundResource(episode.getAgeBg());
        // Only the last two characters of the language value are shown, e.g. "Français - fr" gives
        // "fr"; a value shorter than two characters makes substring throw.
        String langueCode = episode.getLangue().substring(episode.getLangue().length() - 2);
        langue.setText(langueCode);
        nbre_likes.setText(episode.getLike() + "");
        // Sales are read from a separate episodeSales.realm file; whether a matching EpisodeSale
        // exists decides the branches below.
        Realm realm = Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig("episodeSales.realm"));
        EpisodeSale sale = realm.where(EpisodeSale.class).equalTo("id", episode.getId()).findFirst();
        // The label is chosen in this order. In the cart with no sale shows in_cart. A sale shows
        // read when its download flag is set and the files exist, otherwise download. With
        // neither, a paid episode shows its price and a free one shows read or download depending
        // on local files. The click listener later tests this label.
        if (customSharedPreference.findEpisode(episode) && sale == null) {
            button.setText(R.string.in_cart);
            button.setInCart(true);
            button.setDownload(false);
            button.setRead(false);
            // View.setForeground exists only from API 23 (M), so older devices keep the button
            // without the ripple overlay.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                button.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_ripple, null));
            }
        } else if (sale != null) {
            String s;
            if (sale.getIsdawnload() && UtilsTools.INSTANCE.episodeExist(this, episode)) {
                //Episode already download locally
                s = getResources().getString(R.string.read);
            } else
                s = getResources().getString(R.string.download);

            button.setText(s);
            button.setRead(true);
            button.setInCart(false);
            button.setDownload(false);
        } else {
            String s;
            if (episode.getPayant() ) {
                //Episode payant
                button.setText(episode.getPrice());
                button.setRead(false);
                button.setDownload(false);
                button.setInCart(false);
            } else {
                if (UtilsTools.INSTANCE.episodeExist(this, episode)) {
                    //Episode already download locally
                    s = this.getResources().getString(R.string.read);
                } else
                    s = this.getResources().getString(R.string.download);
                button.setText(s);
                button.setRead(true);
                button.setInCart(false);
                button.setDownload(false);

            }
        }

        // Html.fromHtml parses the HTML description, toString drops the styling spans, and trim
        // strips the surrounding whitespace.
        summary_text.setText(Html.fromHtml(episode.getDescription()).toString().trim());
        // Liking needs a session: without a login a dialog is shown instead. With one, the session
        // token, the episode id and the user id parsed from the session details go to
        // userService.like.
        btnLike.setOnClickListener(v -> {
            final SessionPreference sessionPreference = new SessionPreference(this);
            if (!sessionPreference.isLoggedIn()) {
                UtilsTools.INSTANCE.likeDialog(this);
            } else {
                userService.like(
                        sessionPreference.getTokenSession(), 1, episode.getId(),
                        Integer.parseInt(sessionPreference.getUserDetails().get("id")),
                        likeResponse -> {
                            // The count shown comes from the server response rather than a local
                            // increment, so the view shows whatever total the server returns.
                            episode.setLike(likeResponse.getLike());
                            nbre_likes.setText("" + episode.getLike());
                            UtilsTools.INSTANCE.likeToggle(btnLike);
                            return null;
                        },
                        e -> null);
            }
        });

        // The action follows the current label. A label other than download, in_cart or read (the
        // price), with a text colour other than dark_blue, adds the episode to the cart. download
        // starts the download, read decrypts and opens the viewer, and anything else opens the
        // cart.
        button.setOnClickListener(v -> {
            // Price shown: add the episode to the cart
            if (button.getCurrentTextColor() != getResources().getColor(R.color.dark_blue) &&
                    !button.getText().toString().equals(getResources().getString(R.string.download)) &&
                    !button.getText().toString().equals(getResources().getString(R.string.in_cart)) &&
                    !button.getText().toString().equals(getResources().getString(R.string.read))) {
                customSharedPreference.addEpisode(episode);
                button.setText(R.string.in_cart);
                button.setInCart(true);
                button.setRead(false);
                button.setDownload(false);
                customSharedPreference.addEpisode(episode);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    v.setForeground(ResourcesCompat.getDrawable(getResources(), R.drawable.button_ripple, null));
                }
                // Rebuilding the options menu redraws the cart badge with the new cart size.
                invalidateOptionsMenu();
            } else {
                if (button.getText().toString().equals(getResources().getString(R.string.download))) {
                    // reactiveDownloaderTask gets the episode's JSON and zip URLs plus three
                    // callbacks: one before the download starts, one per progress percentage, and
                    // one at the end.
                    PrettyFactory.INSTANCE.reactiveDownloaderTask(
                            this,
                            episode.getJson_file(),
                            episode.getZip_file(),
                            () -> {
                                // The button is hidden during the download and only comes back in
                                // the finish callback, so it cannot be tapped meanwhile.
                                progressBar.setVisibility(View.VISIBLE);
                                button.setVisibility(View.GONE);
                                progressText.setVisibility(View.VISIBLE);
                                progressText.setText("0%");
                                progressText.setTextColor(getResources().getColor(R.color.middleWhite));
                                return null;
                            },
                            integer -> {
                                // Progress is posted to the main looper so the bar and text are
                                // updated on the UI thread.
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    progressBar.setProgress(integer);
                                    progressText.setText(integer + "%");
                                });
                                // From 50% on (integer above 49), the percentage text switches to
                                // dark_blue.
                                if (integer > 49) {
                                    progressText.setTextColor(getResources().getColor(R.color.dark_blue));
                                }

                                return null;
                            },
                            () -> {
                                // On finishing, the button returns labelled read so the next tap
                                // takes the read branch, and the bar is reset to 0 for any later
                                // download.
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    progressBar.setVisibility(View.GONE);
                                    progressText.setVisibility(View.GONE);
                                    button.setText(getResources().getString(R.string.read));
                                    button.setRead(true);
                                    button.setInCart(false);
                                    button.setDownload(false);
                                    progressBar.setProgress(0);
                                    button.setVisibility(View.VISIBLE);
                                });

                                return null;
                            });
                } else if (button.getText().toString().equals(getResources().getString(R.string.read))) {
                    // Each encrypted file sits in a fixed subfolder of the app's external files
                    // directory, named after the last path segment of its URL plus ".pri". For
                    // example, a json_file ending in "/ep12.json" maps to ".../ep12.json.pri".
                    privifyFiles.clear();
                    privifyFiles.add(new ConcretePrivifyFile(
                            this.getExternalFilesDir(null).toString() +
                                    File.separator + "AfricanComics/" +
                                    episode.getJson_file().substring(episode.getJson_file().lastIndexOf('/') + 1) + ".pri")
                    );
                    privifyFiles.add(new ConcretePrivifyFile(this.getExternalFilesDir(null).toString() +
                            File.separator + "AfricanComics/" +
                            episode.getZip_file().substring(episode.getZip_file().lastIndexOf('/') + 1) +
                            ".pri")
                    );

                    // reactiveAsyncTask runs two steps: the first shows the loading overlay on the
                    // root view, and the second posts the decryption work to the main looper.
                    PrettyFactory.INSTANCE.reactiveAsyncTask(
                            () -> {
                                Loading.INSTANCE.show(
                                        this,
                                        this.findViewById(R.id.root));
                                return null;
                            },
                            () -> {
                                // encryptionEngine.work receives both .pri files and the device's
                                // ANDROID_ID string, followed by false, null and three callbacks.
                                new Handler(Looper.getMainLooper()).post(() -> encryptionEngine.work(
                                        privifyFiles,
                                        Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID),
                                        false,
                                        null,
                                        () -> {
                                            // The first callback only closes the loading overlay.
                                            new Handler(Looper.getMainLooper()).post(Loading.INSTANCE::close);
                                            return null;
                                        },
                                        () -> {
                                            // The second callback deletes the episode's local
                                            // files through deleteWrongFiles and relabels the
                                            // button download, so the next tap downloads again.
                                            UtilsTools.INSTANCE.deleteWrongFiles(this, episode);
                                            button.setText(getResources().getString(R.string.download));
                                            button.setDownload(false);
                                            button.setRead(true);
                                            button.setInCart(false);
                                            return null;
                                        },
                                        () -> {
                                            // The third callback opens ViewerActivity with the
                                            // episode's title, author, cover, id, file URLs,
                                            // origin 1 and parent true, then closes the overlay.
                                            final Intent intent = new Intent(DetailEpisodeActivity.this, ViewerActivity.class);
                                            intent.putExtra("title", episode.getTitle());
                                            intent.putExtra("author", episode.getAuteurSerie());
                                            intent.putExtra("cover", episode.getCouverture());
                                            intent.putExtra("id", episode.getId());
                                            intent.putExtra("origin", 1);
                                            intent.putExtra("zip_file", episode.getZip_file());
                                            intent.putExtra("json_file", episode.getJson_file());
                                            intent.putExtra("parent", true);
                                            startActivity(intent);
                                            new Handler(Looper.getMainLooper()).post(Loading.INSTANCE::close);
                                            return null;
                                        }));
                                return null;
                            });
                } else {
                    // Reached when the label is in_cart, or when the text is dark_blue and reads
                    // neither download nor read; both cases open CartActivity.
                    final Intent intent = new Intent(DetailEpisodeActivity.this, CartActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar1);
        final SpannableString spannableString = new SpannableString(getResources().getString(R.string.detail_episode_title));
        // The custom typeface covers the whole title, from index 0 to the string's length.
        spannableString.setSpan(new TypefaceSpan(this, "DIN Medium.ttf"), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(spannableString);
        toolbar.setSubtitle(episode.getTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Called after setSupportActionBar so the menu, with its cart badge, is built for this
        // toolbar.
        invalidateOptionsMenu();

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);


        // create the realm config

        RealmConfiguration pageConfig = UtilsTools.INSTANCE.getRealmConfig("page.realm");
        Realm pageRealm = Realm.getInstance(pageConfig);

        // Preview pages come from page.realm, filtered on the linked episode's id; toListPreviews
        // turns the results into the string list the adapter shows.
        RealmResults<PageDTO> pageRealmResults = pageRealm.where(PageDTO.class)
                .equalTo("episode.id", episode.getId())
                .findAll();

        previews = Page.Companion.toListPreviews(pageRealmResults);

        adapter = new PreviewAdapter(getApplicationContext(), previews);
        spinner.setVisibility(View.GONE);
        // Removing any earlier decoration before adding the new one keeps the margins from
        // stacking if this runs again on the same RecyclerView.
        if (itemDecoration!=null) {
            mRecyclerView.removeItemDecoration(itemDecoration);
        }
        // With an 8 dp margin, the first item gets it on both sides and every other item on its
        // right, so each gap and each end is 8 dp.
        itemDecoration = new ItemDecoration(8);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.clearFocus();
    }

    /**
     * Kept as a field so the previous decoration can be found and removed before a new one is
     * added.
     */
    ItemDecoration itemDecoration;

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the menu each time the screen comes back to the foreground, so the cart badge
        // shows the current cart size.
        invalidateCart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The cast holds only while the adapter is the PreviewAdapter set in onCreate; its popup
        // is updated and then dismissed if it is showing.
        final PreviewAdapter adapter = (PreviewAdapter)mRecyclerView.getAdapter();
        adapter.popup.update();
        if (adapter.popup.isShowing()) {
            adapter.popup.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // main menu.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The cart icon is drawn as a bitmap with the current cart size as a badge;
        // customSharedPreference is set in onCreate, which runs before the menu is built.
        menu.findItem(R.id.action_shop).setIcon(
                buildCounterDrawable(customSharedPreference.getSize(),
                        R.drawable.ic_cart));
        menu.findItem(R.id.shareComic).setIcon(R.drawable.ic_menu_share);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_shop) {
            Intent cartIntent = new Intent(this, CartActivity.class);
            startActivity(cartIntent);
            // The detail screen finishes once the cart opens, so going back from the cart does not
            // return here.
            finish();
            return true;
        }

        if (id == R.id.shareComic) {

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/html");
            // The shared link carries the same id_episode query parameter that onCreate reads from
            // https deep links.
            String url = "https://comics.example/?id_episode=" + episode.getId();
            intent.putExtra(Intent.EXTRA_SUBJECT, "Comic Reader app");
            intent.putExtra(Intent.EXTRA_TEXT, url);

            startActivity(Intent.createChooser(intent, "Shearing Option"));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void toggleFullScreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // XOR flips FLAG_FULLSCREEN, so each call alternates between fullscreen and normal.
        attrs.flags ^= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);

    }

    /**
     * Visibility changes only in onAnimationEnd, so the bar stays visible while it slides out and
     * becomes GONE afterwards.
     */
    private void hideBottomBar(final View view) {
        Animation move = AnimationUtils.loadAnimation(this, R.anim.bottom_out);

        move.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        view.setAnimation(move);
    }

    /**
     * Same pattern as hideBottomBar with the bottom_enter animation; the view is set VISIBLE once
     * the animation ends.
     */
    private void showBottomBar(final View view) {
        Animation move = AnimationUtils.loadAnimation(this, R.anim.bottom_enter);

        move.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        view.setAnimation(move);
    }

    /**
     * The badge layout is inflated with no parent, so it has no size until it is measured and laid
     * out by hand below. A count of 0 hides the counter panel, e.g. an empty cart shows only the
     * icon.
     */
    private Drawable buildCounterDrawable(int count, int backgroundImageId) {
        View view = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.shopping_layout, null);
        view.setBackgroundResource(backgroundImageId);

        if (count == 0) {
            View counterTextPanel = view.findViewById(R.id.counterValuePanel);
            counterTextPanel.setVisibility(View.GONE);
        } else {
            TextView textView = view.findViewById(R.id.count);
            textView.setText("" + count);
        }

        // UNSPECIFIED specs let the view take its natural content size, which layout then applies
        // from (0, 0).
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The drawing cache is read into a bitmap before caching is switched off; the
        // BitmapDrawable wraps that bitmap for the menu item.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return new BitmapDrawable(getResources(), bitmap);
    }

    private void invalidateCart() {
        invalidateOptionsMenu();
    }

    /**
     * Adds horizontal spacing around the preview items.
     */
    private class ItemDecoration extends RecyclerView.ItemDecoration {

        int marginInDp;

        public ItemDecoration(final int marginInDp) {
            super();
            this.marginInDp = marginInDp;
        }

        @Override
        public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {

            int pos = parent.getChildAdapterPosition(view);

            // Views being removed or not yet bound report NO_POSITION and get zero offsets.
            if(pos == RecyclerView.NO_POSITION){
                //View has no adapter position, so no offsets
                return;
            }

            // Only the first item gets a left margin, so the gap between neighbours is one right
            // margin, not two.
            if(pos == 0){
                outRect.left = dpToPixel(marginInDp);
            }

            outRect.right = dpToPixel(marginInDp);


        }
    }

    /**
     * Converts dp to pixels with the screen density, truncated to int: 8 dp is 21 px at density
     * 2.625 and 12 px at density 1.5.
     */
    private int dpToPixel(final int marginInDp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginInDp, getResources().getDisplayMetrics());
    }
}
