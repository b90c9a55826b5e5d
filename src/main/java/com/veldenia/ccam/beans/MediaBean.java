/*
 * Plain holder for a media file's path, its display name and a select flag. It has no logic; the
 * list classes set and read it.
 */
package com.veldenia.ccam.beans;

/**
 * One photo or video file in a media list.
 */
public class MediaBean {
    private String path;
    private String name;
    private boolean select;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
