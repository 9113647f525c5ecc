/*
 * Keeps the minutes field two digits wide and moves the SeekArc to match whenever minutes are
 * edited, setting ignoreChange first so the arc listener leaves the text alone.
 */
package com.gartanex.gartanex.ui.exercise

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.gartanex.gartanex.ResourceIds
import com.triggertrap.seekarc.SeekArc
import kotlin.jvm.internal.Ref

class TimerTextWatcher (val dialogView: View, val ignoreChange: Ref.BooleanRef) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // ignore
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A change of exactly two characters, such as the setText below, is skipped, which stops
        // the reformat from feeding itself again; blank text counts as zero. Typing 7 gives 07,
        // and with 30 seconds the arc goes to (420 + 30) / 5 = 90.
        if (count != 2) {
            val minutes = if (!s!!.isBlank()) {
                s.toString().toInt()
            } else {
                0
            }
            dialogView.findViewById<EditText>(ResourceIds.ViewIds.minutes)
                    .setText(String.format("%02d", minutes))
            ignoreChange.element = true
            dialogView.findViewById<SeekArc>(ResourceIds.ViewIds.seekArc).let {
                it.setProgress(
                        ((minutes * 60) + (dialogView.findViewById<EditText>(
                                ResourceIds.ViewIds.seconds).text.toString().toInt())) / 5)
            }
        }
        // Make sure cursor moves to end for every field update
        dialogView.findViewById<EditText>(ResourceIds.ViewIds.minutes).setSelection(2)
    }

    override fun afterTextChanged(s: Editable) {
        // ignore
    }
}
