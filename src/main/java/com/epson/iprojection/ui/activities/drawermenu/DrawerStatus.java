/*
 * Keeps one process-wide stack of drawer items, newest first, shared by every screen through the
 * single instance. getCurrent gives the top, or null when the stack is empty. remove takes out
 * only the occurrence nearest the top, so duplicate pushes unwind one at a time.
 */
package com.epson.iprojection.ui.activities.drawermenu;

import java.util.LinkedList;

/**
 * ドロワーで現在の画面として示す項目のスタック. 画面を開くと積み、閉じると降ろす
 */
public class DrawerStatus {
    private static final DrawerStatus _ins = new DrawerStatus();

    private final LinkedList<eDrawerMenuItem> _stack = new LinkedList<eDrawerMenuItem>();

    public static DrawerStatus getIns() {
        return _ins;
    }

    private DrawerStatus() {
    }

    public void push(eDrawerMenuItem item) {
        _stack.push(item);
    }

    /**
     * 指定の項目を一つ降ろす(一番上に近いもの)
     * @param item 積んだ項目
     */
    public void remove(eDrawerMenuItem item) {
        _stack.removeFirstOccurrence(item);
    }

    /**
     * @return 現在の画面の項目. なければnull
     */
    public eDrawerMenuItem getCurrent() {
        return _stack.peek();
    }
}
