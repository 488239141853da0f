/*
 * Singleton that returns the external storage root only when it exists as a directory, otherwise
 * null.
 */
package com.epson.iprojection.common.utils;

import android.os.Environment;

import java.io.File;

/**
 * 端末のパスを取得する
 */
public class PathGetter {
    /**
     * Created eagerly when the class loads; the private constructor leaves getIns as the only way
     * to get it.
     */
    private static final PathGetter _ins = new PathGetter();

    public static PathGetter getIns() {
        return _ins;
    }

    private PathGetter() {
    }

    /**
     * 外部ストレージのルートディレクトリ
     * @return ディレクトリ. 存在しない場合はnull
     */
    public File getExternalStorageDirPath() {
        File dir = Environment.getExternalStorageDirectory();
        // Missing or unmounted storage becomes null, so callers must check before building paths.
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        return dir;
    }
}
