/*
 * Contract for each overlay view the mediator manages: its type key, the View added to
 * WindowManager, and the layout params it owns and changes.
 */
package com.epson.iprojection.service.mirroring.floatingview

import android.view.View
import android.view.WindowManager

/**
 * オーバーレイ表示する部品. 部品どうしのやりとりはIMediatorを通す
 */
interface IColleague {
    /**
     * FloatingMediator keys its map by this, so there is one view per type.
     */
    enum class ViewType {
        DeliveryButton, // 水平配信ボタン
        RemoverImage // ボタン削除用の画像
    }

    fun setMediator(mediator: IMediator)

    val viewType: ViewType

    /** WindowManagerに追加するView */
    val view: View

    /** WindowManagerに渡すレイアウト (位置・大きさ) */
    val windowParams: WindowManager.LayoutParams
}
