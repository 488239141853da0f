/*
 * Decides whether a name refers to a PDF from its extension alone; the file itself is never
 * opened.
 */
package com.epson.iprojection.common.utils;

import java.util.Locale;

/**
 * ファイル種別の判定
 */
public class FileUtils {

    /** PDFの拡張子 */
    private static final String PDF_EXT = ".pdf";

    /**
     * PDFファイルかどうか(拡張子で判定、大文字小文字は区別しない)
     * @param name ファイル名またはパス
     * @return PDFならtrue
     */
    public static boolean isPdfFile(String name) {
        // Null counts as not a PDF instead of throwing.
        if (name == null) {
            return false;
        }
        // Locale.ENGLISH keeps lowercasing stable on every device locale, so "A.PDF" becomes
        // "a.pdf" and matches.
        return name.toLowerCase(Locale.ENGLISH).endsWith(PDF_EXT);
    }
}
