/*
 * Plain holder for one navigation menu entry: a label, a url and a tag, flags for an upper line,
 * for group entries and for entries with children, and int values for id, resource, visibility and
 * color. Every field is public and mutable, is set once by the constructor, and is never checked.
 */
package com.cybetec.comicapp.entity;

public class MenuModel {

    public String menuName, url,tag;
    public boolean hasUpperLine,isGroup, hasChildren;
    public int id,ressource,visible,color;



    /**
     * Parameter order differs from field order: tag follows hasUpperLine and url comes near the
     * end. Neighbouring parameters of the same type, such as visible and color, can be swapped
     * without a compile error.
     */
    public MenuModel(String menuName, boolean hasUpperLine, String tag,
                     int id,  boolean isGroup, int ressource,boolean hasChildren,String url,int visible,int color) {
        this.menuName = menuName;
        this.hasUpperLine = hasUpperLine;
        this.url = url;
        this.id = id;
        this.tag =tag;
        this.ressource = ressource;
        this.isGroup = isGroup;
        this.hasChildren=hasChildren;
        this.visible = visible;
        this.color = color;
    }

    @Override
    public String toString() {
        // Leaves out hasUpperLine, so two entries that differ only in that flag print the same
        // text.
        return "MenuModel{" +
                "menuName='" + menuName + '\'' +
                ", url='" + url + '\'' +
                ", tag='" + tag + '\'' +
                ", visible=" + visible +
                ", color=" + color +
                ", id=" + id +
                ", hasChildren=" + hasChildren +
                ", isGroup=" + isGroup +
                ", ressource=" + ressource +
                '}';
    }
}
