/*
 * Shows a decrypted comic archive from files/.dump page by page, or panel by panel when page mode
 * is off. onCreate reads the extras, opens the archive and its panel description, and has the
 * switcher's gesture detector turn horizontal flings into next or previous. next and previous step
 * through the current page's panels before changing page, and turnTo reopens the archive for each
 * new page. After each move, showPanelRect hands the shown view the current panel's rectangle. A
 * notification service, started in onCreate, is stopped in onDestroy.
 */
package com.cybetec.comicapp.viewer;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cybetec.comicapp.viewer.custom_views.CustomImageSwitcher;
import com.cybetec.comicapp.viewer.custom_views.TouchImageView;
import com.cybetec.comicapp.viewer.helpers.SharedParameters;
import com.cybetec.comicapp.viewer.service.ViewerService;

/**
 * Reads a decrypted episode: the archive's pages, one at a time, or in panel mode one panel at a
 * time, turned by a swipe. Opened from the lists (origin 1, at the first page) or from the page
 * grid (origin 2, at page_key and panel_key, in page_mode).
 */
public class ViewerActivity extends AppCompatActivity {
    private CustomImageSwitcher switcher;
    private SharedParameters position;
    private PanelView panels;
    private String zipPath, zipName, jsonName, title, author, cover;
    private int id, page, panel, pageCount;
    private boolean pageMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the pages out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_viewer);
        Toolbar toolbar = findViewById(R.id.viewer_toolbar);
        setSupportActionBar(toolbar);

        Bundle extras = getIntent().getExtras();
        title = extras.getString("title");
        author = extras.getString("author");
        cover = extras.getString("cover");
        id = extras.getInt("id");
        // Launchers pass the remote URLs, the page grid passes the names: either way the file is
        // the last path segment, decrypted into files/.dump.
        zipName = lastSegment(extras.getString("zip_file"));
        jsonName = lastSegment(extras.getString("json_file"));
        zipPath = getFilesDir() + "/.dump/" + zipName;
        // Any other origin keeps page 0, panel 0 and page mode on.
        if (extras.getInt("origin") == 2) {
            page = extras.getInt("page_key");
            panel = extras.getInt("panel_key");
            pageMode = extras.getBoolean("page_mode");
        }
        getSupportActionBar().setTitle(title);

        position = new SharedParameters(this);
        panels = new PanelView(this, getFilesDir() + "/.dump/" + jsonName);
        CbzComic comic = new CbzComic(this, zipPath);
        pageCount = comic.numPages();
        // An archive with no pages ends the screen before the switcher is bound, so the later code
        // can rely on pageCount being at least 1.
        if (pageCount == 0) {
            Utility.finishWithError(this, R.string.viewer_open_error);
            return;
        }
        switcher = findViewById(R.id.viewer_switcher);
        switcher.setGestureDetector(new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Mostly vertical flings are ignored. For example, velocityX -1200 and velocityY
                // 300 make a leftward fling, which goes forward.
                if (Math.abs(velocityX) < Math.abs(velocityY)) return false;
                if (velocityX < 0) next();
                else previous();
                return true;
            }
        }));
        // The mode is set on the view before the switcher loads the first page into it.
        current().setPanelMode(!pageMode);
        switcher.setComic(comic, page, panel);
        showPanelRect();

        Intent service = new Intent(this, ViewerService.class);
        service.putExtra("notiftitle", title);
        service.putExtra("notifauthor", author);
        service.putExtra("zip_file", zipName);
        startService(service);
    }

    /**
     * Returns the text after the last '/'; for a name with no slash, lastIndexOf gives -1, so the
     * whole name is kept.
     */
    private static String lastSegment(String path) {
        return path == null ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    private TouchImageView current() {
        return (TouchImageView) switcher.getCurrentView();
    }

    /** The next panel of this page, or the next page. */
    private void next() {
        // On a page with 3 panels at panel 2, 2+1<3 is false, so the page turns to panel 0 of the
        // next page. On the last panel of the last page nothing happens.
        if (!pageMode && panel + 1 < panels.getPanelCount(page)) {
            panel++;
            current().setCurrentPanel(panel);
            // The saved panel is updated on every step within a page.
            position.saveCurrentPanel(panel);
            switcher.nextPanel();
            showPanelRect();
        } else if (page + 1 < pageCount) {
            turnTo(page + 1, 0);
        }
    }

    /** The previous panel of this page, or the previous page. */
    private void previous() {
        // Going back past panel 0 lands on panel 0 of the previous page, not on its last panel.
        if (!pageMode && panel > 0) {
            panel--;
            current().setCurrentPanel(panel);
            position.saveCurrentPanel(panel);
            switcher.nextPanel();
            showPanelRect();
        } else if (page > 0) {
            turnTo(page - 1, 0);
        }
    }

    private void turnTo(int newPage, int newPanel) {
        page = newPage;
        panel = newPanel;
        // The switcher closes the comic it held, so each turn opens the archive anew.
        CbzComic comic = new CbzComic(this, zipPath);
        if (pageMode) switcher.nextPageInPageMode(comic, page, panel);
        else switcher.nextPageInPanelMode(comic, page, panel);
        // The mode is applied again after the switch, to whichever view is now shown.
        current().setPanelMode(!pageMode);
        showPanelRect();
    }

    /** In panel mode, hands the current panel's rectangle on the page to the view that draws it. */
    private void showPanelRect() {
        // In page mode an all-zero RectF is passed, which clears the rectangle left from panel
        // mode.
        RectF rect = pageMode ? new RectF() : panels.getPanelView(panel);
        TouchImageView view = current();
        view.setRectLeft(rect.left);
        view.setRectTop(rect.top);
        view.setRectWidth(rect.width());
        view.setRectHeight(rect.height());
        view.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.viewer_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.viewer_pages) {
            Intent grid = new Intent(this, ComicPagesList.class);
            // The grid gets the mode and the file names, so it can reopen this screen with origin
            // 2. finish() leaves only one viewer on the stack.
            grid.putExtra("page_mode", pageMode);
            grid.putExtra("episode_title", title);
            grid.putExtra("author", author);
            grid.putExtra("cover", cover);
            grid.putExtra("episode_id", id);
            grid.putExtra("zip_file", zipName);
            grid.putExtra("json_file", jsonName);
            startActivity(grid);
            finish();
            return true;
        }
        if (item.getItemId() == R.id.viewer_mode) {
            // Toggling the mode reloads the current page at panel 0.
            pageMode = !pageMode;
            turnTo(page, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The service is stopped here even when onCreate ended early on an empty archive.
        stopService(new Intent(this, ViewerService.class));
        super.onDestroy();
    }
}
