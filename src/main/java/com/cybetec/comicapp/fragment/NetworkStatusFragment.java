/*
 * Shows an offline alert for one screen and, when its retry button is pressed, checks connectivity
 * on an AsyncTask and then swaps what sits in the content frame. newInstance puts the screen key
 * in the arguments, onCreate reads it back, and onCreateView uses it both as the activity title
 * and as the RetryTask argument. RetryTask calls showContentIfInternet, which passes true to
 * showContent only when ConnectivityReceiver reports both isConnected and isInternet. showContent
 * then either maps the key to a screen fragment in displaySelectedScreen or replaces this alert
 * with a fresh one. Both paths reach the activity through the view field, so onCreateView must
 * have run first.
 */
package com.cybetec.comicapp.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cybetec.comicapp.R;
import com.cybetec.comicapp.service.ConnectivityReceiver;

import java.io.IOException;
import java.net.MalformedURLException;

public class NetworkStatusFragment extends Fragment {
    /**
     * Set in onCreateView. showContent and displaySelectedScreen cast its context to
     * AppCompatActivity to get the FragmentManager, so the field is null until the view exists and
     * the view's context must be an AppCompatActivity.
     */
    View view;

    /**
     * Tag given to the replacement alert when a retry finds no connection.
     */
    public static final String TAG = "NETWORK_FRAG";

    // the argument holding the screen key
    private static final String ARG_SCREEN_KEY = "param1";

    /**
     * Stays null when the fragment has no arguments, for example when built with the empty
     * constructor; the title and the retry key are then null too.
     */
    private String screenKey;

