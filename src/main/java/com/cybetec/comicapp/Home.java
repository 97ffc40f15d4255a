/*
 * Runs the home screen: a full-screen background artwork read from the local background store, an
 * episode search field, buttons that lead to the library or account screens, and a popup for
 * setting the artwork as wallpaper. onCreate wires everything, and touches on the image go through
 * one GestureDetector: single taps toggle the system bars, while double taps and long presses open
 * the wallpaper popup. The isFullScreen flag is shared state, set only by hideSystemUI and
 * showSystemUI, and it gates both popup display and bar toggling. Once the artwork is shown, its
 * cached file is decoded and a Palette swatch recolours the search field, buttons and popup.
 * loadEpisodes feeds the search adapter from the episode store or, when that store is empty and
 * the device is online, from initData.
 */
package com.cybetec.comicapp;

import android.Manifest;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import com.cybetec.comicapp.adapter.SearchAdapterNew;
import com.cybetec.comicapp.custom_views.DelayAutoCompleteTextView;
import com.cybetec.comicapp.entity.Background;
import com.cybetec.comicapp.entity.Episode;
import com.cybetec.comicapp.helpers.SessionPreference;
import com.cybetec.comicapp.interfaces.ISearchEpisodeLoader;
import com.cybetec.comicapp.model.realm.EpisodeDTO;
import com.cybetec.comicapp.rest_api.ArtefactsService;
import com.cybetec.comicapp.rest_api.UserService;
import com.cybetec.comicapp.utils.HttpActivity;
import com.cybetec.comicapp.utils.UtilsTools;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.Gson;
import com.treebo.internetavailabilitychecker.InternetAvailabilityChecker;
import com.treebo.internetavailabilitychecker.InternetConnectivityListener;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Acts as the connectivity listener, the episode source for the search adapter and the
 * EasyPermissions callback target, so all three are passed this activity.
 */
