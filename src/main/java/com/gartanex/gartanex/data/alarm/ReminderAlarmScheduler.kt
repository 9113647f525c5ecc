package com.gartanex.gartanex.data.alarm

import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.alarms.GeneralWorkoutReminderAlarm
import com.gartanex.gartanex.data.alarms.RoutineReminderAlarm

/** Sets the reminder alarms again from the saved settings: the general reminder's and the routines'. */
object ReminderAlarmScheduler {
    fun schedule() {
        val context = GartaNexApp.appContext()
        GeneralWorkoutReminderAlarm().scheduleNext(context)
        RoutineReminderAlarm().scheduleNext(context)
    }
}
