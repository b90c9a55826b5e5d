/*
 * Plain holder for a width, a height, two int codes stored as given, and a select flag. Only
 * getName derives a value, by joining width and height. Nothing in this class checks the values,
 * so zero or negative sizes pass through unchanged.
 */
package com.veldenia.ccam.beans;

/**
 * One preview size a USB camera supports.
 */
public class ResolutionBean {
    private int width;
    private int height;
    private int type;
    private int frameType;
    private boolean select;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFrameType() {
        return frameType;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * The size as the list shows it, for example "1280x720".
     */
    public String getName() {
        return width + "x" + height;
    }
}
