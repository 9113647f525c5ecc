package com.gartanex.gartanex.ui.exercise

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.gartanex.gartanex.R
import com.gartanex.gartanex.util.TimeFormatter
import com.triggertrap.seekarc.SeekArc
import kotlin.jvm.internal.Ref

class AddEditExerciseActivity: AppCompatActivity() {
    private class RestTimeDialogListener(
            private val activity: AddEditExerciseActivity,
            private val dialogView: View
    ): DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface?, which: Int) {
            // Both fields must hold digits, because toInt() throws on blank text. Total is in
            // seconds, e.g. 2 min and 30 s gives 150.
            val minutes = dialogView.findViewById<EditText>(R.id.minutes).text.toString().toInt()
                    val restTimeValue = minutes * 60 +
                            dialogView.findViewById<EditText>(R.id.seconds).text.toString().toInt()
                    activity.viewModel.setRestTime(restTimeValue)
                    activity.findViewById<TextView>(R.id.restTime).text =
                            TimeFormatter.format(restTimeValue)
                    // A zero total leaves the container's current background as it is.
                    if (restTimeValue > 0) {
                        activity.findViewById<LinearLayout>(R.id.restTimerContainer).background =
                                ContextCompat.getDrawable(activity, R.drawable.bottom_border_black)
                    }
        }
    }

    /**
     * Reformats the seconds field as two digits and moves the seek arc to match.
     */
    private class DurationTextWatcher(private val dialogView :View,
                                      private val flag :Ref.BooleanRef): TextWatcher {
        override fun afterTextChanged(p0: Editable?) {}

        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(s: CharSequence?, i: Int, i1: Int, i2: Int) {
            // setText below fires this callback again with two new characters, and this check
            // stops that from looping.
            if (i2 != 2) {
                // Blank text counts as 0, so the field shows "00".
                val newValue = if (s!!.isNotBlank()) s.toString().toInt() else 0
                dialogView.findViewById<EditText>(R.id.seconds).setText(String.format("%02d", newValue))
                // Set before the progress change, so the flag is already true when the arc
                // updates.
                flag.element = true
                // The arc moves in 5-second steps, e.g. 1 min 30 s gives 90 / 5 = 18.
                dialogView.findViewById<SeekArc>(R.id.seekArc)
                        .progress = (dialogView.findViewById<EditText>(R.id.minutes)
                        .text.toString().toInt() * 60 + newValue) / 5
            }
            // Keeps the cursor after the two digits once the text is replaced.
            dialogView.findViewById<EditText>(R.id.seconds).setSelection(2)
        }

    }
}
