/*
 * Scales a rectangle in place to the largest size that keeps its aspect ratio inside a frame, then
 * centers it in that frame.
 */
package com.epson.iprojection.common.utils;

import com.epson.iprojection.ui.common.ResRect;

/**
 * 縦横比を保ったまま領域に収める計算
 */
public class FitResolution {
    /**
     * rectを縦横比を保ったままframeに収まる最大の大きさにし、frameの中央に置く. rectを書き換える
     */
    public static void getRectFitWithIn(ResRect rect, ResRect frame) {
        // A zero or negative size would divide by zero below, so the rect is left as it was.
        if (rect.w <= 0 || rect.h <= 0) {
            return;
        }
        // 幅に合わせた高さがframeに収まれば幅基準、収まらなければ高さ基準
        long fitH = (long) frame.w * rect.h / rect.w;
        // Example: rect 4x3 in a 1920x1080 frame gives fitH 1440, over 1080, so the height wins: w
        // = 1080*4/3 = 1440, h = 1080, x offset (1920-1440)/2 = 240.
        if (fitH <= frame.h) {
            rect.w = frame.w;
            rect.h = (int) fitH;
        } else {
            // The multiplication is done in long so large sizes cannot overflow int before the
            // division.
            rect.w = (int) ((long) frame.h * rect.w / rect.h);
            rect.h = frame.h;
        }
        rect.x = frame.x + (frame.w - rect.w) / 2;
        rect.y = frame.y + (frame.h - rect.h) / 2;
    }
}
