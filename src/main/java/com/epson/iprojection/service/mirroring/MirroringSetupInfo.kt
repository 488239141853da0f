/*
 * Captures the projector connection state needed to start mirroring as a Parcelable that can
 * travel inside an Intent or Bundle. create() copies values from the Pj singleton,
 * LinkageDataInfoStacker and MultiProjectionDisplaySettings at call time, so later changes to
 * those sources are not reflected. writeToParcel and CREATOR.createFromParcel must keep the same
 * field order and encoding, which also matches the constructor's parameter order; adding a field
 * means editing all three together.
 */
package com.epson.iprojection.service.mirroring

import android.content.Intent
import android.net.Network
import android.os.Parcel
import android.os.Parcelable
import com.epson.iprojection.common.Lg
import com.epson.iprojection.common.utils.NetUtils
import com.epson.iprojection.ui.activities.moderator.MultiProjectionDisplaySettings
import com.epson.iprojection.ui.common.singleton.LinkageDataInfoStacker
import com.epson.iprojection.ui.engine_wrapper.Pj

data class MirroringSetupInfo(
    var ipList: List<String> = ArrayList(),
    var isWifiChanged: Boolean = false,
    var isScreenLock: Boolean = false,
    var isModerator: Boolean = false,
    var moderatorPassword: ByteArray? = null,
    var network: Network? = null,
    var captureIntent: Intent? = null,
    var isThumbnailOnMultiProjectionSettings: Boolean = false,
    var isSmallOnMultiProjectionSettings: Boolean = false) : Parcelable
{
    companion object {
        /**
         * Returns null when no projector is connected, so callers must handle a missing setup;
         * otherwise every field is filled from current global state plus the given capture intent.
         */
        fun create(captureIntent: Intent?): MirroringSetupInfo? {
            if (!Pj.getIns().isConnected) {
                Lg.d("接続していないので、[MirroringSetupInfo]にnullを渡す")
                return null
            }

            val setupInfo = MirroringSetupInfo()

            setupInfo.ipList = getIpAddrList()
            setupInfo.isWifiChanged = Pj.getIns().isWifiChanged
            setupInfo.isScreenLock = Pj.getIns().isSetMppScreenLock
            setupInfo.isModerator = Pj.getIns().isModerator
            setupInfo.moderatorPassword = Pj.getIns()._moderatorPassword
            setupInfo.network = LinkageDataInfoStacker.getIns().network
            setupInfo.captureIntent = captureIntent
            setupInfo.isThumbnailOnMultiProjectionSettings = MultiProjectionDisplaySettings.isThumb()
            setupInfo.isSmallOnMultiProjectionSettings = MultiProjectionDisplaySettings.isSmall()

            return setupInfo
        }

        private fun getIpAddrList(): List<String> {
            // 接続中のプロジェクタのIPアドレス一覧を取得
            val list = Pj.getIns().nowConnectingPJList
            // The result keeps the order of nowConnectingPJList and is empty when that list is
            // empty.
            val ipList = ArrayList<String>()
            for (elem in list) {
                ipList.add(NetUtils.cvtIPAddr(elem.pjInfo.IPAddr))
            }
            return ipList
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<MirroringSetupInfo> {
            // Reads values in exactly the order writeToParcel wrote them; each boolean comes back
            // true for any nonzero int, and a null password round-trips as null through
            // createByteArray.
            override fun createFromParcel(parcel: Parcel): MirroringSetupInfo {
                return MirroringSetupInfo(
                    parcel.createStringArrayList()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.createByteArray(),
                    parcel.readParcelable(MirroringSetupInfo::class.java.getClassLoader()),
                    parcel.readParcelable(MirroringSetupInfo::class.java.getClassLoader()),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<MirroringSetupInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Returns 0, flagging no special contents such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(this.ipList)
        // Booleans are stored as 1 or 0 ints, matching the != 0 checks on read.
        parcel.writeInt((if (this.isWifiChanged) 1 else 0))
        parcel.writeInt((if (this.isScreenLock) 1 else 0))
        parcel.writeInt((if (this.isModerator) 1 else 0))
        parcel.writeByteArray(this.moderatorPassword)
        // The caller's flags are passed on to the nested Network and Intent parcelables.
        parcel.writeParcelable(this.network, flags)
        parcel.writeParcelable(this.captureIntent, flags)
        parcel.writeInt((if (this.isThumbnailOnMultiProjectionSettings) 1 else 0))
        parcel.writeInt((if (this.isSmallOnMultiProjectionSettings) 1 else 0))
    }
}
