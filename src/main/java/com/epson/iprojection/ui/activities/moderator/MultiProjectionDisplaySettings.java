/*
 * Holds two display flags in static fields that start as false, so any code in the same process
 * reads the last value written. Nothing here synchronizes or stores them across restarts.
 */
package com.epson.iprojection.ui.activities.moderator;

/**
 * マルチプロジェクションの表示設定 (サムネイル表示・小さく表示). プロセス内で保持し、
 * ミラーリングサービスとの間はMirroringSetupInfoで受け渡す
 */
public class MultiProjectionDisplaySettings {
    private static boolean _isThumb = false;
    private static boolean _isSmall = false;

    public static boolean isThumb() {
        return _isThumb;
    }

    public static void setThumb(boolean isThumb) {
        _isThumb = isThumb;
    }

    public static boolean isSmall() {
        return _isSmall;
    }

    public static void setSmall(boolean isSmall) {
        _isSmall = isSmall;
    }
}
