/*
 * Implements IDialogCtrlr with every method left empty, so a caller holding this object gets no
 * dialogs, toasts or spinners at all. Each query method returns false, which matches the fact that
 * nothing is ever shown or stored. The create, show and clear calls can be made in any order and
 * have no effect on one another.
 */
package com.epson.iprojection.ui.engine_wrapper

import android.content.Context

import com.epson.iprojection.engine.common.D_PjInfo
import com.epson.iprojection.ui.activities.pjselect.dialogs.ConnectOkDialog
import com.epson.iprojection.ui.activities.pjselect.dialogs.MessageDialog
import com.epson.iprojection.ui.activities.pjselect.dialogs.QueryDialog
import com.epson.iprojection.ui.activities.pjselect.dialogs.SpoilerDialog
import com.epson.iprojection.ui.activities.pjselect.dialogs.base.BaseDialog
import com.epson.iprojection.ui.activities.pjselect.dialogs.base.IOnDialogEventListener
import com.epson.iprojection.ui.engine_wrapper.interfaces.IDialogCtrlr

import java.util.ArrayList

/**
 * Holds no fields, so every call is independent and the result never depends on earlier show or
 * create calls.
 */
class DialogCtrlrEmpty : IDialogCtrlr {
    override fun showConnectingDialog(c: Context?) {}

    override fun showDeliveringDialog(c: Context?) {}

    /**
     * Always false, because showDeliveringDialog never displays anything for clearDeliveringDialog
     * to remove.
     */
    override fun isDeliveringDialog(): Boolean {
        return false
    }

    override fun clearDeliveringDialog() {}

    override fun showDisconnectingDialog(c: Context?) {}

    /**
     * Stays false even right after showConnectingDialog, showDisconnectingDialog or
     * showSearchingDialog, since none of them shows a spinner.
     */
    override fun isShowingSpinDialog(): Boolean {
        return false
    }

    override fun show() {}

    override fun clearDialog() {}

    /**
     * Always false, because no create method keeps a dialog, so show() and clearDialog() have
     * nothing to act on.
     */
    override fun hasDialog(): Boolean {
        return false
    }

    override fun createMsgDialog(c: Context?, msgType: MessageDialog.MessageType?) {}

    override fun createStartModeratorDialog(c: Context?) {}

    override fun createWhiteboardDialog(c: Context?) {}

    override fun createDeliveryDialog(c: Context?) {}

    override fun createMsgDialog(c: Context?, message: String?) {}

    override fun createMsgAlertDialog(c: Context?, message: String?) {}

    override fun createMsgAlertDialog(c: Context?, msgType: MessageDialog.MessageType?) {}

    override fun createMsgDialog(
        c: Context?,
        msgType: MessageDialog.MessageType?,
        pjName: String?
    ) {
    }

    /**
     * Takes non-null parameters, so Kotlin callers must still pass a Context and message type even
     * though neither is read.
     */
    override fun createDisconnectDialog(c: Context, msgType: MessageDialog.MessageType, isWifiChange: Boolean) {}

    override fun createModeratorPassInputDialog(
        c: Context?,
        passPjs: ArrayList<D_PjInfo>?,
        isConnect: Boolean
    ) {
    }

    override fun createConnectOkToast(
        c: Context?,
        msgType: ConnectOkDialog.MessageType?,
        action: BaseDialog.ResultAction?
    ) {
    }

    /**
     * The listener impl is never invoked, so a caller waiting on IOnDialogEventListener for the
     * chosen ResultAction gets no callback.
     */
    override fun createQueryDialog(
        c: Context,
        msgType: QueryDialog.MessageType,
        impl: IOnDialogEventListener,
        act: BaseDialog.ResultAction
    ) {
    }

    override fun onActivityStart(c: Context?) {}

    override fun createQueryDialog_ConnectToUsingPjs(c: Context, pjName: String) {}

    override fun createQueryDialog_ConnectToUsingPj(c: Context, pjName: String) {}

    override fun createQueryDialog_ProjectionNow(c: Context) {}

    override fun createInputDialog_Keyword(c: Context, pjName: String, pjID: Int) {}

    override fun createInputDialog_KeywordAgain(c: Context, pjName: String, pjID: Int) {}

    override fun showSearchingDialog(c: Context?) {}

    override fun clearSearchingDialog() {}

    /**
     * As with createQueryDialog, impl and action are dropped, so no dialog event ever reaches the
     * listener.
     */
    override fun createMsgDialog(
        c: Context?,
        msgType: MessageDialog.MessageType?,
        impl: IOnDialogEventListener?,
        action: BaseDialog.ResultAction?
    ) {
    }

    override fun createSpoilerDialog(
        c: Context?,
        msgType: SpoilerDialog.MessageType?,
        impl: IOnDialogEventListener?,
        action: BaseDialog.ResultAction?
    ) {
    }

    /**
     * Nothing is held, so there is nothing to release when the app finishes.
     */
    override fun onAppFinished() {}
}
