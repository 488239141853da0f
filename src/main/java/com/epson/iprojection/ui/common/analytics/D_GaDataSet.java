/*
 * Holds a class name and a screen name, set once through the package-private constructor.
 */
package com.epson.iprojection.ui.common.analytics;

/**
 * GoogleAnalyticsのトラッキングデータ定義
 */
public class D_GaDataSet {

    String _className;
    String _screenName;

    D_GaDataSet(String className, String screenName) {
        _className = className;
        _screenName = screenName;
    }
}
