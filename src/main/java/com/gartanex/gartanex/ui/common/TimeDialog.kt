/*
 * A dialog for picking a duration with a seek arc and two-digit minute and second fields that are
 * kept in step with each other. onCreate reads the title and starting time from the arguments.
 * onCreateDialog then inflates the layout and wires up the arc, the fields and the buttons. The
 * arc counts in 5-second steps, and the shared flag isChangedFromText stops an arc change made
 * from the text from writing the text back. On confirm the fields are summed into seconds and
 * handed to the listener.
 */
package com.gartanex.gartanex.ui.common

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.common.input_filters.InputFilterMinMax
import com.triggertrap.seekarc.SeekArc

class TimeDialog: DialogFragment() {
    companion object {
        const val TAG = "TimeDialog"

        const val ARG_EXERCISE_TITLE = "ARG_EXERCISE_TITLE"
        const val ARG_EXERCISE_TIME = "ARG_EXERCISE_TIME"

        fun newInstance(
            title: String,
            time: Int):TimeDialog {
            val fragment = TimeDialog()
            val args = Bundle()
            args.putString(ARG_EXERCISE_TITLE, title)
            args.putInt(ARG_EXERCISE_TIME, time)
            fragment.arguments = args

            return fragment
        }
    }

    private var title: String = ""
    private var time: Int = 0
    private lateinit var dialogView: View
    private var onTimeDialogListener: OnTimeDialogListener? = null
    /**
     * Set to true just before a text watcher moves the arc, so that onProgressChanged skips
     * rewriting the fields; onProgressChanged clears it again.
     */
    var isChangedFromText = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing key falls back to an empty title and 0 seconds, which setupTimeText shows as
        // 00:00.
        title = arguments!!.getString(ARG_EXERCISE_TITLE, "")
        time = arguments!!.getInt(ARG_EXERCISE_TIME, 0)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alert: AlertDialog.Builder = MaterialAlertDialogBuilder(activity!!)
        val inflater: LayoutInflater = LayoutInflater.from(context)
        dialogView = inflater.inflate(R.layout.dialog_circle_timer, null)

        alert.setTitle(title)

        setupView(alert)

