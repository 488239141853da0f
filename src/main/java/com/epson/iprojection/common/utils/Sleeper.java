/*
 * Sleeps for the given milliseconds; an interrupt ends the wait early and is swallowed.
 */
package com.epson.iprojection.common.utils;

/**
 * 割り込みを無視して指定時間待機する
 */
public class Sleeper {
    public static void sleep(long msec) {
        try {
            Thread.sleep(msec);
        } catch (InterruptedException ignored) {
        }
    }
}
