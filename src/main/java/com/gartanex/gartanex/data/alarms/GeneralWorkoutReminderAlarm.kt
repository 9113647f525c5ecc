package com.gartanex.gartanex.data.alarms

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat

import workout.plan.core.data.reminders.alarm.ReminderAlarm
import com.gartanex.gartanex.util.AppPreferences

import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.main.MainActivity

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * BroadcastReceiver subclass handling the workout reminder alarm responsible for giving general motivational messages to the user.
 */
class GeneralWorkoutReminderAlarm : ReminderAlarm() {
    override fun scheduleNext(context: Context) {
        // Cancel existing near-future alarm
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val piIntent = Intent(context, GeneralWorkoutReminderAlarm::class.java)
        // Request code 0 with this same receiver intent matches the alarm set earlier, so cancel
        // removes it and only one alarm is pending.
        val pi = PendingIntent.getBroadcast(context, 0, piIntent, 0)
        am.cancel(pi)

        // Set the start day for the alarms
        val startDate = AppPreferences.reminderDate

        val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        val alarmCal = Calendar.getInstance()
        // The start-date preference holds a dd/MM/yyyy date, today until one is chosen. The parsed
        // date is at midnight.
        alarmCal.time = sdf.parse(startDate)

        // Set the chosen hour and minutes for the alarm
        val startTimeMinuteOfDay = AppPreferences.preferences.getInt("WORKOUT_REMINDER_TIME_PREF", 17 * 60)
        // The preference holds minutes since midnight, e.g. the default 17 * 60 = 1020 gives 17:00
        // and 1050 gives 17:30.
        val hour = startTimeMinuteOfDay / 60
        val minutes = startTimeMinuteOfDay % 60
        alarmCal.set(Calendar.HOUR_OF_DAY, hour)
        alarmCal.set(Calendar.MINUTE, minutes)

        val now = Calendar.getInstance()
        // Advance the time with the set frequency
        val pref = AppPreferences.reminderFrequency()
        // Frequency 4 returns after the cancel above, so no reminder stays scheduled.
        if (pref == 4) {
            return
        } else if (pref == 1) {
            // Steps forward from the start date until the alarm is no earlier than now, keeping
            // its phase, e.g. start 1st at 17:00 with two-day steps and now the 4th at 18:00 gives
            // the 5th at 17:00.
            while (now.timeInMillis > alarmCal.timeInMillis) {
                alarmCal.add(Calendar.DAY_OF_MONTH, 1)
            }
        } else if (pref == 2) {
            while (now.timeInMillis > alarmCal.timeInMillis) {
                alarmCal.add(Calendar.DAY_OF_MONTH, 2)
            }
        } else if (pref == 3) {
            // Shortly after installation, push the first weekly reminder a week forward
            val pInfo = GartaNexApp.instance.packageManager.getPackageInfo(GartaNexApp.instance.packageName, 0)
            val firstInstallTime = pInfo.firstInstallTime
            // Within five minutes of first install, the first weekly reminder is moved one week
            // past the start date.
            if (now.timeInMillis - firstInstallTime < TimeUnit.MINUTES.toMillis(5)) {
                alarmCal.add(Calendar.DAY_OF_MONTH, 7)
            }

            while (now.timeInMillis > alarmCal.timeInMillis) {
                alarmCal.add(Calendar.DAY_OF_MONTH, 7)
            }
        }

        // Schedule the alarm
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Exact wake-up alarm that may also fire while the device is idle; older API levels
            // fall back to setExact or set.
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmCal.timeInMillis, pi)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, alarmCal.timeInMillis, pi)
        } else {
            am.set(AlarmManager.RTC_WAKEUP, alarmCal.timeInMillis, pi)
        }
    }

    /*
     * BroadcastReceiver implementation.
     */

    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return

        val mNotificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id has no effect; the "Workout_Reminder_Channel"
            // id is removed if present.
            mNotificationManager.createNotificationChannel(NotificationChannel("workoutReminder", "Workout Reminder", NotificationManager.IMPORTANCE_HIGH))
            val channel = mNotificationManager.getNotificationChannel("Workout_Reminder_Channel")
            if (channel != null) {
                mNotificationManager.deleteNotificationChannel("Workout_Reminder_Channel")
            }
        }

        val quotes = context.resources.getStringArray(R.array.workout_motivation_quotes)
        // The quotes array must not be empty, as nextInt(0) throws.
        val index = Random().nextInt(quotes.size)
        val message = quotes[index]

        val i = Intent(context, MainActivity::class.java)
        val contentIntent = PendingIntent.getActivity(context, 0, i, 0)
        val mBuilder = NotificationCompat.Builder(context, "workoutReminder")
                .setPriority(Notification.PRIORITY_MAX)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_workoutplan_notification)
                .setContentTitle("Workout reminder")
                .setContentText(message)
                .setTicker("Workout reminder")
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)

        // Fixed id 494 makes each reminder replace the previous one; the routine reminder uses
        // 852.
        mNotificationManager.notify(494, mBuilder.build())

        // Each alarm fires once, so the next one is set here.
        scheduleNext(context)
    }
}
