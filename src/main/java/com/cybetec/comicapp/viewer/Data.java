/*
 * Pairs a page's display title with its decoded bitmap, one instance for each cell of the pages
 * grid; the setters can replace either value after construction.
 */
package com.cybetec.comicapp.viewer;

import android.graphics.Bitmap;

public class Data {

    private String page_number;
    private Bitmap image_file;

    public Data(String page_number, Bitmap image_file) {
        this.page_number = page_number;
        this.image_file = image_file;
    }

    public String getPage_number() {
        return page_number;
    }

    public void setPage_number(String page_number) {
        this.page_number = page_number;
    }

    public Bitmap getImage_file() {
        return image_file;
    }

    public void setImage_file(Bitmap image_file) {
        this.image_file = image_file;
    }
}
