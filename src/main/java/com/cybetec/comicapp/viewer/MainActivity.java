/*
 * Lists comic episodes. Once the device reports a connection, a background task downloads a JSON
 * document, parses its episodes array into the episodes list and hands that list to a RecyclerView
 * adapter, then hides the progress bar. Read-storage permission is requested on create, and an
 * explicit denial closes the screen. The activity listens to the connectivity checker singleton
 * from onCreate to onDestroy, and each reconnect in that span starts a new download.
 */
package com.cybetec.comicapp.viewer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements InternetConnectivityListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The request is asynchronous. Setup continues below, and the answer arrives in
        // onRequestPermissionsResult under request code 1.
        checkReadStoragePermissions();

        recyclerView = findViewById(R.id.main_recycler);
        progressBar = findViewById(R.id.progress_bar);

        internetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        // Removing before adding keeps the singleton from holding this activity twice. adapter is
        // still null on a new instance, so the listener gets registered here.
        internetAvailabilityChecker.removeInternetConnectivityChangeListener(this);

        if (adapter == null) {
            internetAvailabilityChecker.addInternetConnectivityListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the singleton keeps a reference to the destroyed activity.
        internetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // A cancelled request has empty arrays, so it leaves the screen open.
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

    private void checkReadStoragePermissions() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
        }
    }

    /**
     * Builds a new adapter over the same episodes list on every call. It touches views, so it must
     * run on the main thread.
     */
    public void showEpisodes() {
        adapter = new MainRecyclerAdapter(this, episodes);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Each line is appended with a newline. Exceptions are printed and swallowed, so a failed
     * request returns whatever was read before the failure, or nothing if the connection never
     * opened.
     */
    private String readURL(String url) {
        StringBuilder buffer = new StringBuilder();

        try {
            URLConnection conn = new URL(url).openConnection();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));

            String line = null;
            while ((line = reader.readLine()) != null) {
                buffer.append(line + "\n");
            }
            reader.close();
        } catch(Exception e) {e.printStackTrace();}
        return buffer.toString();
    }

    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        if (isConnected) {
            // An AsyncTask instance runs only once, so each reconnect needs a new ReadJSON.
            new ReadJSON().execute("https://api.myjson.com/bins/lh9rj");
        }
    }

    class ReadJSON extends AsyncTask<String, Integer, String> {
        protected String doInBackground(String...strings) {
            return readURL(strings[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Clearing first makes a later download replace the earlier episodes rather than
            // append to them. A missing title, cover or id key throws and keeps the episodes added
            // before it.
            episodes.clear();
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("episodes");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject episodeObject = jsonArray.getJSONObject(i);
                    episodes.add(new Episode(
                            episodeObject.getString("title"),
                            episodeObject.getString("cover"),
                            episodeObject.getInt("id")
                    ));
                }
                // The old adapter shares this list, so it is told of the change before
                // showEpisodes swaps in a new adapter.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                showEpisodes();

            } catch (JSONException e) {
                // showEpisodes is skipped on this path, so the progress bar stays up. An empty
                // download body also ends here.
                e.printStackTrace();
                // The emptied list is shown as such.
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    }

    private ArrayList<Episode> episodes = new ArrayList<>();
    private RecyclerView recyclerView;
    private MainRecyclerAdapter adapter;
    private InternetAvailabilityChecker internetAvailabilityChecker;
    private ProgressBar progressBar;
}
