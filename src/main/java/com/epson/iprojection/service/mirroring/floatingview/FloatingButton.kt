/*
 * Floating overlay button that the user can drag around the screen or tap. Touches are tracked
 * from the raw screen position at ACTION_DOWN; once movement passes the system touch slop it
 * becomes a drag, and each move rewrites windowParams and tells the mediator, which applies the
 * layout. Releasing after a drag reports a drop to the mediator, while releasing without one
 * counts as a tap and calls Pj.getIns().deliverImage().
 */
package com.epson.iprojection.service.mirroring.floatingview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.ImageView

import com.epson.iprojection.R
import com.epson.iprojection.common.Lg
import com.epson.iprojection.ui.activities.mirroring.MirroringUtils
import com.epson.iprojection.ui.engine_wrapper.Pj

/**
 * 水平配信ボタン. ドラッグで移動し、タップで投写中の画像を参加者に配信する
 */
@SuppressLint("ViewConstructor")
class FloatingButton(context: Context, override val viewType: IColleague.ViewType) : ImageView(context), IColleague {
    /**
     * Set by setMediator; until then drags still change windowParams but nothing applies them.
     */
    private var _mediator: IMediator? = null
    /**
     * Pixels a touch may wander before it counts as a drag, so small jitter still taps.
     */
    private val _touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    // ドラッグ開始時のタッチ位置とボタン位置
    private var _downRawX = 0f
    private var _downRawY = 0f
    private var _downX = 0
    private var _downY = 0
    private var _isDragging = false

    override val view: View
        get() = this

    override val windowParams: WindowManager.LayoutParams

    init {
        setImageResource(R.drawable.floating_delivery_button)
        contentDescription = context.getString(R.string.MI_DeliveryButton)
        // 56 dp in pixels, e.g. 147 px at density 2.625.
        val size = (SIZE_DP * resources.displayMetrics.density).toInt()
        val screen = MirroringUtils.getScreenResolution(context)
        windowParams = WindowManager.LayoutParams(
            size, size,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        // TOP|START makes x and y offsets from the top-left, so the values below are plain screen
        // coordinates.
        windowParams.gravity = Gravity.TOP or Gravity.START
        // 初期位置は右端の中ほど
        windowParams.x = (screen.w - size).coerceAtLeast(0)
        // Example: 1080x1920 screen and a 147 px button give x = 933 and y = 886; coerceAtLeast
        // keeps 0 on a screen smaller than the button.
        windowParams.y = ((screen.h - size) / 2).coerceAtLeast(0)
    }

    override fun setMediator(mediator: IMediator) {
        _mediator = mediator
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Raw coordinates are screen-based, so they stay valid while the window moves
                // under the finger.
                _downRawX = event.rawX
                _downRawY = event.rawY
                _downX = windowParams.x
                _downY = windowParams.y
                _isDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - _downRawX
                val dy = event.rawY - _downRawY
                // Example: with slop 24 px, a move of 10 px stays a tap candidate and a later move
                // of 30 px starts the drag.
                if (!_isDragging && (Math.abs(dx) > _touchSlop || Math.abs(dy) > _touchSlop)) {
                    _isDragging = true
                    _mediator?.onDragStarted(this)
                }
                if (_isDragging) {
                    // Offsets come from the positions saved at ACTION_DOWN, not from the last
                    // move, so rounding does not pile up.
                    windowParams.x = _downX + dx.toInt()
                    windowParams.y = _downY + dy.toInt()
                    _mediator?.onDragged(this)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (_isDragging) {
                    _isDragging = false
                    _mediator?.onDropped(this)
                } else {
                    // Taps go through performClick so touch and accessibility clicks share one
                    // path.
                    performClick()
                }
            }
            // A cancelled drag still reports a drop so the mediator hides the remover image.
            MotionEvent.ACTION_CANCEL -> {
                if (_isDragging) {
                    _isDragging = false
                    _mediator?.onDropped(this)
                }
            }
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true
    }

    override fun performClick(): Boolean {
        // super.performClick still fires any click listener and the accessibility event.
        super.performClick()
        Lg.d("[floating] 水平配信ボタン押下")
        Pj.getIns().deliverImage()
        return true
    }

    companion object {
        private const val SIZE_DP = 56
    }
}
