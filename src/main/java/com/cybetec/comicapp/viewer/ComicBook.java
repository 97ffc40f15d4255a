package com.cybetec.comicapp.viewer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * An episode's panel description: its pages, each with its panels.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ComicBook {
    @JsonProperty("pages")
    private List<Page> pages = new ArrayList<>();

    public List<Page> getPages() {
        return pages;
    }
}
