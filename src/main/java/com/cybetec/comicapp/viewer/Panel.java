package com.cybetec.comicapp.viewer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One panel of a page; x, y, width and height are percentages of the page's size.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Panel {
    @JsonProperty("x")
    private String x;
    @JsonProperty("y")
    private String y;
    @JsonProperty("width")
    private String width;
    @JsonProperty("height")
    private String height;

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
