package com.cybetec.comicapp.viewer;

import android.graphics.Bitmap;

import com.cybetec.comicapp.viewer.helpers.CustomZipEntry;

import java.util.ArrayList;

/**
 * Interface that wraps around the different ways to read comic archive files.
 *
 */
public interface IComic
{
    /**
     * Get the name.
     *
     * @return returns path to the archive tied to this instance
     */
    String getName();

    /**
     * Closes resources
     */
    void close();

    /**
     * The number of pages in this comicBook
     *
     * @return returns the number of pages
     */
    int numPages();

    /**
     * The requested page of the archive
     *
     * @param page the page to retrieve
     * @return the requested page
     */
    Bitmap getPage(int page);

    /**
     * Get the page specified as a thumbnail.
     *
     * @param page the page to get
     * @param size the maximum size to use
     * @return the page requested, scaled down
     */
    Bitmap getPageAsThumbnail(int page, int size);

    /**
     * Sorts the given entries and returns them; CbzComic sorts in place using CustomZipEntry's
     * ordering.
     */
    ArrayList<CustomZipEntry> zipSort(ArrayList<CustomZipEntry> list);
}
