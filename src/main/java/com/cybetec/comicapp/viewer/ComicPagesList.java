/*
 * Shows every page of a downloaded comic archive as a two-column thumbnail grid. The episode
 * details and page mode arrive as intent extras. The archive path is built from the zip name under
 * a folder in the app's private files directory; the archive is opened in onCreate and closed in
 * onDestroy. Each grid cell opens the viewer through DataAdapter, which reads mode and episode
 * back from this activity.
 */
package com.cybetec.comicapp.viewer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ComicPagesList extends AppCompatActivity {

    private CbzComic comicBook;
    private String comicZipFilePath;
    private int i = 0;
    private ArrayList<Bitmap> image_file = new ArrayList<>();
    private ArrayList<String> page_number = new ArrayList<String>();
    private ArrayList<Data> datas;
    public boolean mode;
    public Episode episode;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_comic_pages_list);

        bundle = getIntent().getExtras();
        // The launching intent is expected to supply page_mode, episode_title, author, cover,
        // episode_id, zip_file and json_file; a missing boolean reads as false, a missing int as 0
        // and a missing string as null.
        this.mode = bundle.getBoolean("page_mode");
        this.episode = new Episode(bundle.getString("episode_title"), bundle.getString("author"), bundle.getString("cover"), bundle.getInt("episode_id"), bundle.getString("zip_file"), bundle.getString("json_file"));
        this.comicZipFilePath = getFilesDir() + "/.dump/" + bundle.getString("zip_file");
        this.comicBook = new CbzComic(this, comicZipFilePath);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        comicBook.close();
    }

    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // getPages decodes every page on the calling thread before the adapter is attached, so the
        // bitmaps for the whole comic are held in memory at once.
        DataAdapter adapter = new DataAdapter(comicBook.getPages(), this);
        recyclerView.setAdapter(adapter);
        Toolbar mToolbar = findViewById(R.id.page_list_toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(null);
        getSupportActionBar().setTitle(bundle.getString("episode_title"));
        toggleFullScreen();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.page_list_close_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.pages_close) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
       this.finish();
       super.onBackPressed();
    }

    public void toggleFullScreen()
    {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // XOR flips the fullscreen flag rather than setting it, so each call toggles; the single
        // call from initViews turns fullscreen on if it starts off.
        attrs.flags ^= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
    }
}
