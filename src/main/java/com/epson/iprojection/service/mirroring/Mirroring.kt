/*
 * Wraps a screen-capture session that mirrors the device screen into a virtual display backed by
 * an ImageReader and sends each captured frame to Pj. start() obtains the projection, sizes a
 * reusable Bitmap, then builds a capture thread, reader and virtual display. Each frame arrives on
 * that thread in onImageAvailable, is copied into the shared Bitmap (handling row padding) and
 * forwarded, unless paused, stopped or rotating. Rotation tears down only the reader, display and
 * thread and rebuilds them at the new resolution while keeping the projection. stop() or the
 * projection's own onStop destroys everything and notifies the callback on the main thread.
 */
package com.epson.iprojection.service.mirroring

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Handler
import android.os.HandlerThread
import android.widget.Toast

import com.epson.iprojection.R
import com.epson.iprojection.common.Lg
import com.epson.iprojection.common.utils.Sleeper
import com.epson.iprojection.ui.common.analytics.Analytics
import com.epson.iprojection.ui.common.analytics.enums.eEventType
import com.epson.iprojection.ui.common.analytics.enums.eMobileScreenEvent
import com.epson.iprojection.ui.common.exception.BitmapMemoryException
import com.epson.iprojection.ui.activities.mirroring.MirroringUtils
import com.epson.iprojection.ui.engine_wrapper.ContentRectHolder
import com.epson.iprojection.ui.engine_wrapper.Pj

import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * MediaProjectionのwrapperクラス.
 */
