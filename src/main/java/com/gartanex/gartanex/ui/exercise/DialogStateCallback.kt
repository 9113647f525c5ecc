/*
 * TapTargetView listener: tapping the target dismisses the view with true, and any dismissal, by
 * tap or otherwise, calls AppPreferences.resetDialogState.
 */
package com.gartanex.gartanex.ui.exercise

import com.getkeepsafe.taptargetview.TapTargetView
import com.gartanex.gartanex.util.AppPreferences

class DialogStateCallback : TapTargetView.Listener() {

    override fun onTargetClick(dialog: TapTargetView?) {
        super.onTargetClick(dialog)
        dialog?.dismiss(true)
    }

    override fun onTargetDismissed(dialog: TapTargetView?, fromSelect: Boolean) {
        super.onTargetDismissed(dialog, fromSelect)
        AppPreferences.resetDialogState()
    }

}