    public NetworkStatusFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param screenKey the title, and the screen the retry button opens
     * @return A new instance of fragment NetworkStatusFragment.
     */
    public static NetworkStatusFragment newInstance(String screenKey) {
        // The key travels in the arguments Bundle rather than a field, so onCreate can read it
        // again when the system rebuilds the fragment through the empty constructor.
        NetworkStatusFragment fragment = new NetworkStatusFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SCREEN_KEY, screenKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu is not called, and the search action stays visible
        // over the alert.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            screenKey = getArguments().getString(ARG_SCREEN_KEY);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.offline_alert, container, false);

        // The raw key is the title, so newInstance("Library") shows "Library" in the action bar.
        getActivity().setTitle(screenKey);

        Button btn = view.findViewById(R.id.goConnect);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // An AsyncTask instance can run only once, so each click builds a new task;
                // screenKey arrives as key[0].
                new RetryTask().execute(screenKey);
            }
        });

        return view;
    }

    /**
     * Runs the connectivity check off the main thread; its single String parameter is the screen
     * key.
     */
    class RetryTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... key) {
            // Any exception, including the IOException that showContentIfInternet declares, is
            // printed and dropped. The task then returns null and onPostExecute does nothing, so a
            // failed check leaves the alert on screen.
            try {
                showContentIfInternet(key[0]);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // The menu must contain action_search; findItem returns null otherwise.
        MenuItem searchItem = menu.findItem(R.id.action_search);

        searchItem.setVisible(false);
    }

    public void showContentIfInternet(String key) throws IOException {
        if (ConnectivityReceiver.isConnected()) {
            if ((ConnectivityReceiver.isInternet())) {
                showContent(ConnectivityReceiver.isConnected(), key);
            } else {
                showContent(false, key);
            }
        } else {
            showContent(false, key);
        }
    }

    public void showContent(boolean isConnected, String key) {
        if(isConnected) {
            displaySelectedScreen(key);
        } else {
            Fragment fragment = null;

            // The replacement alert is built from this fragment's screenKey field, not the key
            // argument; RetryTask passes that same field, so the two match on the retry path.
            fragment = newInstance(screenKey);

            if (fragment != null) {
                FragmentManager fragmentManager = ((AppCompatActivity) view.getContext()).getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // The retry loop continues through this: the new alert replaces the current one
                // and shows the same title and retry button.
                ft.replace(R.id.content_frame, fragment, TAG);
                ft.commit();
            }
        }
    }

    /**
     * Maps a screen key to a new fragment by exact, case-sensitive match. Category keys reuse one
     * class with arguments: "Manga" builds a StyleFragment whose Bundle holds style_value =
     * "Manga", while plain "Style" builds one without arguments. Genre keys set kind_value on a
     * KindFragment the same way, and "Connexion" and "Series" both open SerieFragment. A key
     * outside the cases, such as "series", leaves fragment null and no transaction runs. A null
     * key throws NullPointerException from the String switch.
     */
    public void displaySelectedScreen(String key) {

        Fragment fragment = null;
        Bundle bundle;

        switch (key) {
            case "Connexion":
                fragment = new SerieFragment();
                break;
            case "Series":
                fragment = new SerieFragment();
                break;
            case "Strip":
                fragment = new StripFragment();
                break;
            case "Library":
                fragment = new LibFragment();
                break;
            case "Author Side":
                fragment = new AuthorFragment();
                break;
            case "About":
                fragment = new AboutFragment();
                break;
            case "Style" :
                fragment = new StyleFragment();
                break;
            case "Settings" :
                fragment = new SettingFragment();
                break;
            case "SciFi":
                bundle = new Bundle();
                bundle.putString("kind_value", "SciFi");
                fragment = new KindFragment();
                fragment.setArguments(bundle);
                break;
            case "Humour":
                bundle = new Bundle();
                bundle.putString("kind_value", "Humour");
                fragment = new KindFragment();
                fragment.setArguments(bundle);
                break;
            case "Adventure":
                bundle = new Bundle();
                bundle.putString("kind_value", "Adventure");
                fragment = new KindFragment();
                fragment.setArguments(bundle);
                break;
            case "Fantasy":
                bundle = new Bundle();
                bundle.putString("kind_value", "Fantasy");
                fragment = new KindFragment();
                fragment.setArguments(bundle);
                break;
            case "Children":
                bundle = new Bundle();
                bundle.putString("kind_value", "Children");
                fragment = new KindFragment();
                fragment.setArguments(bundle);
                break;
            case "Polar":
                bundle = new Bundle();
                bundle.putString("kind_value", "Polar");
                fragment = new KindFragment();
                fragment.setArguments(bundle);
                break;
            case "Action":
                bundle = new Bundle();
                bundle.putString("kind_value", "Action");
                fragment = new KindFragment();
                fragment.setArguments(bundle);
                break;
            case "Semi-realistic":
                bundle = new Bundle();
                bundle.putString("style_value", "Semi-realistic");
                fragment = new StyleFragment();
                fragment.setArguments(bundle);
                break;
            case "Realistic":
                bundle = new Bundle();
                bundle.putString("style_value", "Realistic");
                fragment = new StyleFragment();
                fragment.setArguments(bundle);
                break;
            case "Manga":
                bundle = new Bundle();
                bundle.putString("style_value", "Manga");
                fragment = new StyleFragment();
                fragment.setArguments(bundle);
                break;
            case "Franco-Belgian":
                bundle = new Bundle();
                bundle.putString("style_value", "Franco-Belgian");
                fragment = new StyleFragment();
                fragment.setArguments(bundle);
                break;
            case "Comics":
                bundle = new Bundle();
                bundle.putString("style_value", "Comics");
                fragment = new StyleFragment();
                fragment.setArguments(bundle);
                break;
        }

        if (fragment != null) {
            FragmentManager fragmentManager = ((AppCompatActivity) view.getContext()).getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // Only LibFragment is tagged, with LibFragment.TAG, so findFragmentByTag can locate
            // the library screen opened here but not the others.
            ft.replace(R.id.content_frame, fragment, fragment instanceof LibFragment ? LibFragment.TAG : null);
            ft.commit();
        }
    }
}
