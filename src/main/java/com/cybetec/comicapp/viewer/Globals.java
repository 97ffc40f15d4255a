package com.cybetec.comicapp.viewer;

/**
 * Holds the shared log tag so the viewer's log lines can be filtered together.
 */
public class Globals
{
    /**
     * Log tag for filtering.
     */
    public static final String TAG = "SimpleComicBookViewer";
}
