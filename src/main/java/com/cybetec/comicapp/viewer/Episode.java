/*
 * Holds one comic episode's metadata: title, author, cover, numeric id, and the names of its zip
 * and JSON files. The three-argument constructor sets only title, cover and id, leaving author and
 * both file names null. ComicPagesList uses the six-argument form to rebuild an episode from
 * intent extras.
 */
package com.cybetec.comicapp.viewer;

public class Episode {

    private String title;
    private String author;
    private String cover;
    private int id;
    private String zip_file;
    private String json_file;
    public Episode(String title, String cover, int id) {
        this.title = title;
        this.cover = cover;
        this.id = id;
    }


    /**
     * Arguments follow the order title, author, cover, id, zip_file, json_file; swapping two of
     * the String arguments would still compile without any warning.
     */
    public Episode(String title, String author, String cover, int id, String zip_file, String json_file) {
        this.title = title;
        this.author = author;
        this.cover = cover;
        this.id = id;
        this.zip_file = zip_file;
        this.json_file = json_file;

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getZip_file() {
        return zip_file;
    }

    public void setZip_file(String zip_file) {
        this.zip_file = zip_file;
    }

    public String getJson_file() {
        return json_file;
    }

    public void setJson_file(String json_file) {
        this.json_file = json_file;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

}
