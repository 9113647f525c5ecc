package workout.plan.core.data.reminders.alarm

import android.content.BroadcastReceiver
import android.content.Context

/** A reminder alarm: the receiver that posts the reminder and sets its own next alarm. */
abstract class ReminderAlarm : BroadcastReceiver() {
    /** Sets the next alarm from the saved reminder settings, replacing any pending one. */
    abstract fun scheduleNext(context: Context)
}
