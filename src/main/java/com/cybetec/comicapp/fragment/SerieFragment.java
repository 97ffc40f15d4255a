/*
 * Lists the series stored in a local Realm file, leaving out strips, and lets internet
 * connectivity callbacks choose between showing that list, fetching data, or showing a
 * not-internet panel. Each instance opens its own Realm in the constructor and closes it in
 * onDestroy. onCreate injects artefactsService, and onCreateView registers the fragment with the
 * shared InternetAvailabilityChecker, whose callback does the loading. When the store is empty and
 * the device is online, the callback asks ApplicationController to fetch data and then replaces
 * this fragment with a fresh SerieFragment that reads the store again.
 */
package com.cybetec.comicapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetec.comicapp.ApplicationController;
import com.cybetec.comicapp.R;
import com.cybetec.comicapp.adapter.SerieRecyclerAdapter;
import com.cybetec.comicapp.entity.Serie;
import com.cybetec.comicapp.model.realm.SerieDTO;
import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.utils.HttpFragment;
import com.cybetec.comicapp.utils.UtilsTools;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Named;

public class SerieFragment extends HttpFragment implements InternetConnectivityListener {

    /**
     * Starts empty in onCreateView; the callback replaces it with the reversed query result before
     * launchView hands it to the adapter.
     */
    ArrayList<Serie> series;

    protected View rootView;

    public static final String TAG = "SERIE_FRAG";

    SerieRecyclerAdapter serieRecyclerAdapter;

    ProgressBar spinner;
    Realm realm;

    SearchView searchView;

    RecyclerView recyclerView;

    private Context context;

    public boolean internet = false;

    private InternetAvailabilityChecker mInternetAvailabilityChecker;
    
    /**
     * The connectivity callback passes this to initData when the store is empty.
     */
    @Inject
    @Named("open")
    ArtefactsService artefactsService;

    /**
     * Each construction opens a Realm instance on "serie.realm", closed in onDestroy. launchPage
     * and the retry button create new fragments, so every reload opens another instance.
     */
    public SerieFragment() {
        realm = Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig("serie.realm"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection must happen before onCreateView registers the listener, because the first
        // callback may need artefactsService.
        getHttpComponent().inject(this);
        super.onCreate(savedInstanceState);
        // Kept for launchView, which builds the layout manager and adapter from it.
        context= this.getContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rerunning onPrepareOptionsMenu rebinds searchView and its listeners after the fragment
        // returns.
        getActivity().invalidateOptionsMenu();
        // empty the search box if there's anything when users navigate back
        if(searchView != null) {
            searchView.setQuery("", true);
        }
        if(serieRecyclerAdapter != null) {
            serieRecyclerAdapter.notifyDataSetChanged();
        }
        // Paired with the removal in onPause, so the fragment gets callbacks only while resumed.
        // This relies on onCreateView having set mInternetAvailabilityChecker first.
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onViewCreated(container, savedInstanceState);
        getActivity().setTitle(R.string.series_left);
        setHasOptionsMenu(true);
        // this fragment has a menu that can be inflated
        rootView = inflater.inflate(R.layout.fragment_serie, container, false);
        spinner = rootView.findViewById(R.id.progressBar);
        // The spinner stays visible until a callback finds either no connection or stored data.
        spinner.setVisibility(View.VISIBLE);
        recyclerView = rootView.findViewById(R.id.list_view);
        series = new ArrayList<>();

        Button btn = rootView.findViewById(R.id.goConnect);

        // Same replacement as launchPage; the new fragment opens its own Realm and checks
        // connectivity again.
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                SerieFragment serieFragment = new SerieFragment();
                FragmentManager fragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.content_frame, serieFragment, TAG);
                ft.commit();
            }
        });

        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        // Removing first prevents a second registration from a repeated onCreateView. Once an
        // adapter exists, registration is left to onResume.
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
        if (serieRecyclerAdapter == null) {
            mInternetAvailabilityChecker.addInternetConnectivityListener(this);
        }
        return rootView;
    }

    /**
     * Requires getContext() to be an AppCompatActivity; the initData callback checks isAdded
     * before calling this.
     */
    public void launchPage() {
        SerieFragment serieFragment = new SerieFragment();
        FragmentManager fragmentManager = ((AppCompatActivity) this.getContext()).getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, serieFragment, TAG);
        ft.commit();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        // Lets the expanded search box use the whole toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // reset the search text after closing the search box
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            // Returning true tells SearchView the close is handled, so its default close handling
            // is skipped.
            @Override public boolean onClose() {
                searchView.clearFocus();
                // this makes the search item back to the original size
                getActivity().invalidateOptionsMenu();
                return true;
            }
        });
        // the "Enter" key
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) {
                // Until the first load builds an adapter, typing does nothing.
                if(serieRecyclerAdapter != null) {
                    // An empty query re-registers the connectivity listener instead of filtering.
                    if(query.isEmpty()) {
                        mInternetAvailabilityChecker.addInternetConnectivityListener(SerieFragment.this);
                    } else {
                        serieRecyclerAdapter.getFilter().filter(query);
                    }
                }
                searchView.clearFocus();
                return false;
            }

            @Override public boolean onQueryTextChange(String newText) {
                if(serieRecyclerAdapter != null) {
                    if(newText.isEmpty()) {
                        mInternetAvailabilityChecker.addInternetConnectivityListener(SerieFragment.this);
                    } else {
                        serieRecyclerAdapter.getFilter().filter(newText);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Each call builds a new adapter around the current series list, dropping any earlier filter.
     */
    private void launchView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        //List of series displayed on the serie activity
        serieRecyclerAdapter = new SerieRecyclerAdapter(context, series);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(serieRecyclerAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // empty the search box when navigating to other pages
        if(searchView != null) searchView.setQuery("", true);
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
        // Closes the Realm opened by this instance's constructor.
        realm.close();
    }

    /**
     * Callback will be called when there are changes
     * in Internet connectivity
     *
     * @param isConnected whether Internet is available
     */
    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        // Traced cases: offline with an empty store shows the notInternet panel; online with an
        // empty store starts initData; a store holding data lists it whether or not the device is
        // online.
        spinner = rootView.findViewById(R.id.progressBar);

        if (!isConnected && realm.isEmpty()) {
            spinner.setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.notInternet).setVisibility(View.VISIBLE);
        } else if (realm.isEmpty()) {
            // launchPage runs from initData's callback, once the episodes are stored. It replaces
            // this fragment with a new one that checks the store again.
            ApplicationController.Companion.getMInstance().initData(artefactsService, (episodes) -> {
                // The transaction is posted to the main looper. An empty episode list leaves the
                // spinner showing, and isAdded skips the reload if this fragment was removed while
                // the fetch ran.
                if (!episodes.isEmpty()) new Handler(Looper.getMainLooper()).post(() -> { if (isAdded()) launchPage(); });
                return null;
            });
        } else {
            // Keeps only rows whose is_strip is false.
            RealmResults<SerieDTO> realmResults = realm.where(SerieDTO.class).equalTo("is_strip", false).findAll();

            series = SerieDTO.Companion.toListSerie(realmResults);

            // Reverses the query order, so results A, B, C show as C, B, A.
            Collections.reverse(series);

            spinner.setVisibility(View.INVISIBLE);
            // Runs after series is assigned, so the new adapter gets the loaded list.
            launchView();
            rootView.findViewById(R.id.list_view).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.notInternet).setVisibility(View.GONE);
        }


    }
}
