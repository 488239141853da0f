/*
 * Receives the outcome of a Wi-Fi switch: the joined network, or failure.
 */
package com.epson.iprojection.ui.common.singleton

import android.net.Network

interface IWifiChangedListener {
    fun onSucceeded(network: Network)
    fun onFailed()
}
