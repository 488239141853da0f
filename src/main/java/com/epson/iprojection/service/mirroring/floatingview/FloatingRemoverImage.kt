/*
 * Overlay image that marks where dropping the floating button ends the overlay. It never takes
 * touches; FloatingMediator shows it only during a drag and compares the button's center with its
 * box.
 */
package com.epson.iprojection.service.mirroring.floatingview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.epson.iprojection.R

/**
 * ボタン削除用の画像. 画面の下端中央に出て、この上でボタンを離すとオーバーレイが終わる
 */
@SuppressLint("ViewConstructor")
class FloatingRemoverImage(context: Context, override val viewType: IColleague.ViewType) : ImageView(context), IColleague {
    private var _mediator: IMediator? = null

    override val view: View
        get() = this

    override val windowParams: WindowManager.LayoutParams

    init {
        setImageResource(R.drawable.floating_remover)
        contentDescription = context.getString(R.string.MI_RemoveDeliveryButton)
        val density = resources.displayMetrics.density
        // 72 dp in pixels, square.
        val size = (SIZE_DP * density).toInt()
        // FLAG_NOT_TOUCHABLE lets touches pass through it to whatever lies below.
        windowParams = WindowManager.LayoutParams(
            size, size,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            PixelFormat.TRANSLUCENT
        )
        // 下端からの距離
        windowParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        // With BOTTOM gravity y counts up from the bottom edge; FloatingMediator.isOnRemover
        // repeats this math to find its box.
        windowParams.y = (MARGIN_DP * density).toInt()
    }

    override fun setMediator(mediator: IMediator) {
        _mediator = mediator
    }

    companion object {
        private const val SIZE_DP = 72
        private const val MARGIN_DP = 32
    }
}
