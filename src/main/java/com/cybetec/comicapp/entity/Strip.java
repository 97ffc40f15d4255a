/*
 * Holds one strip's data in private fields read through getters, with a public no-argument
 * constructor. Likes and ref are the only fields with setters, and the message list can be changed
 * through the list its getter returns.
 */
package com.cybetec.comicapp.entity;

import java.util.ArrayList;

/**
 * A strip of the realtime database's strips node; ref is its key there.
 */
public class Strip {
    private boolean has_title;
    private String title;
    private String summary;
    private String author;
    private String language;
    private long comments;
    /**
     * The one counter with a setter, so it can be changed after the object is built.
     */
    private long likes;
    private long duration;
    private String zip_file;
    private String ref;
    /**
     * Starts empty rather than null, so callers can add to the list returned by getStripMessages
     * without a null check.
     */
    private ArrayList<StripMessages> stripMessages = new ArrayList<>();

    public Strip() {
    }

    public boolean isHas_title() {
        return has_title;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getAuthor() {
        return author;
    }

    public String getLanguage() {
        return language;
    }

    public long getComments() {
        return comments;
    }

    public long getLikes() {
        return likes;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    /** Hours since it was posted. */
    public long getDuration() {
        return duration;
    }

    public String getZip_file() {
        return zip_file;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public ArrayList<StripMessages> getStripMessages() {
        return stripMessages;
    }
}
