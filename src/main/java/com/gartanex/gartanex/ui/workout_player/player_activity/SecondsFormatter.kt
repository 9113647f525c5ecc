/*
 * Formats second picker values with two digits, so 5 shows as 05.
 */
package com.gartanex.gartanex.ui.workout_player.player_activity

import android.widget.NumberPicker

object SecondsFormatter : NumberPicker.Formatter {

    override fun format(value: Int): String {

        return String.format("%02d", value)
    }

}
