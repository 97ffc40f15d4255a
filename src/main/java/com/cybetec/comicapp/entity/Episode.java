/*
 * Realm-persisted record of one comic episode that also carries copies of its series data (series
 * id, title, cover, description, author), so both can be read from one object. Values enter
 * through one of the two full constructors or through the setters, and leave through getters. Most
 * getters return fields unchanged, with three exceptions: getTitle and getTitleSerie pass the
 * stored text through StringUtility.toTitleCase, and getAgeBg computes a drawable id from age
 * instead of returning its own field.
 */
package com.cybetec.comicapp.entity;

import com.cybetec.comicapp.R;
import com.cybetec.comicapp.utils.StringUtility;

import io.realm.RealmObject;

/**
 * Extending RealmObject lets Realm store instances; the fields below are package-private and
 * reached by other code through the accessors.
 */
public class Episode  extends RealmObject{
    int id;
    int idSerie;
    String couverture;
    String title;
    /**
     * A boxed Boolean, so it is null until set; a caller that unboxes getPayant() on such an
     * episode gets a NullPointerException.
     */
    Boolean payant;
    String langue;
    String kind;
    String style;
    String titleSerie;
    String coverSerie;
    String descriptionSerie;
    String auteurSerie;
    /**
     * Read by getAgeBg to choose the badge drawable.
     */
    int age;
    int like;
    /**
     * Written by both constructors and by setAgeBg, but getAgeBg never reads it.
     */
    int ageBg;
    String script;
    String color;
    String description;
    String price;
    /**
     * Non-ASCII identifier, valid in Java; its accessors are getNuméro and setNuméro, so callers
     * must use the accented name.
     */
    int numéro;
    String story;
    /**
     * This field and json_file are only set by the longer constructor or by their setters; the
     * shorter constructor leaves both null.
     */
    String zip_file;
    String json_file;

    /**
     * Realm requires a public no-argument constructor to create instances; every field keeps its
     * Java default of 0, false or null.
     */
    public Episode() {
    }

    /**
     * Parameter order does not follow field order: auteurSerie comes first, and age and ageBg are
     * adjacent ints, so passing them swapped compiles without error. The file fields are not set
     * here.
     */
    public Episode(String auteurSerie, int id, int idSerie, String coverSerie, String descriptionSerie, int age, int ageBg, String title, String couverture, Boolean payant, String langue, String kind, String style, String titleSerie, int like, String script, String color, String story, String description, String price, int numéro) {
        this.id = id;
        this.idSerie = idSerie;
        this.auteurSerie = auteurSerie;
        this.coverSerie = coverSerie;
        this.descriptionSerie = descriptionSerie;
        this.age = age;
        this.couverture = couverture;
        this.title = title;
        this.payant = payant;
        this.langue = langue;
        this.kind = kind;
        this.style = style;
        this.titleSerie = titleSerie;
        this.like = like;
        this.script = script;
        this.color = color;
        this.description = description;
        this.price = price;
        this.numéro = numéro;
        this.story = story;
        this.ageBg=ageBg;

    }

    /**
     * Takes the same parameters as the shorter constructor plus zip_file and json_file at the end,
     * which are the only extra fields it assigns.
     */
    public Episode(String auteurSerie, int id, int idSerie, String coverSerie, String descriptionSerie, int age, int ageBg, String title, String couverture, Boolean payant, String langue, String kind, String style, String titleSerie, int like, String script, String color, String story, String description, String price, int numéro, String zip_file, String json_file) {
        this.id = id;
        this.idSerie = idSerie;
        this.auteurSerie = auteurSerie;
        this.coverSerie = coverSerie;
        this.descriptionSerie = descriptionSerie;
        this.age = age;
        this.couverture = couverture;
        this.title = title;
        this.payant = payant;
        this.langue = langue;
        this.kind = kind;
        this.style = style;
        this.titleSerie = titleSerie;
        this.like = like;
        this.script = script;
        this.color = color;
        this.story = story;
        this.description = description;
        this.price = price;
        this.numéro = numéro;
        this.ageBg = ageBg;
        this.zip_file = zip_file;
        this.json_file = json_file;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdSerie() {
        return idSerie;
    }

    public void setIdSerie(int idSerie) {
        this.idSerie = idSerie;
    }

    public String getCoverSerie() {
        return coverSerie;
    }

    public void setCoverSerie(String coverSerie) {
        this.coverSerie = coverSerie;
    }

    public String getDescriptionSerie() {
        return descriptionSerie;
    }

    public void setDescriptionSerie(String descriptionSerie) {
        this.descriptionSerie = descriptionSerie;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getAuteurSerie() {
        return auteurSerie;
    }

    public void setAuteurSerie(String auteurSerie) {
        this.auteurSerie = auteurSerie;
    }

    @Override
    public String toString() {
        // Prints only some fields: idSerie, the series cover, description and author, ageBg, story
        // and the two file fields are left out. title and titleSerie are shown as stored, without
        // the title-casing their getters apply.
        return "Episode{" +
                "id=" + id +
                ", couverture='" + couverture + '\'' +
                ", title='" + title + '\'' +
                ", payant=" + payant +
                ", langue='" + langue + '\'' +
                ", kind='" + kind + '\'' +
                ", style='" + style + '\'' +
                ", titleSerie='" + titleSerie + '\'' +
                ", age=" + age +
                ", like=" + like +
                ", script='" + script + '\'' +
                ", color='" + color + '\'' +
                ", description='" + description + '\'' +
                ", price='" + price + '\'' +
                ", numéro=" + numéro +
                '}';
    }

    /**
     * Returns the stored series title run through toTitleCase, so a value read back after
     * setTitleSerie may differ from what was set.
     */
    public String getTitleSerie() {
        return StringUtility.INSTANCE.toTitleCase(titleSerie);
    }

    public void setTitleSerie(String titleSerie) {
        this.titleSerie = titleSerie;
    }

    public String getCouverture() {
        return couverture;
    }

    public void setCouverture(String couverture) {
        this.couverture = couverture;
    }

    /**
     * Like getTitleSerie, the raw field is converted on every read while setTitle stores the input
     * unchanged.
     */
    public String getTitle() {
        return StringUtility.INSTANCE.toTitleCase(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getPayant() {
        return payant;
    }

    public void setPayant(Boolean payant) {
        this.payant = payant;
    }

    public String getLangue() {
        return langue;
    }

    public void setLangue(String langue) {
        this.langue = langue;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getNuméro() {
        return numéro;
    }

    public void setNuméro(int numéro) {
        this.numéro = numéro;
    }

    /**
     * The result comes from age alone, e.g. age 18 gives age_shape_green because 18 > -16, and age
     * -20 gives age_shape.
     */
    public int getAgeBg() {
        if(age>-16)
        return R.drawable.age_shape_green;
        else
            return R.drawable.age_shape;
    }

    /**
     * Stores a value that getAgeBg does not read back.
     */
    public void setAgeBg(int ageBg) {
        this.ageBg = ageBg;
    }
}
