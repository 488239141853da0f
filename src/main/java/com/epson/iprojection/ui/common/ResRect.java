/*
 * Mutable rectangle with public fields. clone builds a new instance from the four values, so
 * changing the copy leaves the original as it was.
 */
package com.epson.iprojection.ui.common;

/**
 * 解像度・領域 (左上x,y と 幅w,高さh)
 */
public class ResRect implements Cloneable {
    public int x;
    public int y;
    public int w;
    public int h;

    public ResRect(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    @Override
    public ResRect clone() {
        return new ResRect(x, y, w, h);
    }
}
