/*
 * Shows a media-style foreground notification for the comic being read and puts the comic's cover
 * on the lock screen while the service runs. onCreate saves the current lock screen wallpaper as a
 * PNG in the app's files folder on a background task. onStartCommand builds the notification with
 * the comic's first page as art and hands it, with that page's bitmap, to the same task type,
 * which starts the foreground state and then applies the bitmap. onDestroy puts the saved PNG back
 * as wallpaper if the folder holds any file.
 */
package com.cybetec.comicapp.viewer.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.cybetec.comicapp.viewer.CbzComic;
import com.cybetec.comicapp.viewer.helpers.Constant;
import com.cybetec.comicapp.viewer.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ViewerService extends Service {
    /**
     * Intent extra keys a caller uses to pass the comic's data; onStartCommand reads the title,
     * author and zip name.
     */
    private static final String TITLE = "notiftitle";
    private static final String AUTHOR = "notifauthor";
    private static final String ORIGIN = "origin_notif";
    private static final String JSON = "json_file";
    private static final String ZIP = "zip_file";
    private static final String COVER = "cover_notif";
    private static final String ID = "notifID";

    /**
     * Set in onCreate before any other callback reads them; userWallpaperFile holds the PNG of the
     * user's own wallpaper that onDestroy restores.
     */
    File wallpaperDir, userWallpaperFile;
    MediaSessionCompat mMediaSession;

    @Override
    public void onCreate(){
        super.onCreate();

        wallpaperDir = new File(getFilesDir()+ File.separator + Constant.getInstance().APP_FOLDER);
        userWallpaperFile = new File(wallpaperDir, Constant.getInstance().USER_WALLPAPER_FILE);

        // By default, save the current user wallpaper
        new BGThread().execute();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A sticky restart after the process was killed brings no intent, so nothing to show.
        if (intent == null) return START_STICKY;
        String notifTitle = intent.getStringExtra(TITLE);
        String notifAuthor = intent.getStringExtra(AUTHOR);
        String zipName = intent.getStringExtra(ZIP);
        // The archive is looked up by name in a hidden .dump folder of internal storage, and this
        // path goes to CbzComic for the cover page.
        String path = getFilesDir() + "/.dump/" + zipName;

        Intent notificationIntent = new Intent();
        // An explicit component and launcher action, so tapping the notification opens the splash
        // screen; FLAG_IMMUTABLE keeps the receiver from changing the intent.
        notificationIntent.setComponent(new ComponentName("com.cybetec.comicapp", "com.cybetec.comicapp.SplashScreen"));
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // One session at a time: the last one is released, and the current one at destroy.
        if (mMediaSession != null) mMediaSession.release();
        mMediaSession = new MediaSessionCompat(this, "session");
        // Page 0 of the archive becomes the album art, which the MediaStyle notification shows
        // through the session token.
        mMediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, getCoverThumbnail(path))
                .build());
        mMediaSession.setActive(true);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ViewerService.this, "channel1");
        // Channels exist only from Android O; older versions show the notification without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "channel1";
            String channelName = "My Background Service";
            notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            createNotificationChannel(NOTIFICATION_CHANNEL_ID, channelName);
        }
        // The title and author are appended to localized prefixes, so a missing extra shows as the
        // text "null".
        Notification notification = notificationBuilder.setSmallIcon(R.drawable.ic_comic_opened)
                .setContentTitle(getResources().getString(R.string.reading) + notifTitle)
                .setContentText(getResources().getString(R.string.by_de) + notifAuthor)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setLargeIcon(getCoverThumbnail(path))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(mMediaSession.getSessionToken()))
                .setContentIntent(pendingIntent)
                .build();

        // Start in foreground and apply the cover as lock screen wallpaper in the background
        new BGThread().execute(notification, getCoverThumbnail(path));

        // Asks the system to recreate the service after it is killed, in which case the intent is
        // null.
        return START_STICKY;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(String channelId, String channelName){
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_LOW);
        chan.setLightColor(Color.BLUE);
        // On a secure lock screen the notification's content stays hidden.
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);
        return channelId;
    }


    @Override
    public void onDestroy() {
        /* We sure that while onCreate() is running onDestroy() can't be called
         * so not much risk that we're applying wallpaper before its fetched and temporary stored
         * */
        if(wallpaperDir.exists()) {
            // Any file in the folder counts as a saved wallpaper; the restore runs on its own
            // thread to keep file decoding and wallpaper setting off the main thread.
            if(wallpaperDir.listFiles().length > 0) {
                // The user's wallpaper has been saved, restore it
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        applyFileWallpaper(userWallpaperFile.getAbsolutePath());
                    }
                }).start();
            }

        }
        if (mMediaSession != null) mMediaSession.release();
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start the service, not bind to it.
        return null;
    }

    /**
     * From Android N the lock wallpaper file is read first; getWallpaperFile gives null when no
     * separate lock wallpaper is set, so the home wallpaper is used instead. Before N, or when
     * both are null, the current drawable is cast to BitmapDrawable. The descriptor is closed only
     * after decoding, since decoding reads through it.
     */
    public static Bitmap getLockScreenWallpaper(Context context) {
        android.app.WallpaperManager wallpaperManager = android.app.WallpaperManager.getInstance(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            @SuppressLint("MissingPermission") ParcelFileDescriptor parcelFileDescriptor = wallpaperManager.getWallpaperFile(android.app.WallpaperManager.FLAG_LOCK);
            if(parcelFileDescriptor == null) {
                parcelFileDescriptor = wallpaperManager.getWallpaperFile(android.app.WallpaperManager.FLAG_SYSTEM);
            }
            if(parcelFileDescriptor != null) {
                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor());
                try{
                    parcelFileDescriptor.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }
        }
        return ((BitmapDrawable) wallpaperManager.getDrawable()).getBitmap();
    }

    /**
     * mkdir creates only the last folder level, so the files dir must already exist. PNG is
     * lossless, so the quality of 100 has no effect; FileOutputStream truncates the file, so each
     * save replaces the earlier one.
     */
    private void saveUserWallpaper(Bitmap wallpaperBitmap) {
        if(!wallpaperDir.exists())
            wallpaperDir.mkdir();

        try{
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            wallpaperBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

            userWallpaperFile.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(userWallpaperFile);
            fileOutputStream.write(stream.toByteArray());
            fileOutputStream.close();

        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }

    private void applyFileWallpaper(String wallpaperPath) {
        // decodeFile returns null when the file is missing or unreadable, and that null is passed
        // on to setBitmap.
        Bitmap intermediateBitmap = BitmapFactory.decodeFile(wallpaperPath);
        WallpaperManager wallpaperManager= WallpaperManager.getInstance(getApplicationContext());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Setting the lock screen wallpaper alone requires android N
                wallpaperManager.setBitmap(intermediateBitmap, null, false, WallpaperManager.FLAG_LOCK);
            }
            else {
                // Before N there is no lock-only option, so this replaces the home screen
                // wallpaper.
                wallpaperManager.setBitmap(intermediateBitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void applyBitmapWallpaper(Bitmap wallpaperBitmap) {
        WallpaperManager wallpaperManager= WallpaperManager.getInstance(getApplicationContext());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Android N is required because of using WallpaperManager FLAGS
                wallpaperManager.setBitmap(wallpaperBitmap, null, false, WallpaperManager.FLAG_LOCK);
            }
            else {
                // As in applyFileWallpaper, devices before N get the bitmap as their home screen
                // wallpaper.
                wallpaperManager.setBitmap(wallpaperBitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Target thumbnail height depends on the API level: Lollipop and older get 200, newer versions
     * 600, passed as the height to getPageAsThumbnail for page 0, the cover. Each call opens the
     * archive again, and onStartCommand calls it three times.
     */
    private Bitmap getCoverThumbnail(String zipPath) {
        int height = 0;

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            height = 200;
        }
        else {
            height = 600;
        }

        CbzComic cbzComic = new CbzComic(this, zipPath);
        return cbzComic.getPageAsThumbnail(0, height);
    }

    /**
     * Runs on an AsyncTask thread. With parameters it acts on each one in the order given, by
     * type: a Notification starts foreground, a String is read as a wallpaper file path, a Bitmap
     * is applied directly, and anything else is skipped. With none it saves the current wallpaper.
     * onStartCommand passes the notification first, so the foreground start comes before the
     * wallpaper change.
     */
    private class BGThread extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... param) {
            if (param.length != 0) {
                // Params provided, new wallpaper (or notification request)
                for(Object obj : param) {
                    if(obj instanceof Notification) {
                        // Notification provided
                        startForeground(1, (Notification) obj);
                    }
                    else if(obj instanceof String) {
                        // Wallpaper path provided, apply wallpaper in file
                        applyFileWallpaper((String)obj);
                    }
                    else if (obj instanceof Bitmap) {
                        // Wallpaper Bitmap provided, apply wallpaper
                        applyBitmapWallpaper((Bitmap) obj);
                    }
                }
            }
            else {
                // No param provided, default running request - save current lock screen wallpaper
                saveUserWallpaper(getLockScreenWallpaper(ViewerService.this));
            }
            return null;
        }
    }
}