public class Home extends HttpActivity
        implements InternetConnectivityListener, ISearchEpisodeLoader, EasyPermissions.PermissionCallbacks {

    private static final int REQUEST_CODE = 123;

    private RelativeLayout parentView;
    /**
     * True while the status and navigation bars are hidden. It starts true to match the
     * hideSystemUI call made when the window first gains focus.
     */
    public boolean isFullScreen = true;

    public static final String TAG = "HOME_TAG";

    private Uri uriData;

    private SearchAdapterNew searchAdapter;
    private DelayAutoCompleteTextView searchText;
    private ProgressBar progressBar;
    private TextView textView;
    private ImageView imageButton;
    private Button libraryButton, myAccountButton;
    /**
     * Receives every touch on the background image through the touch listener set at the end of
     * onCreate.
     */
    private GestureDetector gdt;

    // popup view
    private View popupView;
    /**
     * Built once in onCreate with a layout that depends on the API level. It is dismissed on pause
     * and by taps or long presses, and usePalette recolours its content.
     */
    private PopupWindow popupWindow;

    /**
     * First row of the background store, or null when that store is empty. An id of 0 is treated
     * like no background in every check below.
     */
    Background background;
    SessionPreference sessionPreference;
    private SimpleDraweeView imageView;
    SessionPreference session;

    /**
     * The injected service that loadEpisodes passes to initData when the local episode store is
     * empty.
     */
    @Inject @Named("open")
    ArtefactsService artefactsService;

    private InternetAvailabilityChecker mInternetAvailabilityChecker;
    /**
     * Last value reported by the connectivity checker. It stays false until the first callback, so
     * loadEpisodes only reads the local store until then.
     */
    public boolean mIsConnected;

    @Inject
    UserService userService;

    public static final String KEY_ID = "id_episode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the injected services are set before any later
        // step of this activity uses them.
        getHttpComponent().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
        session = new SessionPreference(getApplicationContext());

        // initialize class members
        Realm realm = Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig("background.realm"));
        // Only the first stored background is used. The fields read from it below must be read
        // before the realm is closed.
        background = realm.where(Background.class).findFirst();
        sessionPreference = new SessionPreference(this);

        searchText = findViewById(R.id.editText2);
        imageView = findViewById(R.id.home_main_frame);

        imageButton = findViewById(R.id.imageButton);
        progressBar = findViewById(R.id.search_progress);
        textView = findViewById(R.id.textView);

        parentView = findViewById(R.id.home_parent);

        libraryButton = findViewById(R.id.button4);
        myAccountButton = findViewById(R.id.button3);

        // Same five permissions for the library button and the request at the end of onCreate.
        // library() is only called directly once all five are granted.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
        libraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With every permission granted, the library opens at once. Otherwise a request is
                // made, and library() runs again through @AfterPermissionGranted once all are
                // granted.
                if (EasyPermissions.hasPermissions(Home.this, perms)) {
                    // Have permissions, do the thing!
                    library();
                } else {
                    // Ask for the permissions
                    EasyPermissions.requestPermissions(
                            new PermissionRequest.Builder(Home.this, REQUEST_CODE, perms)
                                    .setRationale(R.string.perms_rationale)
                                    .setTheme(R.style.ArtefactsDialogStyle)
                                    .build());
                }
            }
        });

        // The activity is passed twice: as context and as the ISearchEpisodeLoader whose
        // loadEpisodes supplies the episodes.
        searchAdapter = new SearchAdapterNew(Home.this, Home.this);
        searchText.setAdapter(searchAdapter);
        searchText.setLoadingIndicator(progressBar);
        searchText.setPlaceHolderView(imageButton);
        // Filtering starts only after two characters have been typed.
        searchText.setThreshold(2);
        searchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // The chosen suggestion is cast to Episode and serialized to JSON under the key
                // episode for DetailEpisodeActivity.
                Episode episode = (Episode) ((SearchAdapterNew) adapterView.getAdapter()).getItem(i);
                Intent intent = new Intent(Home.this, DetailEpisodeActivity.class);
                intent.putExtra("episode", new Gson().toJson(episode));
                startActivity(intent);
            }
        });
        // Focusing the search field brings the system bars back, and isFullScreen becomes false
        // through showSystemUI.
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (isFullScreen) {
                        showSystemUI();
                    }
                }
            }
        });

        // Without a real background, the caption and image keep their layout defaults, and no
        // palette is ever generated.
        if (background != null && background.getId() != 0) {
            // Builds a caption such as "Theme" then the R.string.by text, then the author's first
            // and last names, separated by single spaces.
            textView.setText("\"" + background.getTheme() + "\" " + getResources().getString(R.string.by) + " " + background.getAuthor().getFirst_name() + " " + background.getAuthor().getLast_name());

            // The listener receives the same portrait path, so that on final display it can find
            // the image in Fresco's disk cache by that URI.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(background.getPortrait_path()))
                    .setControllerListener(new ImageLoadingController(background.getPortrait_path()))
                    .build();

            // just set the controller to the view
            imageView.setController(controller);
        }
        // Closed here because every value the screen needs from the background has already been
        // read.
        realm.close();

        // set popupWindow
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // WallpaperManager.setBitmap with a flag that picks the home or lock screen exists only
        // from API 24, so only those devices get the three-choice popup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            popupView = layoutInflater.inflate(R.layout.wallpaper_new, null);
            popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
            // The popup elevation of 4 dp is converted to pixels first, because
            // PopupWindow.setElevation takes pixels.
            popupWindow.setElevation(dpToPixel(4));
            popupWindow.setAnimationStyle(R.style.WallpaperPopupAnimation);
            // Each choice first dismisses the popup, then asks for confirmation. Nothing happens
            // when there is no real background.
            popupWindow.getContentView().findViewById(R.id.wallpaper_home).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (background != null && background.getId() != 0) {
                        new AlertDialog.Builder(new ContextThemeWrapper(Home.this, R.style.ArtefactsDialogStyle))
                                .setMessage(getResources().getString(R.string.home_screen_alert_question))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                                        // The wallpaper comes from Fresco's disk cache. If the
                                        // portrait is not cached yet, the result is null, and no
                                        // wallpaper is set and no toast appears.
                                        Bitmap bitmap = getFrescoBitmap(Uri.parse(background.getPortrait_path()));
                                        if (bitmap != null) {
                                            try {
                                                // FLAG_SYSTEM targets the home screen only. The null
                                                // crop rectangle uses the whole bitmap, and false
                                                // marks the change as not a backup restore.
                                                wallpaperManager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_SYSTEM);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            // The toast is centred both horizontally and
                                            // vertically, and the dialog is closed before the
                                            // toast is shown.
                                            Toast toast = Toast.makeText(Home.this, getString(R.string.home_wallpaper_is_set), Toast.LENGTH_SHORT);

                                            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                                            dialog.cancel();
                                            toast.show();
                                        }
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.cancel_btn), (dialog, id) -> dialog.cancel()).show();
                    }
                }
            });
            // Same flow as the home-screen choice, but FLAG_LOCK changes only the lock screen
            // wallpaper.
            popupWindow.getContentView().findViewById(R.id.wallpaper_lock).setOnClickListener(v -> {
                popupWindow.dismiss();
                if (background != null && background.getId() != 0) {
                    new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.ArtefactsDialogStyle))
                            .setMessage(getResources().getString(R.string.lock_screen_alert_question))
                            .setPositiveButton("OK", (dialog, which) -> {
                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                                Bitmap bitmap = getFrescoBitmap(Uri.parse(background.getPortrait_path()));
                                if (bitmap != null) {
                                    try {
                                        wallpaperManager.setBitmap(bitmap, null, false, WallpaperManager.FLAG_LOCK);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    Toast toast = Toast.makeText(Home.this, getString(R.string.lock_wallpaper_is_set), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                                    dialog.cancel();
                                    toast.show();
                                }
                            }).setNegativeButton(getResources().getString(R.string.cancel_btn), (dialog, id) -> dialog.cancel()).show();
                }
            });
            // The single-argument setBitmap is used here, which sets the bitmap for both home and
            // lock screens where the platform supports both.
            popupWindow.getContentView().findViewById(R.id.wallpaper_both).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (background != null && background.getId() != 0) {
                        new AlertDialog.Builder(new ContextThemeWrapper(Home.this, R.style.ArtefactsDialogStyle))
                                .setMessage(getResources().getString(R.string.both_screen_alert_question))
                                .setPositiveButton("OK", (dialog, id) -> {
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                                    Bitmap bitmap = getFrescoBitmap(Uri.parse(background.getPortrait_path()));
                                    if (bitmap != null) {
                                        try {
                                            wallpaperManager.setBitmap(bitmap);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        Toast toast = Toast.makeText(Home.this, getString(R.string.wallpaper_is_set), Toast.LENGTH_SHORT);
                                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                                        dialog.dismiss();
                                        toast.show();
                                    }
                                }).setNegativeButton(getResources().getString(R.string.cancel_btn), (dialog, id) -> dialog.cancel()).show();
                    }
                }
            });
        } else {
            // Before API 24, only one wallpaper action is offered, through the older layout with a
            // single wallpaper view.
            popupView = layoutInflater.inflate(R.layout.wallpaper, null);
            popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
            popupWindow.setAnimationStyle(R.style.WallpaperPopupAnimation);
            // This popup is not dismissed on click. It closes only from the dialog's OK button,
            // from gestures or in onPause.
            popupWindow.getContentView().findViewById(R.id.wallpaper).setOnClickListener(v -> {
                if (background != null && background.getId() != 0) {
                    new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.ArtefactsDialogStyle))
                            .setMessage(getResources().getString(R.string.old_phone_wallpaper_alert))
                            .setPositiveButton(getResources().getString(R.string.ok), (dialog, id) -> {
                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                                Bitmap bitmap = getFrescoBitmap(Uri.parse(background.getPortrait_path()));
                                if (bitmap != null) {
                                    try {
                                        wallpaperManager.setBitmap(bitmap);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    Toast toast = Toast.makeText(this, getString(R.string.wallpaper_is_set), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                                    toast.show();
                                }
                                // Runs even when the bitmap was not cached, so the popup always
                                // closes after OK.
                                popupWindow.dismiss();
                            }).show();
                }
            });
        }

        // Popup and system bar behaviour depends on isFullScreen, so the same gesture does
        // different things depending on whether the bars are shown.
        GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isFullScreen) {
                    // Places the popup at the touch point, shifted 130 dp left. For example, a tap
                    // at x = 500 px on a 2.0-density screen gives 500 − 260 = 240 px.
                    popupWindow.showAtLocation(imageView, Gravity.NO_GRAVITY, (int) e.getX() - dpToPixel(130), (int) e.getY());
                }
                return true;
            }

            // Returning true claims the down event, so the detector keeps receiving the rest of
            // the gesture.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                // A long press toggles the popup: if it is open, it closes, with no other change.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // The keyboard is hidden before the popup opens, so the popup is not placed
                    // over a resized layout.
                    if (searchText.hasFocus()) {
                        searchText.clearFocus();
                        ((InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(imageView.getWindowToken(), 0);
                    }
                    if (isFullScreen) {
                        popupWindow.showAtLocation(imageView, Gravity.NO_GRAVITY, (int) e.getX() - dpToPixel(130), (int) e.getY());
                    }
                }
            }

            // Toggles the system bars, then clears search focus and closes the popup, so a single
            // tap always leaves the search field unfocused and the popup closed.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (isFullScreen) {
                    showSystemUI();
                } else {
                    hideSystemUI();
                }
                if (searchText.hasFocus()) {
                    searchText.clearFocus();
                    ((InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(imageView.getWindowToken(), 0);
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return true;
            }
        };
        // The detector is bound to this activity's context and the listener above. All gestures
        // reach it only through the image view's touch listener.
        gdt = new GestureDetector(this, simpleOnGestureListener);
        // The listener returns true, so the image consumes every touch and the detector sees each
        // one.
        imageView.setOnTouchListener((v, event) -> {
            gdt.onTouchEvent(event);
            return true;
        });

        // Permissions are also requested at startup if any is missing. A denial here can bring up
        // the settings dialog from onPermissionsDenied.
        if (!EasyPermissions.hasPermissions(Home.this, perms)) {
            // Ask for the permissions
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(Home.this, REQUEST_CODE, perms)
                            .setRationale(R.string.perms_rationale)
                            .setTheme(R.style.ArtefactsDialogStyle)
                            .build());
        }

        // Registered once here and removed in onPause and onDestroy, so mIsConnected only changes
        // between onCreate and the first pause.
        mInternetAvailabilityChecker.addInternetConnectivityListener(this);
    }

    /**
     * The super call runs first, then EasyPermissions gets the same arguments.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding the results lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied and rerun the method annotated with
        // @AfterPermissionGranted(REQUEST_CODE).
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Recolours the screen from the cached background image once it is displayed.
     */
    private class ImageLoadingController extends BaseControllerListener<ImageInfo> {

        /**
         * Same URI string that was given to the drawee controller, so the cache key built from it
         * matches the cached download.
         */
        private String mUrl;

        public ImageLoadingController(String url) {
            mUrl = url;
        }

        /**
         * Called once the final image is displayed. By then Fresco has written it to the disk
         * cache, so getFrescoBitmap can find it.
         */
        @Override
        public void onFinalImageSet(
                String id,
                ImageInfo imageInfo,
                Animatable animatable) {
            // usePalette returns early when the cache lookup gives null, leaving the default
            // colours.
            usePalette(getFrescoBitmap(Uri.parse(mUrl)));
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Some permissions have been granted
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(R.string.urgent_perms_rationale)
                    .setTitle(R.string.urgent_perms_title)
                    .setThemeResId(R.style.ArtefactsDialogStyle)
                    .build()
                    .show();
        }
    }

    /**
     * Coming back from the app settings screen always calls library(), whether or not the
     * permissions were turned on there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            library();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener again. The connectivity checker is a shared instance, so a listener
        // left registered would outlive this activity.
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }
    @Override
    protected void onPause() {
        // Closes the popup before pausing, so it is never left showing over another screen.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onPause();
        mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(this);
    }

    /**
     * Converts density-independent pixels to pixels using the display density. The cast drops any
     * fraction: 130 dp at 1.5 density gives 195.
     */
    private int dpToPixel(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bars are hidden again each time the window regains focus, for example after a dialog
        // closes, and isFullScreen is set back to true.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    /**
     * Sets the immersive full-screen flags and records that state in isFullScreen, which the
     * gesture handlers read.
     */
    private void hideSystemUI() {
        getWindow().getDecorView()
                .setSystemUiVisibility(
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                // Hide the nav bar and status bar
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                // Stay immersive while the user interacts with the screen
                                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        // Kept in step with the flags above, because single taps use this flag to decide which way
        // to toggle.
        isFullScreen = true;
    }

    // Shows the system bars by removing all the flags
// except for the ones that make the content appear under the system bars.
    private void showSystemUI() {
        // Keeping the layout flags lets the bars appear over the image without resizing it.
        getWindow().getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        isFullScreen = false;
    }

    /**
     * Status and navigation bar colours can only be set from API 21. On every resume, search focus
     * and the keyboard are also cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#4C111111"));
            getWindow().setNavigationBarColor(Color.parseColor("#4C111111"));
        }
        if (searchText.hasFocus()) {
            searchText.clearFocus();
            ((InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(imageView.getWindowToken(), 0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls return the newest one and not the
        // intent that first created the activity.
        setIntent(intent);
    }

    /**
     * Signed-out users go to the register screen with TAG as their origin. Signed-in users open
     * MainActivity on the side_key entry Connexion.
     */
    public void register(View view) {
        if (!sessionPreference.isLoggedIn()) {
            Intent intent = new Intent(this, ConnexionRegisterActivity.class);
            intent.putExtra("tag", TAG);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            // from_home tells MainActivity that it was opened from here, just as in library().
            intent.putExtra("side_key", "Connexion");
            intent.putExtra("from_home", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * The number must equal the request code passed in both PermissionRequest builders,
     * REQUEST_CODE. EasyPermissions then calls this method again once every permission in perms is
     * granted.
     */
    @AfterPermissionGranted(REQUEST_CODE)
    public void library() {
        // Have permissions, do the thing!
        Intent intent = new Intent(this, MainActivity.class);
        // Same extras as the signed-in branch of register, but with side_key set to Library.
        intent.putExtra("side_key", "Library");
        intent.putExtra("from_home", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Looks up the image in Fresco's main disk cache using the same encoded cache key as the
     * pipeline, and decodes the file into a full bitmap on the calling thread. Returns null when
     * the URI has not been cached.
     */
    private Bitmap getFrescoBitmap(Uri uri) {

        ImageRequest request = ImageRequest.fromUri(
                uri);
        // The key is built from the request's URI, so the same URI string must be used here as
        // when the image was loaded.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(request, Home.this);
        Bitmap bitmap = null;
        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
            BinaryResource resource = ImagePipelineFactory.getInstance()
                    .getMainFileCache().getResource(cacheKey);
            // Reads the file behind the cached resource directly, because BitmapFactory.decodeFile
            // needs a file path.
            File fileToRead = ((FileBinaryResource) resource).getFile();
            String filePath = fileToRead.getAbsolutePath();
            bitmap = BitmapFactory.decodeFile(filePath);
        }
        return bitmap;
    }

    // Define several targets for the image to fit on
    // Light target: Light vibrant colors
    public static final Target LIGHT = new Target.Builder()
            .setMinimumLightness(0.5f)
            .setTargetLightness(0.74f)
            .setMaximumLightness(1.0f)
            .setMinimumSaturation(0.1f).setTargetSaturation(0.7f).setMaximumSaturation(1.0f)
            .setPopulationWeight(0.18f)
            .setSaturationWeight(0.22f)
            .setLightnessWeight(0.6f)
            .setExclusive(false).build();
    // Dark target: Dark, muted colors
    public static final Target DARK = new Target.Builder()
            .setMinimumLightness(0.0f)
            .setTargetLightness(0.26f)
            .setMaximumLightness(0.5f)
            .setMinimumSaturation(0.1f).setTargetSaturation(0.6f).setMaximumSaturation(1.0f)
            .setPopulationWeight(0.18f)
            .setSaturationWeight(0.22f)
            .setLightnessWeight(0.6f)
            .setExclusive(false).build();
    /**
     * Scores swatches for a lightness near 0.5, within 0.2 to 0.8, and a saturation of at least
     * 0.1. The weights 0.18 population, 0.22 saturation and 0.6 lightness make lightness count
     * most. Because it is not exclusive, a swatch chosen here may also be chosen for another
     * target.
     */
    public static final Target NEUTRAL =
            new Target.Builder()
                    .setMinimumLightness(0.2f)
                    .setTargetLightness(0.5f)
                    .setMaximumLightness(0.8f)
                    .setMinimumSaturation(0.1f).setTargetSaturation(0.6f).setMaximumSaturation(1.0f)
                    .setPopulationWeight(0.18f)
                    .setSaturationWeight(0.22f)
                    .setLightnessWeight(0.6f)
                    .setExclusive(false).build();

    /**
     * Skips a missing or recycled bitmap, because Palette cannot read either.
     */
    private void usePalette(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // Palette builds the swatches on a background thread and calls onGenerated on the main
        // thread, so the views can be changed there directly.
        Palette.PaletteAsyncListener paletteListener = new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                // Only the NEUTRAL target is read here. LIGHT and DARK are registered with the
                // builder but their swatches are not used.
                Palette.Swatch swatch = palette.getSwatchForTarget(NEUTRAL);
                // No colour of the image matches the neutral target
                if (swatch == null) {
                    return;
                }
                // The swatch colour is forced to at least 0.7 saturation and 0.9 brightness before
                // use, so the controls stay vivid over the artwork.
                int color = saturateColor(swatch.getRgb(), 0.7f);
                searchText.setBackgroundColor(color);
                libraryButton.setBackgroundColor(color);

                // The account button gets the colour as text, while the search field, library
                // button and popup get it as a background.
                myAccountButton.setTextColor(color);
                popupWindow.getContentView().findViewById(R.id.popup_parent).setBackgroundColor(color);
            }
        };

        // Generate the palette asynchronously
        Palette.from(bitmap).addTarget(LIGHT).addTarget(DARK).addTarget(NEUTRAL).generate(paletteListener);
    }

    /**
     * Converts to HSV, raises saturation and brightness to their floors, and leaves hue unchanged.
     * Values already above the floors stay as they are.
     */
    private int saturateColor(int color, float saturation) {
        float[] color_hsv = new float[3];
        Color.colorToHSV(color, color_hsv);

        // Raise color saturation and brightness
        color_hsv[1] = Math.max(color_hsv[1], saturation);
        // For example, a colour with saturation 0.4 and value 0.5 becomes saturation 0.7 and value
        // 0.9 when called with 0.7.
        color_hsv[2] = Math.max(color_hsv[2], 0.9f);

        return Color.HSVToColor(color_hsv);
    }

    /**
     * Stores the new state only. Nothing reloads, and the next loadEpisodes call reads it.
     */
    @Override
    public void onInternetConnectivityChanged(boolean isConnected) {
        mIsConnected = isConnected;
    }

    /**
     * Loads the episodes from the local database, or through initData when
     * it is empty and the device is online.
     * @return ArrayList of Episode
     */
    @Override
    public ArrayList<Episode> loadEpisodes() {
        // Caller owns this list. In the online, empty-store case, the initData callback appends to
        // it later, after this method has returned.
        ArrayList<Episode> episodes = new ArrayList<>();

        // The list is returned at once. When online with an empty episode store, items from
        // initData are appended to this same list whenever its callback runs. When offline with an
        // empty store, an empty list is returned.
        Realm realm = Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig("episode.realm"));
        // Both branches call isEmpty on the open realm, so it must stay open until the realm is
        // closed below.
        if (mIsConnected && realm.isEmpty()) {
            ApplicationController.Companion.getMInstance().initData(artefactsService,  items -> {
                episodes.addAll(items);
                return null;
            });
        } else if (!realm.isEmpty()) {

            // Every stored EpisodeDTO is converted to an Episode in query order.
            for (EpisodeDTO episodeDTO : realm.where(EpisodeDTO.class).findAll()) {
                Episode episode = episodeDTO.toEpisode();
                episodes.add(episode);
            }
        }
        // Closed before returning, which is possible because the loop above copied each row into
        // Episode objects.
        realm.close();

        return episodes;
    }

}
