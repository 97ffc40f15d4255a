/*
 * Lazily created single instance holding the app folder name and the user wallpaper file name.
 */
package com.cybetec.comicapp.viewer.helpers;

/**
 * Constant strings
 */

public class Constant {

    private Constant() {

    }

    private static Constant sSoleInstance;

    public final String APP_FOLDER = "Artefacts/";
    public final String USER_WALLPAPER_FILE = "user_wallpaper.png";

    public static Constant getInstance()
    {
        if(sSoleInstance == null) {
            sSoleInstance= new Constant();
        }
        return sSoleInstance;
    }
}
