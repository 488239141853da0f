package com.epson.iprojection.ui.common.permision

import android.app.Activity
import android.content.Intent

/**
 * 権限取得画面のContract
 */
interface PermissionContract {

    /**
     * 権限取得画面(Activity)側
     */
    interface View {
        /**
         * 権限の確認・要求を行うActivityを返す
         */
        fun getActivity(): Activity

        /**
         * 次の画面(または本アプリの詳細設定画面)へ遷移する
         * @param intent      遷移先
         * @param requestCode 結果返却要求コード(不要な場合は-1)
         */
        fun goNextActivity(intent: Intent, requestCode: Int)
    }
}
