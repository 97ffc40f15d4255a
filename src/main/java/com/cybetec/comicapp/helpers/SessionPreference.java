/*
 * Keeps the signed-in user's details and API token in one private SharedPreferences file, and ends
 * the session. createLoginSession writes a logged-in flag and the user's fields in one
 * asynchronous edit. isLoggedIn reads the flag, and getUserDetails reads the same field keys back.
 * The token has its own key, written and read separately by storeTokenSession and getTokenSession.
 * logoutUser clears the whole file, stops the purchase callback on the main thread, empties two
 * Realm stores and restarts at Home in a fresh task.
 */
package com.cybetec.comicapp.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.cybetec.comicapp.ApplicationController;
import com.cybetec.comicapp.Home;
import com.cybetec.comicapp.model.User;
import com.cybetec.comicapp.utils.UtilsTools;

import java.util.HashMap;

import io.realm.Realm;

/**
 * The signed-in user, kept in a private preferences file: the details from login and the API
 * token. Java, so that Kotlin callers may use both the property and the getter forms.
 */
public class SessionPreference {
    /**
     * Every key lives in this one file, so the single clear() in logoutUser drops the flag, the
     * token and all user fields together.
     */
    private static final String PREF_NAME = "session";
    private static final String IS_LOGGED_IN = "is_logged_in";
    private static final String TOKEN = "token";

    /**
     * These public keys are also the keys of the map that getUserDetails returns, so callers look
     * values up with these constants.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_FIRSTNAME = "firstname";
    public static final String KEY_LASTNAME = "lastname";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PHONE = "phone_number";
    public static final String KEY_BIRTH = "date_of_birth";
    public static final String KEY_COUNTRY = "country";

    private final Context context;
    private final SharedPreferences preferences;

    public SessionPreference(Context context) {
        // Holds the application context when there is one, so no screen is kept alive by this
        // object. That context cannot start an activity without FLAG_ACTIVITY_NEW_TASK, which
        // logoutUser sets.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preferences = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(User user) {
        // One editor applies all values together. The numeric id is stored as text, so 42 becomes
        // "42" and getUserDetails can return one String map.
        preferences.edit()
                .putBoolean(IS_LOGGED_IN, true)
                .putString(KEY_ID, String.valueOf(user.getId()))
                .putString(KEY_EMAIL, user.getEmail())
                .putString(KEY_FIRSTNAME, user.getFirst_name())
                .putString(KEY_LASTNAME, user.getLast_name())
                .putString(KEY_USERNAME, user.getUsername())
                .putString(KEY_PHONE, user.getPhone_number())
                .putString(KEY_BIRTH, user.getDate_of_birth())
                .putString(KEY_COUNTRY, user.getCountry())
                .apply();
    }

    public boolean isLoggedIn() {
        // This is false before any login, and after logoutUser has cleared the file.
        return preferences.getBoolean(IS_LOGGED_IN, false);
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        // Each of the eight keys is put even when it is absent, so the map always has eight
        // entries, with null for a missing value. The flag and the token are not part of it.
        for (String key : new String[] {KEY_ID, KEY_EMAIL, KEY_FIRSTNAME, KEY_LASTNAME, KEY_USERNAME, KEY_PHONE, KEY_BIRTH, KEY_COUNTRY})
            user.put(key, preferences.getString(key, null));
        return user;
    }

    public void storeTokenSession(String token) {
        // This is a separate edit from createLoginSession, so the token may be stored before or
        // after the user's details.
        preferences.edit().putString(TOKEN, token).apply();
    }

    public String getTokenSession() {
        return preferences.getString(TOKEN, null);
    }

    /** Forgets the user, the token and the user's purchases, then leaves the account screens for Home. */
    public void logoutUser() {
        // apply() writes to disk later, but the in-memory values are cleared at once, so a
        // following isLoggedIn call already returns false.
        preferences.edit().clear().apply();
        // The purchases listener and its stores belong to the main thread, where they are stopped.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The callback is nullable and is skipped when unset. Because it is posted, it runs
            // after logoutUser returns when logoutUser is called on the main thread.
            if (ApplicationController.Companion.getMInstance().getStopEpisodesPay() != null)
                ApplicationController.Companion.getMInstance().getStopEpisodesPay().invoke();
        });
        // Each store is opened with the app's configuration for that file name, emptied in a
        // transaction and closed, all on the calling thread.
        for (String store : new String[] {"client.realm", "episodeSales.realm"}) {
            Realm realm = Realm.getInstance(UtilsTools.INSTANCE.getRealmConfig(store));
            realm.executeTransaction(Realm::deleteAll);
            realm.close();
        }
        Intent home = new Intent(context, Home.class);
        // CLEAR_TASK together with NEW_TASK drops the existing back stack, so Back from Home
        // cannot return to screens of the ended session.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(home);
    }
}
