/*
 * Computes the rectangle to zoom to for one panel on the page stored as current in
 * SharedParameters. Panel geometry in the comic JSON file is given as percentages of the page
 * size. Each public method parses that file again with Jackson, so every call reads from disk.
 */
package com.cybetec.comicapp.viewer;

import android.content.Context;
import android.graphics.RectF;

import com.cybetec.comicapp.viewer.helpers.SharedParameters;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

public class PanelView {
    private Context mContext;
    private String comicJsonFilePath;

    private ObjectMapper mapper = new ObjectMapper();

    private SharedParameters readPosition;

    public PanelView(Context mContext, String comicJsonFilePath) {
        this.mContext = mContext;
        this.comicJsonFilePath = comicJsonFilePath;
        readPosition = new SharedParameters(mContext);
    }

    public RectF getPanelView(int panelCurrent) {
        RectF pageZoom;

        ComicBook comic = getComicBook();
        // Pages and panels are indexed directly, so an index past the end of a list throws
        // IndexOutOfBoundsException.
        Integer currentPage = Integer.valueOf(readPosition.getCurrentPage().get(SharedParameters.KEY_PAGE));
        int pageWidth = comic.getPages().get(currentPage).getWidth();
        int pageHeight = comic.getPages().get(currentPage).getHeight();

        // Percent to pixels: an x of 10 on an 800 pixel wide page gives 10 * 800 / 100 = 80.
        float panelRectX = (Float.valueOf(comic.getPages().get(currentPage).getPanels().get(panelCurrent).getX()) * pageWidth ) / 100;
        float panelRectY = (Float.valueOf(comic.getPages().get(currentPage).getPanels().get(panelCurrent).getY()) * pageHeight ) / 100;

        int panelRectWidth = Math.round((Float.valueOf(comic.getPages().get(currentPage).getPanels().get(panelCurrent).getWidth()) * pageWidth ) / 100);
        int panelRectHeight = Math.round((Float.valueOf(comic.getPages().get(currentPage).getPanels().get(panelCurrent).getHeight()) * pageHeight ) / 100);

		/*
		 * correction in case the panel's right and bottom edges
		 * lie beyond the page's width and height
		 */
        float panelRectRight = panelRectX + panelRectWidth;
        float panelRectBottom = panelRectY + panelRectHeight;
        // Example: left 80 plus width 760 gives a right edge of 840 on an 800 wide page, which is
        // clamped to 800.
        if (panelRectRight > pageWidth)
            panelRectRight = pageWidth;
        if (panelRectBottom > pageHeight)
            panelRectBottom = pageHeight;

        // the first page is always shown whole
        if (currentPage == 0) {
            // On page 0, any panel index yields the full page, from 0,0 to width,height.
            panelRectX = 0f;
            panelRectY = 0f;
            panelRectRight = pageWidth;
            panelRectBottom = pageHeight;
        }
        pageZoom = new RectF(panelRectX, panelRectY, panelRectRight, panelRectBottom);
        return pageZoom;
    }

    /**
     * pageNumber is a zero-based index, and the result is the size of that page's panels list.
     */
    public int getPanelCount(int pageNumber) {
        ComicBook comicBook = getComicBook();
        return comicBook.getPages().get(pageNumber).getPanels().size();
    }

    public int getPageCount(){
        ComicBook comic = getComicBook();
        return comic.getPages().size();
    }

    /**
     * Returns null when reading or parsing fails, after printing the stack trace.
     */
    public ComicBook getComicBook(){
        ComicBook comic = null;
        try {
            comic = mapper.readValue(new File(comicJsonFilePath), ComicBook.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return comic;
    }
}
