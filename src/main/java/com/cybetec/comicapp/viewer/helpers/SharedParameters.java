/*
 * Persists the reading position in a private shared preferences file, storing page and panel
 * numbers as strings. Each save commits at once, and each getter returns a fresh one-entry map
 * keyed by KEY_PAGE or KEY_SECTION that holds "0" when nothing is stored.
 */
package com.cybetec.comicapp.viewer.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Stores the latest page and panel read
 */
public class SharedParameters {
    private static final String PREF_NAME = "storePages";
    public static final String KEY_PAGE = "current_page";
    public static final String KEY_SECTION = "current_panel";
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = 0;


    public SharedParameters(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Store current page
     */
    public void saveCurrentPage(int currentPage) {
        editor.putString(KEY_PAGE, "" + currentPage);
        editor.commit();
    }

    public HashMap<String, String> getCurrentPage() {
        HashMap<String, String> page = new HashMap<String, String>();
        page.put(KEY_PAGE, pref.getString(KEY_PAGE, "0"));

        return page;
    }

    /**
     * Store current panel
     */

    public void saveCurrentPanel (int currentSection) {
        editor.putString(KEY_SECTION, "" + currentSection);
        editor.commit();
    }

    public HashMap<String, String> getCurrentPanel() {
        HashMap<String, String> section = new HashMap<>();
        section.put(KEY_SECTION, pref.getString(KEY_SECTION, "0"));

        return section;
    }

    /**
     * The panel save commits before the clear, and the following commit removes every key
     * including that one, so afterwards both getters return "0".
     */
    public void clearShare() {
        saveCurrentPanel(0);
        editor.clear();
        editor.commit();
    }
}
