/*
 * Reminds the user of the next workout routine through a self-rearming exact alarm. scheduleNext
 * reads every routine schedule from the database on the io scheduler. It uses nextReminderTime to
 * pick the schedule that comes soonest, saves that routine's name in preferences and sets one
 * alarm for it. When the alarm fires, onReceive shows a notification built from the saved name and
 * then calls scheduleNext again. The preference "ALARM_ROUTINE_REMINDER_NAME_PREF" is the only
 * state shared between the two methods, so the name shown is the one saved when the alarm was set.
 */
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

import io.reactivex.Completable

import workout.plan.core.data.reminders.alarm.ReminderAlarm
import workout.plan.core.data.database.entities.schedules.RoutineSchedule
import com.gartanex.gartanex.util.AppPreferences
import com.gartanex.gartanex.util.SchedulerProvider

import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.main.MainActivity

import java.util.Calendar

/**
 * Alarm class in charge of showing a notification reminding the user
 * of the next scheduled workout routine.
 */
class RoutineReminderAlarm : ReminderAlarm() {
    override fun scheduleNext(context: Context) {
        // Cancel existing near-future alarm
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val piIntent = Intent(context, RoutineReminderAlarm::class.java)
        // The cancel matches any alarm set earlier with this same intent and request code 0. A
        // previous reminder is therefore dropped even when no new one is set below.
        val pi = PendingIntent.getBroadcast(context, 0, piIntent, 0)
        am.cancel(pi)

        // Obtain the next alarm schedule that needs to happen
        val handleScheduleLookupObservable = Completable.create {

            val scheduleRepository = GartaNexApp.instance.database.scheduleDao
            val schedules = scheduleRepository.schedules()

            // With no schedules, the lookup ends without setting an alarm. Because of the cancel
            // above, no routine reminder stays pending.
            if (schedules.isEmpty()) {
                it.onComplete()
                return@create
            }

            val now = Calendar.getInstance()
            // Works at whole-minute precision, like nextReminderTime. For example, at 17:00:30 a
            // 17:00 schedule counts as now and is moved a week ahead, so the alarm that just fired
            // is not picked again.
            now.set(Calendar.SECOND, 0)
            now.set(Calendar.MILLISECOND, 0)

            // Pick the schedule whose next reminder comes first
            val schedule = schedules
                    .minBy {
                        // Each gap lies in (0, one week]. For example, at Monday 10:00, a Monday
                        // 09:00 schedule is about 6 days 23 hours away and a Wednesday 18:00
                        // schedule is 2 days 8 hours away, so Wednesday wins.
                        val time = nextReminderTime(now, it)
                        time.timeInMillis - now.timeInMillis
                    }

            // minBy returns the schedule itself, so its time is computed again here.
            val nextAlarmTime = nextReminderTime(now, schedule)
            val routineId = schedule.routineId

            // Save the routine name in the preferences
            val routineNameLookup = GartaNexApp.instance.database.routineDao
            // A routine with no name is stored as an empty string, and the notification then reads
            // "It's time for ."
            val routineName: String = routineNameLookup.getName(routineId) ?: ""
            AppPreferences.preferences.edit()
                    .putString("ALARM_ROUTINE_REMINDER_NAME_PREF", routineName).apply()

            // setExactAndAllowWhileIdle fires even in Doze. Older API levels fall back to
            // setExact, then to the plain set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarmTime.timeInMillis, pi)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                am.setExact(AlarmManager.RTC_WAKEUP, nextAlarmTime.timeInMillis, pi)
            } else {
                am.set(AlarmManager.RTC_WAKEUP, nextAlarmTime.timeInMillis, pi)
            }

            it.onComplete()
        }.subscribeOn(SchedulerProvider.ioScheduler())

        // Subscribes with no handlers, so scheduleNext returns before the lookup and the alarm
        // setting have finished.
        handleScheduleLookupObservable.subscribe()
    }

    /*
     * BroadcastReceiver implementation.
     */

    override fun onReceive(context: Context?, intent: Intent?) {
        context ?: return

        // Reads the name saved by the scheduleNext call that set this alarm.
        val routineName  = AppPreferences.preferences.getString("ALARM_ROUTINE_REMINDER_NAME_PREF", "")!!

        val mNotificationManager = context
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Makes sure the "workoutReminder" channel exists, then removes the channel with id
            // "Workout_Reminder_Channel" if one is present.
            mNotificationManager.createNotificationChannel(NotificationChannel("workoutReminder", "Workout Reminder", NotificationManager.IMPORTANCE_HIGH))
            val channel = mNotificationManager.getNotificationChannel("Workout_Reminder_Channel")
            if (channel != null) {
                mNotificationManager.deleteNotificationChannel("Workout_Reminder_Channel")
            }
        }

        val message = "It's time for $routineName. Enjoy your workout!!"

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

        // The fixed id 852 means a new routine reminder replaces one still showing. It differs
        // from the 494 used by GeneralWorkoutReminderAlarm, so the two reminders never replace
        // each other.
        mNotificationManager.notify(852, mBuilder.build())

        // Rearms the chain, since each alarm covers only one reminder.
        scheduleNext(context)
    }

    /**
     * Maps schedule.day (0 = Sunday through 6 = Saturday) and minuteOfDay onto the current week.
     * For example, minuteOfDay 1050 gives 17:30.
     */
    private fun nextReminderTime(now: Calendar, schedule: RoutineSchedule) : Calendar {
        val scheduleCal = Calendar.getInstance()
        // Set day value
        val dayOfWeek = when (schedule.day) {
            // Sunday
            0 -> Calendar.SUNDAY
            // Monday
            1 -> Calendar.MONDAY
            // Tuesday
            2 -> Calendar.TUESDAY
            // Wednesday
            3 -> Calendar.WEDNESDAY
            // Thursday
            4 -> Calendar.THURSDAY
            // Friday
            5 -> Calendar.FRIDAY
            // Saturday
            6 -> Calendar.SATURDAY
            else -> 0
        }
        // The day resolves within the current calendar week, whose first day depends on the
        // locale. The result can therefore fall before now.
        scheduleCal.set(Calendar.DAY_OF_WEEK, dayOfWeek)

        // Set time value
        val minute = schedule.minuteOfDay
        val hour = minute / 60
        val minutes = minute % 60
        scheduleCal.set(Calendar.HOUR_OF_DAY, hour)
        scheduleCal.set(Calendar.MINUTE, minutes)
        scheduleCal.set(Calendar.SECOND, 0)
        scheduleCal.set(Calendar.MILLISECOND, 0)

        // A time equal to now also counts as past, so the result is always strictly after now and
        // at most one week ahead.
        if (scheduleCal.timeInMillis <= now.timeInMillis) {
            scheduleCal.add(Calendar.WEEK_OF_YEAR, 1)
        }

        return scheduleCal
    }
}
