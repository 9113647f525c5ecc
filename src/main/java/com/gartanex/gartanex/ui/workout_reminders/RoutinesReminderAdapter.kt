/*
 * Shows one row per WorkoutReminder and lets the user edit it in place. Binding copies the
 * reminder's enabled flag, time and weekdays into the row's views, and every user change is
 * written straight back into that same reminder object before onReminderChanged reports it. The
 * weekday checkboxes are made once per holder, and each one's child index doubles as its day id.
 * Before each value is set, its listeners are cleared so that rebinding a recycled row does not
 * report a change that was never made.
 */
package com.gartanex.gartanex.ui.workout_reminders

import android.app.TimePickerDialog
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.db.entities.reminder.WorkoutReminder
import com.gartanex.gartanex.util.TimeFormatter

/** One row per routine: its reminder on/off, time and weekdays; each change goes to the listener. */
class RoutinesReminderAdapter : RecyclerView.Adapter<RoutinesReminderAdapter.ReminderHolder>() {
    /**
     * Rows change these reminders directly, and replacing the list needs a notify from the caller.
     */
    var reminders: List<WorkoutReminder> = emptyList()

    private var listener: RoutinesReminderListener? = null

    fun setRoutinesReminderListener(listener: RoutinesReminderListener) {
        this.listener = listener
    }

    override fun getItemCount() = reminders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReminderHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_routine_reminder, parent, false)
        // One checkbox is added per label, so the number of day boxes follows the string array.
        val days = view.findViewById<LinearLayout>(R.id.routineReminderDays)
        // Weekday boxes 0 = Sunday .. 6 = Saturday, as routines_reminders stores them
        for (label in parent.resources.getStringArray(R.array.reminder_week_days)) {
            days.addView(CheckBox(parent.context).apply { text = label })
        }
        return ReminderHolder(view)
    }

    override fun onBindViewHolder(holder: ReminderHolder, position: Int) {
        val reminder = reminders[position]
        holder.name.text = reminder.routineName
        // Without this, setting isChecked would fire the listener from the row's earlier binding
        // and write the value into the previous reminder.
        holder.enabled.setOnCheckedChangeListener(null)
        holder.enabled.isChecked = reminder.isEnabled
        holder.enabled.setOnCheckedChangeListener { _, checked ->
            reminder.isEnabled = checked
            listener?.onReminderChanged(reminder)
        }
        // The interval is counted in minutes after midnight.
        holder.time.text = TimeFormatter.format(reminder.interval)
        holder.time.setOnClickListener {
            // The picker opens at interval / 60 and interval % 60, so 570 opens at 9 and 30. The
            // chosen time is stored as hour * 60 + minute, so 9 and 30 become 570 again.
            TimePickerDialog(it.context, { _, hour, minute ->
                reminder.interval = hour * 60 + minute
                // Only the label is updated, and the row is not rebound.
                holder.time.text = TimeFormatter.format(reminder.interval)
                listener?.onReminderChanged(reminder)
            }, reminder.interval / 60, reminder.interval % 60, DateFormat.is24HourFormat(it.context)).show()
        }
        // A box's child index is the day id, and box i is checked when dayIds contains i.
        for (day in 0 until holder.days.childCount) {
            val box = holder.days.getChildAt(day) as CheckBox
            // Cleared for the same reason as the switch, so the recycled box does not change the
            // previous reminder's days.
            box.setOnCheckedChangeListener(null)
            box.isChecked = day in reminder.dayIds
            box.setOnCheckedChangeListener { _, checked ->
                if (checked) reminder.dayIds.add(day) else reminder.dayIds.remove(day)
                listener?.onReminderChanged(reminder)
            }
        }
    }

    /**
     * days is the same layout that onCreateViewHolder filled with checkboxes.
     */
    class ReminderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.routineReminderName)
        val enabled: Switch = view.findViewById(R.id.routineReminderSwitch)
        val time: TextView = view.findViewById(R.id.routineReminderTime)
        val days: LinearLayout = view.findViewById(R.id.routineReminderDays)
    }

    interface RoutinesReminderListener {
        fun onReminderChanged(reminder: WorkoutReminder)
    }
}
