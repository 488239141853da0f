/*
 * Builds the homepage and support URLs by filling a template with the upper-cased language and
 * country of the default locale and a three-part OS version. isHomepageUrl and isSupportPageUrl
 * tell the two apart only by their "CTI=95" and "CTI=96" parameters, which Activity_Support uses
 * to choose its title.
 */
package com.epson.iprojection.ui.activities.support;

import android.os.Build;

import java.util.Locale;

/**
 * 言語切替に対応させるためサポートページ／ホームページの
 * URLを求めるクラス
 */
public class UrlCreater {

    /** 取得用ホームページURL */
    private final static String HOMEPAGE_URL = "http://go.vendor.example/redirect.aspx?LG2=%s&CN2=%s&CTI=95&PRN=iProjection&OSV=ARD_%s";

    /** 取得用サポートページURL */
    private final static String SUPPORT_URL = "http://go.vendor.example/redirect.aspx?LG2=%s&CN2=%s&CTI=96&PRN=iProjection&OSV=ARD_%s";

    /**
     * ホームページURLを取得する
     * @return ホームページURL
     */
    public static String getHomepageUrl() {
        // For locale ja_JP on release "9", this fills LG2=JA, CN2=JP and OSV=ARD_9.0.0.
        return String.format(HOMEPAGE_URL, getLanguage(), getCountry(), getOSVer());
    }

    /**
     * サポートページURLを取得する
     * @return サポートページURL
     */
    public static String getSupportpageUrl() {
        return String.format(SUPPORT_URL, getLanguage(), getCountry(), getOSVer());
    }

    /**
     * 言語取得
     * @return 言語コードを表す大文字の文字列
     */
    private static String getLanguage() {
        // Upper-casing turns "ja" into "JA".
        return Locale.getDefault().getLanguage().toUpperCase();
    }

    /**
     * 国取得
     * @return 国コードを表す大文字の文字列
     */
    private static String getCountry() {
        // The country is read from the same default locale as the language.
        return Locale.getDefault().getCountry().toUpperCase();
    }

    /**
     * 入力のURLがホームページを開くURLかを調べる
     * @param url URL
     * @return ホームページのURLならtrue
     */
    public static boolean isHomepageUrl(String url) {
        // A plain substring test, so any URL containing "CTI=95" anywhere counts as the homepage.
        if( url.contains("CTI=95") ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 入力のURLがサポートページを開くURLかを調べる
     * @param url URL
     * @return サポートページのURLならtrue
     */
    public static boolean isSupportPageUrl(String url) {
        // Same substring test with "CTI=96" for the support page.
        if( url.contains("CTI=96") ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * バージョン
     * @return バージョンを文字列メジャー.マイナー.ミドルで返す
     */
    private static String getOSVer()
    {
        // The release string is padded to at least three dot-separated parts.
        String ver = Build.VERSION.RELEASE;

        final int dot0 = ver.indexOf('.');
        // No dot: "9" becomes "9.0.0".
        if( dot0 == -1 ) {
            ver += ".0.0";
        } else {
            final int dot1 = ver.indexOf('.',dot0+1);
            // One dot: "8.1" becomes "8.1.0". A string with two or more dots, such as "4.4.2", is
            // returned unchanged.
            if( dot1 == -1 ) {
                ver += ".0";
            }
        }

        return ver;
    }
}
