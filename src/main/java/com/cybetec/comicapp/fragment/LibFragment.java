/*
 * Shows the user's comic library as a RecyclerView of episodes with a banner slider in the header
 * row, reading both from local Realm stores. Loading is started by the connectivity checker.
 * onViewCreated registers the fragment as a listener while no adapter exists, and
 * onInternetConnectivityChanged then reads the stored episodes and slides, or asks the application
 * controller to fetch them and swaps in a fresh fragment once data arrives. Realm change listeners
 * keep the adapter's lists in step with the stores. The options menu adds search filtering and a
 * cart icon with an item count, and swiping a list row opens that episode's series screen.
 */
package com.cybetec.comicapp.fragment;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cybetec.comicapp.ApplicationController;
import com.cybetec.comicapp.CartActivity;
import com.cybetec.comicapp.R;
import com.cybetec.comicapp.Serie_episodesActivity;
import com.cybetec.comicapp.adapter.LibFinalAdapter;
import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.entity.sales.EpisodeSale;
import com.cybetec.comicapp.helpers.CustomSharedPreference;
import com.cybetec.comicapp.helpers.SessionPreference;
import com.cybetec.comicapp.model.EpisodeData;
import com.cybetec.comicapp.model.Slide;
import com.cybetec.comicapp.model.realm.EpisodeDTO;
import com.cybetec.comicapp.model.realm.SlideDTO;
import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.rest_api.UserService;
import com.cybetec.comicapp.utils.HttpFragment;
import com.cybetec.comicapp.utils.UtilsTools;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;
import javax.inject.Named;

import kotlin.Triple;

/**
 * Implements the connectivity listener so the checker can drive the initial load; the refresh
 * listener's callback has an empty body.
 */
