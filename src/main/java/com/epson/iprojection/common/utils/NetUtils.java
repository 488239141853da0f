/*
 * Converts IPv4 addresses between a 4-byte array and dotted text; both directions return null
 * unless the input has exactly four parts.
 */
package com.epson.iprojection.common.utils;

/**
 * IPアドレスの表記変換
 */
public class NetUtils {

    /**
     * 4バイトのアドレスを "a.b.c.d" にする
     */
    public static String cvtIPAddr(byte[] addr) {
        // Any other length, such as a 16-byte IPv6 address, gives null.
        if (addr == null || addr.length != 4) {
            return null;
        }
        // バイトは符号付きなので0-255に直す
        return (addr[0] & 0xff) + "." + (addr[1] & 0xff) + "." + (addr[2] & 0xff) + "." + (addr[3] & 0xff);
    }

    /**
     * "a.b.c.d" を4バイトにする
     * @return IPv4の表記でなければnull
     */
    public static byte[] cvtIPAddr(String addr) {
        if (addr == null) {
            return null;
        }
        // Limit -1 keeps trailing empty parts, so "1.2.3.4." splits into 5 parts and is rejected
        // instead of losing the empty tail and passing.
        final String[] parts = addr.trim().split("\\.", -1);
        if (parts.length != 4) {
            return null;
        }
        final byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Only one to three ASCII digits pass, so signs, spaces and empty parts are rejected
            // before parseInt sees them.
            if (!parts[i].matches("[0-9]{1,3}")) {
                return null;
            }
            final int value = Integer.parseInt(parts[i]);
            if (value > 255) {
                return null;
            }
            // Values 128-255 wrap to negative bytes here; the other overload masks them back with
            // 0xff.
            bytes[i] = (byte) value;
        }
        return bytes;
    }
}
