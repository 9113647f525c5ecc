/*
 * Formats minute picker values with two digits, so 7 shows as 07.
 */
package com.gartanex.gartanex.ui.workout_player.player_activity

import android.widget.NumberPicker

object MinutesFormatter : NumberPicker.Formatter {

    override fun format(value: Int): String {

        return String.format("%02d", value)
    }

}