        return alert.create()
    }

    private fun setupView(alert: AlertDialog.Builder) {
        alert.setView(dialogView)

        // The arc listener is attached before setupTimeText sets the starting values, and the text
        // watchers are added only after the starting text is written, so that text does not pass
        // through them.
        setupTimeArc()

        setupTimeText()

        setupDialogButtons(alert)
    }

    private fun setupDialogButtons(alert: AlertDialog.Builder) {
        alert.setPositiveButton(android.R.string.yes) { _, _ ->
            val minutes: Int = dialogView.findViewById<EditText>(R.id.minutes)
                .text.toString().toInt()
            val seconds: Int = dialogView.findViewById<EditText>(R.id.seconds)
                .text.toString().toInt()
            // For example "02" and "30" give 150 seconds; if no listener is set, the value is
            // dropped.
            val totalSeconds = minutes * 60 + seconds
            onTimeDialogListener?.onSetTime(totalSeconds)
        }
        alert.setNegativeButton(android.R.string.cancel, null)
    }

    private fun setupTimeText() {
        // setup time text
        if (time > 0) {
            val seekArc: SeekArc = dialogView.findViewById(R.id.seekArc)
            // Progress counts 5-second steps, so 97 seconds gives 19, while the fields written
            // after it still show the exact 01 and 37.
            seekArc.progress = time / 5
            dialogView.findViewById<EditText>(R.id.minutes)
                .setText(String.format("%02d", time / 60))
            dialogView.findViewById<EditText>(R.id.seconds)
                .setText(String.format("%02d", time % 60))
        } else {
            dialogView.findViewById<EditText>(R.id.minutes)
                .setText("00")
            dialogView.findViewById<EditText>(R.id.seconds)
                .setText("00")
        }
        // The bounds are attached after the starting text, so they act only on later edits,
        // including the watchers' own rewrites.
        dialogView.findViewById<EditText>(R.id.minutes).filters =
            arrayOf<InputFilter>(InputFilterMinMax("0", "59"))
        dialogView.findViewById<EditText>(R.id.seconds).filters =
            arrayOf<InputFilter>(InputFilterMinMax("0", "59"))
        dialogView.findViewById<EditText>(R.id.minutes).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // An insert of two characters is either this watcher's own reformatting or a
                    // rewrite from the arc, so skipping it prevents endless recursion; typing "7"
                    // gives count 1, which is rewritten as "07" and comes back here with count 2.
                    if (count != 2) {
                        // Blank text counts as 0 minutes; this local time shadows the field.
                        val time = if (!s!!.isBlank()) s.toString().toInt() else 0
                        dialogView.findViewById<EditText>(R.id.minutes)
                            .setText(String.format("%02d", time))

                        // update timer arc accordingly, please be noted that the changes come from
                        // outside of the scope of arc, we should give it a flag to set it off
                        isChangedFromText = true
                        // The arc gets minutes times 60 plus the current seconds, divided by 5;
                        // "03" and "20" give 200 seconds, which is progress 40.
                        dialogView.findViewById<SeekArc>(R.id.seekArc)
                            .progress = (time * 60 + dialogView.findViewById<EditText>(
                            R.id.seconds
                        ).text.toString().toInt()) / 5
                    }
                    // Keeps the cursor after the second digit.
                    dialogView.findViewById<EditText>(R.id.minutes).setSelection(2)
                }

                override fun afterTextChanged(s: Editable?) {}

            }
        )
        dialogView.findViewById<EditText>(R.id.seconds).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Same guard as the minutes field: only edits other than two-character inserts
                    // are reformatted and pushed to the arc.
                    if (count != 2) {
                        val time = if (!s!!.isBlank()) s.toString().toInt() else 0
                        dialogView.findViewById<EditText>(R.id.seconds)
                            .setText(String.format("%02d", time))

                        // update timer arc accordingly, please be noted that the changes come from
                        // outside of the scope of arc, we should give it a flag to set it off
                        isChangedFromText = true
                        // Here the seconds plus minutes times 60 go to the arc; "01" and "45" give
                        // 105 seconds, which is progress 21.
                        dialogView.findViewById<SeekArc>(R.id.seekArc)
                            .progress = (time + dialogView.findViewById<EditText>(R.id.minutes)
                            .text.toString().toInt() * 60) / 5
                    }
                    dialogView.findViewById<EditText>(R.id.seconds).setSelection(2)
                }

                override fun afterTextChanged(s: Editable?) {}

            }
        )
    }

    private fun setupTimeArc() {
        // setup time seek arc
        val seekArc: SeekArc = dialogView.findViewById(R.id.seekArc)
        seekArc.setOnSeekArcChangeListener(object : SeekArc.OnSeekArcChangeListener {

            override fun onStopTrackingTouch(seekArc: SeekArc) {

            }

            override fun onStartTrackingTouch(seekArc: SeekArc) {

            }

            override fun onProgressChanged(seekArc: SeekArc, progress: Int, fromUser: Boolean) {
                // Unless the text started the change, progress is turned back into seconds and
                // split; progress 21 gives 105 seconds, written as "01" and "45".
                if(!isChangedFromText) {
                    val seconds = progress * 5
                    dialogView.findViewById<EditText>(R.id.minutes)
                        .setText(String.format("%02d", seconds / 60))
                    dialogView.findViewById<EditText>(R.id.seconds)
                        .setText(String.format("%02d", seconds % 60))
                }
                // Cleared on every callback, so the flag holds back only the one update it was set
                // for.
                isChangedFromText = false
            }
        })
    }

    /**
     * Returns the dialog so the call can be chained after newInstance; the listener is held only
     * in this field, not in the arguments.
     */
    fun setOnTimeDialogListener(onTimeDialogListener: OnTimeDialogListener): TimeDialog {
        this.onTimeDialogListener = onTimeDialogListener

        return this
    }

    fun interface OnTimeDialogListener {
        fun onSetTime(time: Int)
    }
}
