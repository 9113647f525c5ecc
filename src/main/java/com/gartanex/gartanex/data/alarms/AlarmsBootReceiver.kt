/*
 * Posts a routine reminder once boot completes by calling ReminderAlarmScheduler.schedule(), and
 * ignores every other broadcast action.
 */
package com.gartanex.gartanex.data.alarms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.gartanex.gartanex.data.alarm.ReminderAlarmScheduler

class AlarmsBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED) {
            ReminderAlarmScheduler.schedule()
        }
    }

}
