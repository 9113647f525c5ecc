package com.gartanex.gartanex.ui.exercise

import com.b.a.c
import com.gartanex.gartanex.util.AppPreferences

class DialogStateCallback : c.a() {

    override fun a(dialog: c?) {
        super.a(dialog)
        dialog?.a(true)
    }

    override fun a(dialog: c?, fromSelect: Boolean) {
        super.a(dialog, fromSelect)
        // Stored dialog state is reset after the superclass handling runs.
        AppPreferences.resetDialogState()
    }

}
