/*
 * Shows the comic strip episodes kept in a local Realm store as a searchable list, with a cart
 * icon that carries a count badge. Loading is driven by connectivity callbacks. Each callback does
 * one of three things: shows the no-internet panel, asks the application to fetch and store data
 * and then replaces this fragment with a fresh instance, or reads the stored strip episodes and
 * builds the adapter. The listener is added in onCreateView and onResume and removed in onPause
 * and onDestroy. Search text filters the adapter, while an empty query re-registers the listener
 * so that the next callback rebuilds the full list.
 */
package com.cybetec.comicapp.fragment;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetec.comicapp.ApplicationController;
import com.cybetec.comicapp.CartActivity;
import com.cybetec.comicapp.R;
import com.cybetec.comicapp.adapter.OneShotAdapter;
import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.helpers.CustomSharedPreference;
import com.cybetec.comicapp.model.realm.EpisodeDTO;
import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.rest_api.UserService;
import com.cybetec.comicapp.utils.HttpFragment;
import com.cybetec.comicapp.utils.UtilsTools;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import io.realm.Realm;
import io.realm.RealmResults;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Named;

public class StripFragment extends HttpFragment implements InternetConnectivityListener {
    public static final String TAG = "STRIP_FRAG";
    protected View rootView;
    RecyclerView recyclerView;
    ProgressBar spinner;
    OneShotAdapter oneShotAdapter;
    private Context context;
    ArrayList<Episode> episodes;
    SearchView searchView;
    private InternetAvailabilityChecker mInternetAvailabilityChecker;
    CustomSharedPreference customSharedPreference;
    ItemDecoration stripItemDecoration;

    @Inject
    @Named("open")
    ArtefactsService artefactsService;

