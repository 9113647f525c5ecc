/*
 * Turns SeekArc movement into the minutes and seconds fields of the rest-timer dialog, at five
 * seconds per unit of progress. The shared ignoreChange flag lets the text watchers move the arc
 * without the arc then rewriting the fields they were editing.
 */
package com.gartanex.gartanex.ui.exercise

import android.view.View
import android.widget.EditText
import com.gartanex.gartanex.ResourceIds
import com.triggertrap.seekarc.SeekArc
import kotlin.jvm.internal.Ref

class CircleTimerListener(val ignoreChange: Ref.BooleanRef, val dialogView: View)
    : SeekArc.OnSeekArcChangeListener {
    override fun onProgressChanged(seekArc: SeekArc, progress: Int, fromUser: Boolean) {
        if (!ignoreChange.element) {
            // Progress 13 gives 65 seconds, shown as 01 and 05.
            val seconds = progress * 5
            val minutesText = String.format("%02d", seconds / 60)
            val secondsText = String.format("%02d", seconds % 60)
            dialogView.findViewById<EditText>(ResourceIds.ViewIds.minutes).setText(minutesText)
            dialogView.findViewById<EditText>(ResourceIds.ViewIds.seconds).setText(secondsText)
        }
        // Cleared after every call, so one set flag suppresses exactly one update.
        ignoreChange.element = false
    }

    override fun onStartTrackingTouch(seekArc: SeekArc) {}

    override fun onStopTrackingTouch(seekArc: SeekArc) {}
}