public class LibFragment extends HttpFragment implements InternetConnectivityListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "LIBRARY_FRAGP";
    /**
     * Hidden at start, shown briefly while scrolling upward, and scrolls the list back to the top
     * when tapped.
     */
    FloatingActionButton fab;
    /**
     * Kept as a field so showListView can remove the previous decoration before adding a new one,
     * instead of stacking spacing each time the adapter is rebuilt.
     */
    ItemDecoration itemDecoration;
    @Inject
    @Named("open")
    ArtefactsService artefactsService;
    @Inject
    UserService userService;
    /**
     * Background colour and icon for the swipe gesture, built once in onCreate and given new
     * bounds on every onChildDraw call.
     */
    private ColorDrawable serieColor;
    private Drawable serieIcon;
    SearchView searchView;
    /**
     * Episodes in reverse store order, with an empty Episode inserted at index 0 that takes the
     * header row's position.
     */
    ArrayList<Episode> episodes;
    View rootView;
    /**
     * Banner entries read from the slide store, reversed the same way as the episodes.
     */
    ArrayList<Triple<String, String, String>> slides = new ArrayList<>();
    ArrayList<EpisodeSale> episodeSales = new ArrayList<>();
    LibFinalAdapter adapter;
    public RecyclerView recyclerView;
    RelativeLayout counter;
    ProgressBar spinner;
    /**
     * Kept in fields because change listeners are attached to these result sets in
     * onInternetConnectivityChanged.
     */
    RealmResults<EpisodeDTO> items;
    RealmResults<SlideDTO> slideItems;
    /**
     * Opened in onInternetConnectivityChanged and closed and cleared in onDestroyView.
     */
    private Realm mRealm;
    private Realm clientRealm;
    private Realm saleRealm;
    CustomSharedPreference customSharedPreference;
    SessionPreference sessionPreference;
    Context context;
    private ShimmerFrameLayout mShimmerViewContainer;
    private InternetAvailabilityChecker mInternetAvailabilityChecker;
    Handler uiHandler;
    Runnable runnable;
    /**
     * True once the search query is two or more characters long, for example "ab" but not "a".
     */
    private boolean filtered = false;
    Button button;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Fills the injected service fields, which later go to initData and to every adapter built
        // here.
        getHttpComponent().inject(this);
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        context = getContext();
        customSharedPreference = new CustomSharedPreference(getContext());
        sessionPreference = new SessionPreference(getContext());
        serieColor = new ColorDrawable(getResources().getColor(R.color.yellow));
        serieIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_series);
        // SRC_IN keeps the icon's shape but paints all of it black.
        serieIcon.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_IN));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(fragmentTitle());
        rootView = inflater.inflate(R.layout.library_problems, container, false);
        spinner = rootView.findViewById(R.id.progressBar2);
        mShimmerViewContainer = rootView.findViewById(R.id.shimmer_view_container);
        button = rootView.findViewById(R.id.tryAgain);
        recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        counter = rootView.findViewById(R.id.counterValuePanel);
        fab = rootView.findViewById(R.id.floatingBtn);
        // Each new view starts with an empty list until the connectivity callback fills it.
        episodes = new ArrayList<Episode>();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fab.hide();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this fragment with a fresh instance under the same tag, which runs the
                // whole load sequence again.
                Fragment fragment = new LibFragment();
                FragmentTransaction fragmentTransaction = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment, TAG);
                fragmentTransaction.commit();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A negative dy means scrolling toward the top; each such event shows the button
                // and posts its own hide one second later, while scrolling down hides it at once.
                if (dy < 0) {
                    fab.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fab.hide();
                        }
                    }, 1000);
                } else if (dy > 0)
                    fab.hide();
            }
        });
        // Enables the long-press menu whose actions are handled in onContextItemSelected.
        registerForContextMenu(recyclerView);
        fab.setOnClickListener(view1 -> recyclerView.smoothScrollToPosition(0));
        enableSwipe();
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        // Removing first keeps the fragment from being registered twice; it registers again only
        // while no adapter has been built.
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
        if (adapter == null)
            mInternetAvailabilityChecker.addInternetConnectivityListener(this);
    }

    /**
     * Re-registers for connectivity changes after a 6000 ms delay.
     */
    private void resumeTaskThread() {
        uiHandler = new Handler(Looper.getMainLooper());
        runnable = () -> timingTask();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own background thread, so the registration is
                // posted to the main looper.
                uiHandler.post(runnable);
            }
        }, 6000);
    }

    private void timingTask() {
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);
    }

    /**
     * Same replacement as the try-again button; the initData callback calls it once fetched
     * episodes are stored.
     */
    public void launchPage() {
        Fragment fragment = new LibFragment();
        FragmentTransaction fragmentTransaction = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment, TAG);
        fragmentTransaction.commit();
    }

    /**
     * Runs each time the menu is prepared, including after every invalidateOptionsMenu, so these
     * search listeners are set again on each pass.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem shareItem = menu.findItem(R.id.shareComic);
        MenuItem cartMenuItem = menu.findItem(R.id.action_shop);
        shareItem.setVisible(false);
        searchView = (SearchView) searchItem.getActionView();
        // Lets the expanded search field take the whole toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Puts the header back that focusing the search removed, scrolls to the top 200 ms
                // later, and rebuilds the menu so the hidden cart item is shown again.
                if (adapter != null) adapter.addHeader();
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(0);
                    }
                }, 200);
                searchView.clearFocus();
                getActivity().invalidateOptionsMenu();
                return true;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // While the search field has focus, a grid adapter is swapped for a list adapter,
                // the header row is dropped and the cart item is hidden.
                if (hasFocus) {
                    if (adapter != null && adapter.isGridMode)
                        showListView();
                    if (adapter != null) adapter.removeHeader();
                    cartMenuItem.setVisible(false);
                }
            }
        });
        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Applies the query once more, then drops focus; returning false leaves
                        // SearchView's default submit handling in place.
                        if (adapter != null)
                            adapter.getFilter().filter(query);
                        searchView.clearFocus();
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String query) {
                        if (adapter != null)
                            adapter.getFilter().filter(query);
                        // Filtering runs on every keystroke, even when the flag stays false.
                        filtered = (query.length() >= 2);
                        return false;
                    }
                });
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Rebuilding the menu redraws the cart icon with the current stored count.
        super.onResume();
        invalidateCart();
        if (sessionPreference.isLoggedIn()) {
            HashMap<String, String> user = sessionPreference.getUserDetails();
            // The stored user id must be present and numeric: requireNonNull throws if it is
            // missing, and parseInt throws if it is not a number.
            loadPaidEpisodes(Integer.parseInt(Objects.requireNonNull(user.get("id"))));
        }
        // Restores the header row if search removed it, then redraws every row.
        if (adapter != null) {
            if (!adapter.hasHeader())
                adapter.addHeader();
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void loadPaidEpisodes(int id) {
        // Posts the paid-episode request for this user id onto the activity's UI thread.
        getActivity().runOnUiThread(() -> ApplicationController.Companion.getMInstance().listEpisodesPay(id));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (searchView != null) {
            // Clearing and submitting an empty query resets the adapter's filter, so the full list
            // shows on return.
            searchView.setQuery("", true);
        }
        // Stops connectivity callbacks while the fragment is not in front.
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_shop);
        // The icon is built as a bitmap that shows the count from the shared preference, and is
        // rebuilt whenever the menu is created again.
        menuItem.setIcon(buildCounterDrawable(customSharedPreference.getSize(), R.drawable.ic_cart));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete_files:
                // The row comes from adapter.getPosition() and is used as an index into episodes,
                // which keeps the header slot at index 0.
                Episode episode = episodes.get(adapter.getPosition());
                UtilsTools.INSTANCE.deleteWrongFiles(getContext(), episode);
                // Deletes that episode's files, names the episode in a short snackbar, then
                // redraws the rows.
                Snackbar.make(rootView, String.format(getContext().getResources().getString(R.string.files_deleted), episode.getTitle()), Snackbar.LENGTH_SHORT).show();
                adapter.notifyDataSetChanged();
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter stops its banner timer.
        if (recyclerView != null) recyclerView.setAdapter(null);
        // Nulled after closing so this closed instance is not used again.
        if (mRealm != null) {
            mRealm.close();
            mRealm = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The checker is a shared instance, so the fragment unregisters itself when destroyed.
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        // Looked up again because this callback can arrive after a new view was inflated.
        spinner = rootView.findViewById(R.id.progressBar2);
        mRealm = Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig("episode.realm"));
        // The offline panel appears only when there is no connection and no stored episodes;
        // stored data is shown even while offline.
        if (!isConnected && mRealm.isEmpty()) {
            rootView.findViewById(R.id.notInternet).setVisibility(View.VISIBLE);
        } else {
            episodes.clear();
            // An empty store triggers a fetch instead of a local read.
            if (mRealm.isEmpty()) {
                // The page is swapped once the episodes are stored, while this fragment is shown.
                ApplicationController.Companion.getMInstance().initData(artefactsService, result -> {
                    // An empty result changes nothing; returning null satisfies the Kotlin
                    // function type's Unit return.
                    if (!result.isEmpty()) new Handler(Looper.getMainLooper()).post(() -> { if (isAdded()) launchPage(); });
                    return null;
                });
            } else {
                // Episodes come from episode.realm and slides from the separate slide.realm store.
                items = mRealm.where(EpisodeDTO.class).findAll();
                slideItems = Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig("slide.realm")).where(SlideDTO.class).findAll();
                // On every change to the stored episodes, the list is rebuilt with the same
                // reverse order and header slot, and the adapter's filtered rows are replaced with
                // it.
                items.addChangeListener(items -> {
                    LibFragment.this.items = items;
                    episodes = EpisodeData.Companion.toListEpisode(LibFragment.this.items);
                    Collections.reverse(episodes);
                    episodes.add(0, new Episode());
                    adapter.episodesFiltered.clear();
                    adapter.episodesFiltered.addAll(episodes);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                });
                // Any change in the sales store only redraws the rows, so each row can pick up
                // changed purchase data.
                Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig("episodeSales.realm")).addChangeListener(realm -> {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                });
                // A slide change refills the banner list and resets the filtered rows to the full
                // episode list, so any active search result is replaced.
                slideItems.addChangeListener(slideItems -> {
                    LibFragment.this.slideItems = slideItems;
                    slides = Slide.Companion.toListString(LibFragment.this.slideItems);
                    Collections.reverse(slides);
                    adapter.customSliderAdapter.slides.clear();
                    adapter.customSliderAdapter.slides.addAll(slides);
                    // Copied first: the filtered list may be the episodes list itself.
                    ArrayList<Episode> rows = new ArrayList<>(episodes);
                    adapter.episodesFiltered.clear();
                    adapter.episodesFiltered.addAll(rows);
                    if (adapter != null) {
                        adapter.customSliderAdapter.notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                    }
                });
                // Initial build, for example store order [A, B, C] becomes [blank, C, B, A] so the
                // newest entry sits right under the header.
                episodes = EpisodeData.Companion.toListEpisode(items);
                Collections.reverse(episodes);
                episodes.add(0, new Episode());
                slides = Slide.Companion.toListString(slideItems);
                Collections.reverse(slides);
                if (adapter != null) {
                    adapter.customSliderAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                }
                spinner.setVisibility(View.GONE);
                // Builds the first adapter in list mode from the lists just read.
                showListView();
            }
        }
    }

    /**
     * Each call builds a new adapter around the shared episode and slide lists, so the adapter's
     * earlier filter and header state are not carried over.
     */
    public void showListView() {
        adapter = new LibFinalAdapter(episodes, slides, context, false, userService);
        // A one-column grid behaves as a plain vertical list.
        GridLayoutManager listLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(listLayoutManager);
        if (itemDecoration != null)
            recyclerView.removeItemDecoration(itemDecoration);
        // RecyclerView Spacing
        itemDecoration = new ItemDecoration(12);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        spinner.setVisibility(View.GONE);

    }

    public void showGridView() {
        // Grid-mode adapter with three columns; swiping is turned off for it in enableSwipe.
        adapter = new LibFinalAdapter(episodes, slides, context, true, userService);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header returns the full span count of 3 so it fills its own row, and every
                // other item takes one column, giving three episodes per row.
                return adapter.isPositionHeader(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // RecyclerView Spacing
        recyclerView.removeItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        spinner.setVisibility(View.GONE);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_shop) {
            // Opens the cart through an immutable PendingIntent with the new-task flag; if the
            // intent has been cancelled, the exception is printed and the item still counts as
            // handled.
            Intent intent = new Intent(getContext(), CartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    // Cart icon with the item count drawn over it
    private Drawable buildCounterDrawable(int count, int backgroundImageId) {
        // Inflated without a parent only to be drawn into a bitmap; the count panel is hidden for
        // zero, otherwise the count is written as text.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.shopping_layout, null);
        view.setBackgroundResource(backgroundImageId);
        if (count == 0) {
            View counterView = view.findViewById(R.id.counterValuePanel);
            counterView.setVisibility(View.GONE);
        } else {
            TextView textView = view.findViewById(R.id.count);
            textView.setText("" + count);
        }
        // UNSPECIFIED specs let the layout take its natural size, and layout then places it at
        // that size so the drawing cache has something to render.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The bitmap is taken from the drawing cache before the cache is turned off again.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return new BitmapDrawable(getResources(), bitmap);
    }

    //Refresh invalidation view is meant to repaint the options menu by rendering the options
    private void invalidateCart() {
        // Makes the activity rebuild the menu, which redraws the cart icon with the current count.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Keeps the first character and lowercases the rest, for example "LIBRARY" becomes "Library";
     * the string must have at least one character or substring(1) throws.
     */
    private String fragmentTitle() {
        String newTitle = getResources().getString(R.string.library_left);
        StringBuilder titleBuild = new StringBuilder(newTitle);
        newTitle = titleBuild.substring(1).toLowerCase();
        newTitle = titleBuild.toString().charAt(0) + newTitle;
        return newTitle;
    }


    //    Swipe touch

    private void enableSwipe() {
        // Drag flags 0 turn off reordering; rows may be swiped left or right.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback
                (0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false means a drag never moves a row.
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                // Swiping works only when an adapter is set and it is in list mode.
                return recyclerView.getAdapter() != null && !((LibFinalAdapter) recyclerView.getAdapter()).isGridMode;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                Episode episodeItem = adapter.episodesFiltered.get(position);
                // Returns 0 swipe directions, which blocks the gesture, for the header row and for
                // rows whose episode title equals the series title; other rows keep both
                // directions.
                return (position == 0 || episodeItem.getTitle().equals(episodeItem.getTitleSerie())) ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
            }


            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Uses the filtered list, so the position matches the row the user actually swiped
                // while a search is active.
                int position = viewHolder.getAdapterPosition();
                Episode episodeItem = adapter.episodesFiltered.get(position);
                Intent intent = new Intent(getActivity(), Serie_episodesActivity.class);
                // Passes the series id, title, cover and description under the keys the series
                // screen reads.
                intent.putExtra("serie_key", episodeItem.getIdSerie());
                intent.putExtra("title_key", episodeItem.getTitleSerie());
                intent.putExtra("cover_key", episodeItem.getCoverSerie());
                intent.putExtra("description_key", episodeItem.getDescriptionSerie());
                startActivity(intent);
            }


            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                final View itemView = viewHolder.itemView;
                // Centres a 40 dp box vertically, for example a 200 px row at density 2 gives (200
                // - 80) / 2 = 60 px margin.
                int iconMargin = (itemView.getHeight() - dpToPixel(40)) / 2;

                // Paints the colour from 12 dp to the finger's offset and puts a 45 dp icon at the
                // left, clipped so only its uncovered part shows.
                if (dX > 0) { // Swiping to the right
                    // Set bounds
                    serieColor.setBounds(dpToPixel(12), itemView.getTop(), (int) dX,
                            itemView.getBottom());
                    serieIcon.setBounds(itemView.getLeft() + iconMargin, itemView.getTop() + iconMargin,
                            itemView.getLeft() + iconMargin + dpToPixel(45), itemView.getBottom() - iconMargin);
                    serieColor.draw(c);

                    // Clip before drawing so icon is not visible before revealed
                    c.save();
                    c.clipRect(itemView.getLeft(), itemView.getTop(), (int) dX, itemView.getBottom());
                    serieIcon.draw(c);

                    c.restore();

                } else if (dX < 0) { // Swiping to the left
                    // Mirror of the right swipe: dX is negative, so right + dX is where the
                    // revealed strip starts.
                    serieColor.setBounds((int) (itemView.getRight() + dX), itemView.getTop(),
                            itemView.getRight(), itemView.getBottom());
                    serieIcon.setBounds(itemView.getRight() - iconMargin - dpToPixel(45),
                            itemView.getTop() + iconMargin, itemView.getRight() - iconMargin,
                            itemView.getBottom() - iconMargin);
                    serieColor.draw(c);

                    c.save();
                    c.clipRect((int) (itemView.getRight() + dX), itemView.getTop(),
                            itemView.getRight(), itemView.getBottom());
                    serieIcon.draw(c);
                    c.restore();

                } else { // view is unSwiped
                    // Zero bounds so a row that is not swiped shows no colour or icon.
                    serieColor.setBounds(0, 0, 0, 0);
                    serieIcon.setBounds(0, 0, 0, 0);
                }

                // The superclass call draws the row itself at its swiped offset.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }


        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

    }

    private int dpToPixel(int dp) {
        // Converts density-independent pixels to pixels and truncates, for example 12 dp at
        // density 2.0 gives 24 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * No body, so a refresh gesture has no effect here.
     */
    @Override
    public void onRefresh() {
    }


    /**
     * Gives the list rows their spacing; the margin is kept in dp and converted on each call.
     */
    class ItemDecoration extends RecyclerView.ItemDecoration {
        int marginInDP;

        public ItemDecoration(int marginInDP) {
            this.marginInDP = marginInDP;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // A view that is being removed has no adapter position, so its offsets are left as
            // they are.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Rows after the first get side and bottom margins; the first row gets all four
            // margins only when the adapter has no header, and no offsets while the header is
            // shown.
            if (position != 0) {
                outRect.left = dpToPixel(marginInDP);
                outRect.right = dpToPixel(marginInDP);
                outRect.bottom = dpToPixel(marginInDP);
            } else if (!adapter.hasHeader()) {
                outRect.top = dpToPixel(marginInDP);
                outRect.left = dpToPixel(marginInDP);
                outRect.right = dpToPixel(marginInDP);
                outRect.bottom = dpToPixel(marginInDP);
            }
        }
    }
}
