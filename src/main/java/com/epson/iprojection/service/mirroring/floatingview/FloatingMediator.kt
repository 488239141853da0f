/*
 * Coordinates the floating overlay views, keyed by ViewType, through WindowManager. startOverlay
 * adds every registered view at once with the remover hidden; while the button is dragged the
 * remover shows and each new position is applied, and on drop the remover hides and all overlays
 * are removed if the button's center lies over it. _isShowing guards against adding or removing
 * the views twice.
 */
package com.epson.iprojection.service.mirroring.floatingview

import android.content.Context
import android.view.View
import android.view.WindowManager

import com.epson.iprojection.common.Lg
import com.epson.iprojection.ui.activities.mirroring.MirroringUtils

/**
 * 水平配信ボタンと削除画像をオーバーレイ表示し、ドラッグ中は削除画像を出し、
 * 削除画像の上で離されたらオーバーレイをやめる
 */
class FloatingMediator(private val _context: Context) : IMediator {
    private val _windowManager = _context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * Insertion-ordered, so views go to WindowManager in registration order; a second view of the
     * same type replaces the first.
     */
    private val _colleagues = LinkedHashMap<IColleague.ViewType, IColleague>()
    private var _isShowing = false

    override fun addView(colleague: IColleague) {
        _colleagues[colleague.viewType] = colleague
    }

    override fun startOverlay() {
        if (_isShowing) {
            return
        }
        Lg.d("[floating] startOverlay")
        // 削除画像はドラッグ中だけ表示する
        _colleagues[IColleague.ViewType.RemoverImage]?.view?.visibility = View.GONE
        for (colleague in _colleagues.values) {
            // A view must be added before updateViewLayout or removeView can touch it; _isShowing
            // keeps that order.
            _windowManager.addView(colleague.view, colleague.windowParams)
        }
        _isShowing = true
    }

    override fun stopOverlay() {
        if (!_isShowing) {
            return
        }
        Lg.d("[floating] stopOverlay")
        for (colleague in _colleagues.values) {
            _windowManager.removeView(colleague.view)
        }
        _isShowing = false
    }

    /**
     * 回転後の画面からボタンがはみ出さないように位置を戻す
     */
    override fun onRotated() {
        // Only the button is clamped; the remover's gravity keeps it at the bottom center.
        val button = _colleagues[IColleague.ViewType.DeliveryButton] ?: return
        if (!_isShowing) {
            return
        }
        val screen = MirroringUtils.getScreenResolution(_context)
        val params = button.windowParams
        // coerceAtMost runs first, so on a screen smaller than the button 0 wins. Example: button
        // at y 1700 in portrait, then a 1080-high landscape screen with a 147 px button gives y
        // 933.
        params.x = params.x.coerceAtMost(screen.w - params.width).coerceAtLeast(0)
        params.y = params.y.coerceAtMost(screen.h - params.height).coerceAtLeast(0)
        _windowManager.updateViewLayout(button.view, params)
    }

    override fun onDragStarted(colleague: IColleague) {
        _colleagues[IColleague.ViewType.RemoverImage]?.view?.visibility = View.VISIBLE
    }

    override fun onDragged(colleague: IColleague) {
        if (_isShowing) {
            // Skipped when not showing, since updating a view not attached to WindowManager
            // throws.
            _windowManager.updateViewLayout(colleague.view, colleague.windowParams)
        }
    }

    override fun onDropped(colleague: IColleague) {
        val remover = _colleagues[IColleague.ViewType.RemoverImage]
        remover?.view?.visibility = View.GONE
        // Anywhere other than the remover, the button just stays where it was released.
        if (remover != null && isOnRemover(colleague, remover)) {
            Lg.d("[floating] 削除画像の上で離されたのでオーバーレイ終了")
            stopOverlay()
        }
    }

    /**
     * ボタンの中心が削除画像の範囲にあるか. 削除画像は画面の下端中央にある
     */
    private fun isOnRemover(button: IColleague, remover: IColleague): Boolean {
        val screen = MirroringUtils.getScreenResolution(_context)
        val bp = button.windowParams
        val rp = remover.windowParams
        val centerX = bp.x + bp.width / 2
        val centerY = bp.y + bp.height / 2
        // The remover's box is rebuilt from its gravity: centered horizontally, y counted up from
        // the bottom. Example: 1080x1920 screen, 189 px remover, y 84 gives left 445 and top 1647.
        val left = (screen.w - rp.width) / 2
        val top = screen.h - rp.y - rp.height
        // until leaves out the right and bottom edges.
        return centerX in left until left + rp.width && centerY in top until top + rp.height
    }
}
