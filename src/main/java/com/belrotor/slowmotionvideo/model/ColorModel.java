/*
 * A plain holder of one swatch's colour int and selected flag, both set by callers after
 * construction.
 */
package com.belrotor.slowmotionvideo.model;

/**
 * One text colour swatch.
 */
public class ColorModel {
    private int color;
    private boolean selected;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
