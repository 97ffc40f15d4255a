/*
 * Lists the signed-in user's purchased episodes, read from the local Realm file
 * "episodeSales.realm", in a RecyclerView that starts with an empty placeholder item. The list is
 * built when the internet checker reports connectivity. Offline with an empty Realm shows a retry
 * panel; otherwise the results are reversed, given the placeholder at index 0, and bound through
 * showContent. A Realm change listener then rebuilds the list whenever the results change.
 * onResume asks the application controller for the paid episodes of the stored user id. A floating
 * button appears briefly on upward scroll and jumps back to the top.
 */
package com.cybetec.comicapp.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetec.comicapp.ApplicationController;
import com.cybetec.comicapp.R;
import com.cybetec.comicapp.adapter.MyAccountAdapter;
import com.cybetec.comicapp.entity.sales.EpisodeSale;
import com.cybetec.comicapp.helpers.SessionPreference;
import com.cybetec.comicapp.utils.StringUtility;
import com.cybetec.comicapp.utils.UtilsTools;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;

public class MyAccountFragment extends Fragment implements InternetConnectivityListener {

    public static final String TAG = "MY_ACCOUNT_FRAG";

    MyAccountAdapter adapter;
    RecyclerView recyclerView;
    FloatingActionButton fab;
    /**
     * Holds the displayed order: the placeholder at index 0, then the sales in reverse query
     * order.
     */
    ArrayList<EpisodeSale> episodes = new ArrayList<>();
    SessionPreference sessionPreference;
    ProgressBar progressBar;
    View myAccountRootView;
    InternetAvailabilityChecker mInternetAvailabilityChecker;
    ItemDecoration itemDecoration;

    /**
     * Kept in a field so the results stay strongly referenced, since Realm stops delivering change
     * notifications for results that are garbage-collected.
     */
    RealmResults<EpisodeSale> episodeSales;

    public MyAccountFragment() {
    }

    /**
     * The arguments bundle stays empty, and neither parameter is stored.
     */
    public static MyAccountFragment newInstance(String param1, String param2) {
        MyAccountFragment fragment = new MyAccountFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering for the options menu makes onPrepareOptionsMenu run, which hides the search
        // item on this screen.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        getActivity().setTitle(StringUtility.INSTANCE.toTitleCase(getResources().getString(R.string.connexion_left)));
        sessionPreference = new SessionPreference(getContext());
        myAccountRootView = inflater.inflate(R.layout.fragment_my_account, container, false);
        recyclerView = myAccountRootView.findViewById(R.id.my_account_recycler);
        fab = myAccountRootView.findViewById(R.id.my_account_fab);
        progressBar = myAccountRootView.findViewById(R.id.account_progress);
        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        // Removing first keeps at most one registration when the view is recreated. If an adapter
        // survives from an earlier view, the listener stays removed and the kept list is shown on
        // the new view.
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
        if (adapter == null) {
            mInternetAvailabilityChecker.addInternetConnectivityListener(this);
        } else {
            progressBar.setVisibility(View.GONE);
            showContent();
        }
        return myAccountRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fab.hide();
        // Upward scrolling (dy below 0) shows the button and posts a hide after 1000 ms. Downward
        // scrolling hides it at once, and dy of 0 leaves it unchanged.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy < 0) {
                    fab.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fab.hide();
                        }
                    }, 1000);
                } else if (dy > 0) {
                    fab.hide();
                }
            }
        });
        fab.setOnClickListener(view1 -> recyclerView.smoothScrollToPosition(0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user id is stored as a string in the details map, so an "id" of "42" becomes 42
        // here. The request repeats on every resume.
        if(sessionPreference.isLoggedIn()){
            loadPaidEpisodes(Integer.parseInt(sessionPreference.getUserDetails().get("id")));
        }
        if(adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onContextItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete_files:
                // The adapter's stored position is used directly as an index into episodes, which
                // holds the same order with the placeholder at 0.
                EpisodeSale sale = this.episodes.get(this.adapter.getPosition());
                UtilsTools.INSTANCE.deleteWrongFiles(getContext(), sale);
                Snackbar.make(myAccountRootView, String.format(getContext().getResources().getString(R.string.files_deleted), sale.getTitre()), Snackbar.LENGTH_SHORT).show();
                this.adapter.notifyDataSetChanged();
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Hides the shared search action while this fragment is shown.
        MenuItem search = menu.findItem(R.id.action_search);
        search.setVisible(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        // The Realm is opened on each connectivity callback. isEmpty is true only when the file
        // holds no objects of any type.
        final Realm saleRealm = Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig("episodeSales.realm"));
        if (!isConnected && saleRealm.isEmpty()) {
            myAccountRootView.findViewById(R.id.my_account_notInternet).setVisibility(View.VISIBLE);
            // Retry replaces this fragment in content_frame with a new instance, which registers
            // with the checker again from onCreateView.
            myAccountRootView.findViewById(R.id.noConnection_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyAccountFragment frag = new MyAccountFragment();
                    FragmentTransaction transaction = ((AppCompatActivity) getContext()).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.content_frame, frag, MyAccountFragment.TAG);
                    transaction.commit();
                }
            });
        } else {
            // Reached when online, or when offline with cached sales, so stored purchases still
            // show without a connection.
            episodeSales = saleRealm.where(EpisodeSale.class).findAll();
            episodeSales.addChangeListener(results -> {
                episodes = EpisodeSale.Companion.toListEpisode(results);
                Collections.reverse(episodes);
                episodes.add(0, new EpisodeSale());
                adapter.episodes.clear();
                adapter.episodes.addAll(episodes);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            });
            // For example, if the query returns sales A, B, C, reversing gives C, B, A, and
            // inserting the placeholder gives [empty, C, B, A]: four rows, with margins on rows 1
            // to 3.
            episodes = EpisodeSale.Companion.toListEpisode(episodeSales);
            Collections.reverse(episodes);
            episodes.add(0, new EpisodeSale());
            if (adapter != null) {
                adapter.episodes.clear();
                adapter.episodes.addAll(episodes);
                adapter.notifyDataSetChanged();
            }
            progressBar.setVisibility(View.GONE);
            showContent();
        }
    }

    public void showContent() {
        // Each call builds a new adapter over episodes and a new layout manager. The old
        // decoration is removed first, so repeated calls leave exactly one 12 dp spacing.
        adapter = new MyAccountAdapter(getContext(), episodes);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = new ItemDecoration(12);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
    }

    private int dpToPixel(int dp) {
        // Converts dp to pixels using the screen density and truncates the result; at density 2.0,
        // 12 dp gives 24 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    class ItemDecoration extends RecyclerView.ItemDecoration {

        int marginInDP;

        public ItemDecoration(int marginInDP) {
            this.marginInDP = marginInDP;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // Views with no adapter position, such as rows being removed, get no offsets.
            if (position != RecyclerView.NO_POSITION) {
                // the header item at position 0 gets no margins
                if (position != 0) {
                    outRect.left = dpToPixel(marginInDP);
                    outRect.right = dpToPixel(marginInDP); //right margin should be marginInDP
                    outRect.bottom = dpToPixel(marginInDP); //bottom margin should be marginInDP
                }
            }
        }
    }

    private void loadPaidEpisodes(int uid) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs the controller's paid-episode request on the UI thread for the given user
                // id.
                ApplicationController.Companion.getMInstance().listEpisodesPay(uid);
            }
        });
    }
}
