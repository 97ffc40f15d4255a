/*
 * Jackson binding model for one page of a comic's JSON description: its number, image file name,
 * pixel size, hotspots, panels and text fields. Each named key maps through an annotated getter
 * and setter pair. Keys with no property are kept in additionalProperties, so they survive a read
 * followed by a write.
 */
package com.cybetec.comicapp.viewer;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NON_NULL drops null fields when writing, so a page read without panels is written back with no
 * panels key. The order list fixes the key order of the output.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "number",
        "fileName",
        "width",
        "height",
        "hotspots",
        "panels",
        "panelCount",
        "script_text",
        "page_text"
})
public class Page {

    @JsonProperty("number")
    public Integer getNumber() {
        return number;
    }

    @JsonProperty("number")
    public void setNumber(Integer number) {
        this.number = number;
    }

    @JsonProperty("fileName")
    public String getFileName() {
        return fileName;
    }

    @JsonProperty("fileName")
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @JsonProperty("width")
    public Integer getWidth() {
        return width;
    }

    @JsonProperty("width")
    public void setWidth(Integer width) {
        this.width = width;
    }

    @JsonProperty("height")
    public Integer getHeight() {
        return height;
    }

    @JsonProperty("height")
    public void setHeight(Integer height) {
        this.height = height;
    }

    @JsonProperty("hotspots")
    public List<String> getHotspots() {
        return hotspots;
    }

    @JsonProperty("hotspots")
    public void setHotspots(List<String> hotspots) {
        this.hotspots = hotspots;
    }

    @JsonProperty("panels")
    public List<Panel> getPanels() {
        return panels;
    }

    @JsonProperty("panels")
    public void setPanels(List<Panel> panels) {
        this.panels = panels;
    }

    @JsonProperty("panelCount")
    public Integer getPanelCount() {
        return panelCount;
    }

    @JsonProperty("panelCount")
    public void setPanelCount(Integer panelCount) {
        this.panelCount = panelCount;
    }

    // Maps the snake_case key script_text onto a camelCase field. page_text works the same way.
    @JsonProperty("script_text")
    public String getScriptText() {
        return scriptText;
    }

    @JsonProperty("script_text")
    public void setScriptText(String scriptText) {
        this.scriptText = scriptText;
    }

    // The list is typed Object, so Jackson fills it with generic maps, lists, strings and numbers.
    @JsonProperty("page_text")
    public List<Object> getPageText() {
        return pageText;
    }

    @JsonProperty("page_text")
    public void setPageText(List<Object> pageText) {
        this.pageText = pageText;
    }

    // Returns the live map. When writing, Jackson puts each entry out as a top-level key beside
    // the named ones.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for each key with no matching property. A repeated key overwrites the
    // earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    // Boxed Integer lets an absent number stay null instead of becoming 0. Unboxing a null one
    // throws.
    @JsonProperty("number")
    private Integer number;
    @JsonProperty("fileName")
    private String fileName;
    @JsonProperty("width")
    private Integer width;
    @JsonProperty("height")
    private Integer height;
    // Lists start as null, not empty, so a key missing from the JSON leaves null and callers must
    // check before iterating.
    @JsonProperty("hotspots")
    private List<String> hotspots = null;
    @JsonProperty("panels")
    private List<Panel> panels = null;
    @JsonProperty("panelCount")
    private Integer panelCount;
    @JsonProperty("script_text")
    private String scriptText;
    @JsonProperty("page_text")
    private List<Object> pageText = null;
    // JsonIgnore keeps the map from being written as a nested property. Its entries travel only
    // through the any-getter and any-setter.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @Override
    public String toString() {
        return "Page{" +
                "number=" + number +
                ", fileName='" + fileName + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", hotspots=" + hotspots +
                ", panels=" + panels +
                ", panelCount=" + panelCount +
                ", scriptText='" + scriptText + '\'' +
                ", pageText=" + pageText +
                ", additionalProperties=" + additionalProperties +
                '}';
    }
}