class Mirroring(private val _callback: MirroringContract.IMirroringCallback) : MediaProjection.Callback(),
    MirroringContract.IMirroring, ImageReader.OnImageAvailableListener {

    private var _context: Context? = null

    /** 回転時に再生成するため保持 */
    private var _bitmap: Bitmap? = null

    /** 画像コピー用のバイト配列.時間短縮のため保持 */
    private var _bmpByteArray: ByteArray? = null

    /** 優先度をまだ変更していないThreadを保持 */
    private val _noSetThreadPriority = CopyOnWriteArrayList<Long>()

    /** ImageReaderから画像を受け取る用のThread */
    private var _thread: HandlerThread? = null

    private var _imageReader: ImageReader? = null
    private var _mediaProjection: MediaProjection? = null
    private var _virtualDisplay: VirtualDisplay? = null
    private var _isAlreadyAdjustImageSize = false
    private var _isPaused = false
    private var _isPlaying = false
    private var _isRotating = false
    private var _isStarted = false

    private val BYTE_PER_PIXEL = 4

    override fun onImageAvailable(reader: ImageReader) {
        val id = Thread.currentThread().id
        // Only the first frame on a fresh capture thread lowers its priority; later frames find
        // the id already removed.
        if (_noSetThreadPriority.contains(id)) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST)
            _noSetThreadPriority.remove(id)
        }

        if (_isPaused || !_isPlaying || _isRotating) {
            Lg.e("return isPause:$_isPaused isPlaying:$_isPlaying isRotating:$_isRotating")
            // The frame is still acquired and closed so the reader, which holds at most five
            // images, keeps receiving new frames while they are being dropped.
            reader.acquireNextImage().close()
            return
        }

        try {
            // 画像取得
            val bitmap = getBitmapFromImageReader(reader) ?: return
            if (_isPaused || !_isPlaying) {
                return
            }

            Pj.getIns().sendMirroringImage(bitmap)
            Sleeper.sleep(2)
        } catch (e: BitmapMemoryException) {
        }
    }

    /**
     * Created on the constructing thread's looper, so projection callbacks such as onStop are
     * delivered there rather than on the capture thread.
     */
    private val _handler = Handler()
    override fun start(context: Context, intent: Intent?) {
        Lg.d("start()")
        _context = context
        _isAlreadyAdjustImageSize = false

        val mediaProjectionManager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager

        GlobalScope.launch(Dispatchers.Main) {
            Toast.makeText(context, context.getString(R.string.MI_Start), Toast.LENGTH_SHORT).show()
        }

        _isPaused = false
        // Requires the non-null result data from the screen-capture permission request; a null
        // intent throws here before any capture resources exist.
        _mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, intent!!)
        val resolution = MirroringUtils.getVirtualDisplayResolution(context)
        // The Bitmap must exist before the reader starts, because getBitmapFromImageReader
        // compares each image's size against it.
        createBitmap(resolution.x, resolution.y)
        notifyContentRect()
        startMediaProjection(resolution.x, resolution.y)

        // Set only after capture is built, so frames from the first moments of startup are
        // acquired and closed in onImageAvailable instead of sent.
        _isPlaying = true
        Analytics.getIns().setMobileScreenEvent(eMobileScreenEvent.startDisplay)
        Analytics.getIns().sendEvent(eEventType.mobileScreen)
        _isStarted = true
    }

    override fun stop() {
        Lg.d("stop()")

        // Makes repeated stop calls no-ops, so the projection is torn down and onFinished is
        // called once per playing session.
        if (!_isPlaying) {
            Lg.d("playing\u3058\u3083\u306a\u3044\u306e\u306bstop\u304c\u6765\u305f\u306e\u3067\u629c\u3051\u307e\u3057\u305f")
            return
        }
        _isPlaying = false
        _isStarted = false

        // True also stops the projection itself, unlike rotation, which keeps it for reuse.
        stopMediaProjection(true)

        GlobalScope.launch(Dispatchers.Main) {
            Toast.makeText(_context, _context!!.getString(R.string.MI_Stop), Toast.LENGTH_SHORT).show()
            _callback.onFinished()
        }

        Analytics.getIns().setMobileScreenEvent(eMobileScreenEvent.endDisplay)
        Analytics.getIns().sendEvent(eEventType.mobileScreen)
    }

    override fun onRotated(newConfiguration: Configuration) {
        Lg.d("onRotated orientation:" + newConfiguration.orientation)
        if (_context == null || !_isStarted) {
            // nullの場合、または未開始の場合は無視する
            Lg.w("_context\u304cnull\u304b\u3001\u307e\u3060\u958b\u59cb\u3057\u3066\u3044\u306a\u3044\u306e\u3067onRotated\u306e\u51e6\u7406\u3092\u305b\u305a\u306b\u629c\u3051\u308b")
            return
        }
        // While this flag is set, onImageAvailable drops frames, covering the gap while the old
        // reader is torn down and the new one built.
        _isRotating = true
        stopMediaProjection(false)
        val resolution = MirroringUtils.getVirtualDisplayResolution(_context!!)
        createBitmap(resolution.x, resolution.y)
        notifyContentRect()
        startMediaProjection(resolution.x, resolution.y)
        _isRotating = false
    }

    override val isStarted: Boolean
        get() = _isStarted

    /**
     * MediaProjectionの開始
     */
    private fun startMediaProjection(width: Int, height: Int) {
        Lg.d("startMediaProjection - width:$width height:$height")
        if (_mediaProjection == null) {
            return
        }

        // 画像取得スレッド作成
        _thread = HandlerThread("image receive thread")
        _thread!!.start()
        _noSetThreadPriority.add(_thread!!.id)

        // 画像取得設定
        _imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 5)
        _imageReader!!.setOnImageAvailableListener(this, Handler(_thread!!.looper))

        // 停止時のコールバックを設定
        _mediaProjection!!.registerCallback(this, _handler)

        // 仮想ディスプレイ作成
        val density = _context!!.resources.displayMetrics.densityDpi
        _virtualDisplay = _mediaProjection!!.createVirtualDisplay(
            "Capturing Display",
            width,
            height,
            density,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            _imageReader!!.surface, null, null
        )
    }

    /**
     * [stopMediaProjection] MediaProjectionの停止.
     */
    private fun stopMediaProjection(isFinish: Boolean) {
        Lg.d("stopMediaProjection")
        // 画像取得停止
        if (_imageReader != null) {
            // 画像取得処理を破棄する
            _imageReader!!.setOnImageAvailableListener(null, null)
            // Closed on the capture thread, after the frames already queued there have read it
            Handler(_thread!!.looper).post(_imageReader!!::close)
            _imageReader = null
        }

        if (_mediaProjection != null) {
            // コールバック解除
            _mediaProjection!!.unregisterCallback(this)

            if (isFinish) {
                // プロジェクション破棄
                _mediaProjection!!.stop()
                _mediaProjection = null
            }
        }

        // 仮想ディスプレイ解放
        if (_virtualDisplay != null) {
            _virtualDisplay!!.release()
            _virtualDisplay = null
        }

        // スレッド停止
        if (isFinish) {
            // On finish every pending id is discarded; on rotation only the current thread's id is
            // removed, since a new thread will add its own.
            _noSetThreadPriority.clear()
        } else if (_thread != null) {
            _noSetThreadPriority.remove(_thread!!.id)
        }
        if (_thread != null) {
            // quitSafely lets messages already queued on the capture thread finish before its
            // looper ends.
            _thread!!.quitSafely()
            _thread = null
        }
    }

    override fun onStop() {
        // Called when the projection is stopped outside this class; routing to stop() gives the
        // same teardown and user notice as an explicit stop.
        super.onStop()
        Lg.d("onStop")
        stop()
    }

    override fun resume() {
        _isPaused = false
    }

    override fun pause() {
        _isPaused = true
        // Pausing swaps the projected picture for a wait image, and frames are dropped until
        // resume clears the flag.
        Pj.getIns().sendWaitImage()
    }

    // ///////////////////////////////////////////////////////////////////////////////
    // Synchronized with createBitmap, so a rotation does not swap the Bitmap during a copy
    @Synchronized
    private fun getBitmapFromImageReader(imageReader: ImageReader): Bitmap? {
        val image = imageReader.acquireNextImage() ?: return null
        val planes = image.planes
        val buffer = planes[0]

        // 以前のサイズと異なる場合はBitmapを作成し直す
        if (image.width != _bitmap!!.width || image.height != _bitmap!!.height) {
            Lg.e("\u30b5\u30a4\u30ba\u304c\u5408\u308f\u306a\u3044\u306e\u3067Bitmap\u3092\u751f\u6210\u3057\u306a\u304a\u3059")
            createBitmap(image.width, image.height)
            notifyContentRect()
        }

        val pixelStride = buffer.pixelStride
        try {
            // Equal values mean rows have no padding, so the whole buffer maps straight onto the
            // Bitmap; for example width 1080 with rowStride 4352 and pixelStride 4 gives 1088, so
            // padded copying is used.
            if (image.width == buffer.rowStride / pixelStride) {
                _bitmap!!.copyPixelsFromBuffer(buffer.buffer)
            } else {
                // 行にパディングがある場合は一行ごと、または1ピクセルごとにコピーする
                if (buffer.pixelStride == BYTE_PER_PIXEL) {
                    copyImageBufferToBitmapPerRow(image, _bitmap!!, _bmpByteArray!!)
                } else if (buffer.pixelStride > BYTE_PER_PIXEL) {
                    copyImageBufferToBitmapPerPixel(image, _bitmap!!, _bmpByteArray!!)
                }
            }
        } catch (ignore: Exception) { }

        // Closing frees the reader slot so the next frame can arrive.
        image.close()
        return _bitmap
    }

    /**
     * [copyImageBufferToBitmapPerRow] 一行ごとにバッファからBitmapにコピー
     */
    private fun copyImageBufferToBitmapPerRow(image: Image, bitmap: Bitmap, dst: ByteArray) {
        val planes = image.planes
        val plane = planes[0]
        val buffer = plane.buffer
        val rowBytes = image.width * BYTE_PER_PIXEL
        for (row in 0 until image.height) {
            // 一行ごとにコピー
            buffer.position(row * plane.rowStride)
            // Reads width*4 bytes from each padded row into a packed array; with width 1080 and
            // rowStride 4352, row 2 starts at buffer offset 8704 and lands at array offset 8640.
            buffer[dst, row * rowBytes, rowBytes]
        }
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(dst))
    }

    /**
     * [copyImageBufferToBitmapPerPixel] バッファからBitmapに１ピクセルごとにコピー
     */
    private fun copyImageBufferToBitmapPerPixel(image: Image, bitmap: Bitmap, dst: ByteArray) {
        val planes = image.planes
        val plane = planes[0]
        val buffer = plane.buffer
        val rowBytes = image.width * BYTE_PER_PIXEL
        for (row in 0 until image.height) {
            for (col in 0 until image.width) {
                // For pixels wider than four bytes, only the first four bytes of each pixel are
                // kept; with pixelStride 8, column 3 is read from row*rowStride + 24.
                buffer.position(row * plane.rowStride + col * plane.pixelStride)
                buffer[dst, row * rowBytes + col * BYTE_PER_PIXEL, BYTE_PER_PIXEL]
            }
        }
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(dst))
    }

    /**
     * [createBitmap] Bitmapの生成.
     */
    @Synchronized
    private fun createBitmap(width: Int, height: Int) {
        Lg.d("[$width,$height]\u3067Bitmap\u3092\u751f\u6210")
        // Sized to match the Bitmap's byte count exactly so copyPixelsFromBuffer fills it from the
        // packed array; 1080x2340 gives 10,108,800 bytes.
        _bmpByteArray = ByteArray(width * height * BYTE_PER_PIXEL)
        _bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    }

    /**
     * [notifyContentRect] コンテンツの領域お知らせ.
     *
     * 解像度に対してコンテンツを表示したい領域をお知らせする
     */
    private fun notifyContentRect() {
        if (_context == null) {
            return
        }

        // Uses the screen resolution rather than the virtual display resolution, telling
        // ContentRectHolder the area the content should occupy.
        val resolution = MirroringUtils.getScreenResolution(_context!!)
        ContentRectHolder.setContentRect(resolution.w, resolution.h)
    }
}