    @Inject
    UserService userService;
    /**
     * Opened when the fragment object is constructed, so each new instance, including the ones
     * made by reload and launchPage, gets its own Realm handle on the episode store.
     */
    Realm mRealm = Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig("episode.realm"));


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fills artefactsService and userService through the injector before the rest of onCreate
        // runs; both are used later by the connectivity callback and launchView.
        getHttpComponent().inject(this);
        super.onCreate(savedInstanceState);
        context = getContext();
        customSharedPreference = new CustomSharedPreference(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreates the menu so onCreateOptionsMenu recomputes the cart badge, for example after
        // returning from the cart, and onPrepareOptionsMenu rewires the search view.
        requireActivity().invalidateOptionsMenu();
        // Submitting an empty query reaches onQueryTextSubmit, which re-registers the listener
        // once an adapter exists.
        if (searchView != null)
            searchView.setQuery("", true);
        if (oneShotAdapter != null)
            oneShotAdapter.notifyDataSetChanged();
        // mInternetAvailabilityChecker is assigned in onCreateView, which runs before onResume, so
        // it is set here.
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        super.onViewCreated(container, savedInstanceState);
        requireActivity().setTitle(R.string.strip_left);
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_serie, container, false);
        spinner = rootView.findViewById(R.id.progressBar);
        spinner.setVisibility(View.VISIBLE);
        recyclerView = rootView.findViewById(R.id.list_view);
        episodes = new ArrayList<>();

        // Reload swaps in a brand new StripFragment, which opens its own Realm and registers again
        // from scratch.
        rootView.findViewById(R.id.reload).setOnClickListener(v -> {
            Fragment fragment = new StripFragment();
            AppCompatActivity activity = (AppCompatActivity) getContext();
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, fragment, StripFragment.TAG);
            transaction.commit();
        });

        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        // Removes any earlier registration first. A view recreated while an adapter already exists
        // is not registered here and relies on onResume instead.
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
        if (oneShotAdapter == null) {
            mInternetAvailabilityChecker.addInternetConnectivityListener(this);
        }

        return rootView;
    }


    /**
     * Same replacement as the reload button, but it does nothing when the fragment has no
     * activity.
     */
    public void launchPage() {
        Fragment fragment = new StripFragment();
        AppCompatActivity activity = (AppCompatActivity) this.getContext();
        FragmentTransaction transaction = null;
        if (activity != null) {
            transaction = activity.getSupportFragmentManager().beginTransaction();
        }
        if (transaction != null) {
            transaction.replace(R.id.content_frame, fragment, StripFragment.TAG);
            transaction.commit();
        }
    }

    /**
     * Renders the badge layout offscreen into a bitmap. It is measured with UNSPECIFIED so it
     * takes its natural size, then laid out at that size and captured from the drawing cache. A
     * count of 0 hides the counter panel, and a count of 3 shows "3".
     */
    private Drawable buildCounterDrawable(int count, int backgroundImageId) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.shopping_layout, null);
        view.setBackgroundResource(backgroundImageId);
        if (count == 0) {
            view.findViewById(R.id.counterValuePanel).setVisibility(View.GONE);
        } else {
            TextView textView = view.findViewById(R.id.count);
            textView.setText("" + count);
        }

        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return new BitmapDrawable(getResources(), bitmap);
    }

    @Override
    public void onCreateOptionsMenu(
            Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem actionItem = menu.findItem(R.id.action_shop);
        // The badge number comes from customSharedPreference.getSize().
        actionItem.setIcon(buildCounterDrawable(customSharedPreference.getSize(), R.drawable.ic_cart));
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_shop) {
            // Starts CartActivity by sending an immutable PendingIntent. If sending fails, the
            // stack trace is printed and the item still counts as handled.
            Intent cartIntent = new Intent(getContext(), CartActivity.class);

            cartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0,
                    cartIntent, PendingIntent.FLAG_IMMUTABLE);

            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();

            }
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the share item and widens the search view to full width. Focusing the search field
        // hides the cart item, and only closing the search, which invalidates the menu, brings it
        // back.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem shareItem = menu.findItem(R.id.shareComic);
        final MenuItem cartMenuItem = menu.findItem(R.id.action_shop);
        shareItem.setVisible(false);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnCloseListener(() -> {
            searchView.clearFocus();
            getActivity().invalidateOptionsMenu();
            return true;
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cartMenuItem.setVisible(false);
                }
            }
        });

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Queries are ignored until launchView has built an adapter. A non-empty query
                // filters the current list. An empty one re-registers the listener so the next
                // connectivity callback rebuilds the unfiltered adapter.
                if (oneShotAdapter != null) {
                    if (query.isEmpty()) {
                        mInternetAvailabilityChecker.addInternetConnectivityListener(StripFragment.this);
                    } else
                        oneShotAdapter.getFilter().filter(query);
                }
                // Drops focus after a submit. Returning false leaves the SearchView's default
                // handling in place.
                searchView.clearFocus();
                return false;
            }


            @Override
            public boolean onQueryTextChange(String query) {
                if (oneShotAdapter != null) {
                    if (query.isEmpty()) {
                        mInternetAvailabilityChecker.addInternetConnectivityListener(StripFragment.this);
                    } else
                        oneShotAdapter.getFilter().filter(query);
                }
                return false;
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

    /**
     * Emptiness is checked on the whole store, not just strip episodes. Offline with an empty
     * store shows the no-internet panel, online with an empty store triggers a fetch, and any
     * stored data leads to the list branch whatever the connectivity.
     */
    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {

        spinner = rootView.findViewById(R.id.progressBar);
        if (!isConnected && mRealm.isEmpty()) {
            spinner.setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.notInternet).setVisibility(View.VISIBLE);
        } else if (mRealm.isEmpty()) {
            // launchPage runs from initData's callback, once the episodes are stored. The new
            // instance then checks the store again.
            ApplicationController.Companion.getMInstance().initData(artefactsService, list -> {
                // The replacement is posted to the main looper so the fragment transaction runs on
                // the main thread, and isAdded skips it if this fragment has been detached by
                // then. An empty result starts no replacement.
                if (!list.isEmpty()) new Handler(Looper.getMainLooper()).post(() -> { if (isAdded()) launchPage(); });
                return null;
            });
        } else {
            // Matches through the linked series field, keeping only episodes whose serie has
            // is_strip set.
            RealmResults<EpisodeDTO> stripEpisodes = mRealm
                    .where(EpisodeDTO.class)
                    .equalTo("serie.is_strip", true)
                    .findAll();
            episodes = EpisodeDTO.Companion.toListEpisode(stripEpisodes);
            // Reverses the converted order, so stored A, B, C is listed as C, B, A.
            Collections.reverse(episodes);
            spinner.setVisibility(View.INVISIBLE);
            launchView();
            rootView.findViewById(R.id.list_view).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.notInternet).setVisibility(View.GONE);
        }
    }

    /**
     * Converts 12 dp to pixels, for example 24 px at density 2.0, then builds a fresh adapter over
     * the current episodes. The previous decoration is removed before the new one is added so
     * margins don't stack across rebuilds.
     */
    private void launchView() {
        int spacing = 12;
        spacing = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                spacing,
                context.getResources().getDisplayMetrics());
        RecyclerView.LayoutManager layoutManager;
        layoutManager = new LinearLayoutManager(context);
        oneShotAdapter = new OneShotAdapter(episodes, context, userService);
        recyclerView.setLayoutManager(layoutManager);
        if (stripItemDecoration != null)
            recyclerView.removeItemDecoration(stripItemDecoration);
        stripItemDecoration = new ItemDecoration(spacing);
        recyclerView.addItemDecoration(stripItemDecoration);
        recyclerView.setAdapter(oneShotAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchView != null)
            searchView.setQuery("", true);
        // setQuery runs first and may re-add the listener through onQueryTextSubmit; this removal
        // comes after it, so the fragment ends up unregistered while paused.
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

    /**
     * Adds the margin on the left, right and bottom of every item, and at the top only for the
     * first item. Neighbouring items are therefore separated by a single margin: with 24 px, the
     * first item gets 24 above and each item gets 24 below.
     */
    private class ItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * The pixel value computed in launchView.
         */
        int marginInPx;

        public ItemDecoration(int marginInPx) {
            this.marginInPx = marginInPx;
        }

        @Override
        public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, @NotNull RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            // Views without an adapter position, such as items being removed, get no offsets.
            if (itemPosition == RecyclerView.NO_POSITION) {
                return;
            }
            if (itemPosition == 0) {
                outRect.top = marginInPx;
            }
            outRect.left = marginInPx;
            outRect.right = marginInPx;
            outRect.bottom = marginInPx;
        }
    }


}
