package com.gartanex.gartanex.ui.workout_player.player_activity

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

class ImeDoneListener(private val dialog: AlertDialog) : TextView.OnEditorActionListener {

    /**
     * The Done key clicks the dialog's positive button, and returning false lets default handling
     * still run.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

        if (actionId == EditorInfo.IME_ACTION_DONE)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        return false
    }
}
