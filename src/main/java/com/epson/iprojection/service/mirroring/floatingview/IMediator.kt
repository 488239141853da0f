/*
 * Contract between the overlay views and their coordinator: registration, showing and hiding all
 * overlays, rotation, and the button's drag from start to drop.
 */
package com.epson.iprojection.service.mirroring.floatingview

/**
 * オーバーレイ部品の間をとりもつ
 */
interface IMediator {
    fun addView(colleague: IColleague)
    fun startOverlay()
    fun stopOverlay()
    fun onRotated()

    /** ボタンのドラッグ開始 */
    fun onDragStarted(colleague: IColleague)

    /** ボタンの移動 (layoutParamsの位置は更新済み) */
    fun onDragged(colleague: IColleague)

    /** ボタンを離した */
    fun onDropped(colleague: IColleague)
}
