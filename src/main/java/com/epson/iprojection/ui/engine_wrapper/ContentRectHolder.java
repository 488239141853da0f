/*
 * Static width and height, both zero until setContentRect is called. Setting takes the class lock,
 * so the two values are written together.
 */
package com.epson.iprojection.ui.engine_wrapper;

/**
 * ミラーリング画像のうち、コンテンツを表示したい領域(画面解像度). Pjがフレームと一緒にプロジェクターへ伝える
 */
public class ContentRectHolder {
    private static int _width = 0;
    private static int _height = 0;

    public static synchronized void setContentRect(int w, int h) {
        _width = w;
        _height = h;
    }

    public static synchronized int getWidth() {
        return _width;
    }

    public static synchronized int getHeight() {
        return _height;
    }
}
