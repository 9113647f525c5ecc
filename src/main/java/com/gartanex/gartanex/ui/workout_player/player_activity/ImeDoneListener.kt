package com.gartanex.gartanex.ui.workout_player.player_activity

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.d

class ImeDoneListener(private val dialog: d) : TextView.OnEditorActionListener {

    /**
     * The Done key clicks the view from dialog.a(), and returning false lets default handling
     * still run.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

        if (actionId == EditorInfo.IME_ACTION_DONE)
            dialog.a().performClick()

        return false
    }
}
