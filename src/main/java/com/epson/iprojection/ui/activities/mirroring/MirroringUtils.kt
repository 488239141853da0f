/*
 * Static helpers for the mirroring screens: they build the screen-capture permission intent,
 * derive display and virtual-display sizes from the projector resolution held by Pj.getIns(), look
 * for the mirroring service process and start a projector connection. The helpers keep no state of
 * their own. The resolution helpers read pjResWidth and pjResHeight on every call, so they follow
 * whatever Pj currently reports. connect replaces pj.onConnectListener before it connects, so
 * results go to the listener passed in.
 */
package com.epson.iprojection.ui.activities.mirroring

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.media.projection.MediaProjectionManager
import android.os.Process
import android.view.Display
import com.epson.iprojection.common.Lg
import com.epson.iprojection.common.utils.FitResolution
import com.epson.iprojection.engine.common.D_PjInfo
import com.epson.iprojection.ui.common.ResRect
import com.epson.iprojection.ui.engine_wrapper.ConnectPjInfo
import com.epson.iprojection.ui.engine_wrapper.IPj
import com.epson.iprojection.ui.engine_wrapper.Pj
import com.epson.iprojection.ui.engine_wrapper.interfaces.IOnConnectListener

class MirroringUtils {
    companion object {
        const val INTENT_EXTRA_MIRRORING_PJINFO = "intent_extra_mirroring_pjinfo"

        fun getPermissionIntent(activity: Activity): Intent {
            // The returned system intent asks the user to allow screen capture, and it must be
            // launched and granted before a MediaProjection can be obtained.
            val projectionMgr = activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            return projectionMgr.createScreenCaptureIntent()
        }

        fun getVirtualDisplayResolution(context: Context): Point {
            return getVirtualDisplayResolution(context, context.resources.configuration)
        }

        fun getVirtualDisplayResolution(
            context: Context,
            newConfiguration: Configuration
        ): Point {
            // Landscape keeps the projector's width-by-height order, and every other orientation,
            // undefined included, swaps it. For example, a 1280x800 projector gives (1280, 800) in
            // landscape and (800, 1280) in portrait.
            return if (newConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Point(
                    Pj.getIns().pjResWidth,
                    Pj.getIns().pjResHeight
                )
            } else {
                Point(
                    Pj.getIns().pjResHeight,
                    Pj.getIns().pjResWidth
                )
            }
        }

        /**
         * 端末の画面サイズ(現在の向き)
         */
        fun getScreenResolution(context: Context): ResRect {
            val displayMgr = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
            val size = Point()
            // getRealSize gives the full size of the default display in its current rotation,
            // including areas taken by system bars.
            displayMgr.getDisplay(Display.DEFAULT_DISPLAY).getRealSize(size)
            return ResRect(0, 0, size.x, size.y)
        }

        fun getVirtualDisplayResolution(screenResolution: ResRect, context: Context): Point {
            val rect = screenResolution.clone()
            FitResolution.getRectFitWithIn(
                rect,
                ResRect(
                    0,
                    0,
                    Pj.getIns().pjResWidth,
                    Pj.getIns().pjResHeight
                )
            )
            // The fitted size is read back from rect, so getRectFitWithIn applies the fit to that
            // object in place.
            return Point(rect.w, rect.h)
        }

        fun isService(context: Context): Boolean {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val appProcesses = activityManager.runningAppProcesses
            for (appProcess in appProcesses) {
                // True only when the caller itself runs inside the service process: the name must
                // match and the pid must be this process's pid.
                if (appProcess.processName == "com.epson.iprojection:mirroringservice" && appProcess.pid == Process.myPid()) {
                    return true
                }
            }
            return false
        }

        private fun isServiceRunning(context: Context): Boolean {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val procList = activityManager.runningAppProcesses
            Lg.d("::process::")
            var ret = false
            for (procInfo in procList) {
                Lg.d("process : " + procInfo.processName)
                // Unlike isService, any process with this name counts, whatever its pid.
                if (procInfo.processName == "com.epson.iprojection:mirroringservice") {
                    Lg.d("ミラーリングサービス稼働中")
                    ret = true
                }
            }
            return ret
        }

        fun isWorkingInBackground(context: Context): Boolean {
            // The service process must exist and MirroringStatus must be NotSet or Started; any
            // other state gives false even while the process is alive.
            return isServiceRunning(context)
                    && (MirroringStatus.getState() == MirroringStatus.State.NotSet || MirroringStatus.getState() == MirroringStatus.State.Started)
        }

        fun connect(
            pj: IPj,
            impl: IOnConnectListener,
            pjList: ArrayList<D_PjInfo>,
            isModerator: Boolean
        ) {
            Lg.d("[connector] connect")
            pj.onConnectListener = impl
            // 新しい接続リストの作成
            val cpiList = ArrayList<ConnectPjInfo>()
            // Each projector gets the same moderator flag. pjInfo!! throws if the wrapped info is
            // null, and an empty pjList still calls connect with an empty list.
            for (pjInfo in pjList) {
                val cpi = ConnectPjInfo(pjInfo, isModerator)
                // The fixed keyword depends only on whether the projector supports a connection
                // identifier.
                if (cpi.pjInfo!!.isSupportConnectionIdentifier) {
                    cpi.keyword = "QUICKCON"
                } else {
                    cpi.keyword = "2270"
                }
                cpiList.add(cpi)
            }

            // 接続
            pj.connect(cpiList, true)
        }
    }
}
