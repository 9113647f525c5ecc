/*
 * Robolectric tests that drive the workout reminders screen by clicking its views, then check the
 * alarm it schedules and the notification its receiver posts when that alarm fires. Setup moves
 * the Rx io scheduler onto one executor thread. settle() waits on that thread before running the
 * main looper, so each step's background work ends before the next check. Alarms are found by the
 * receiver class their PendingIntent targets, and notifications by id.
 */
package com.gartanex.gartanex.ui.workout_reminders

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.alarms.GeneralWorkoutReminderAlarm
import com.gartanex.gartanex.data.alarms.RoutineReminderAlarm
import com.gartanex.gartanex.ui.newViewModelFactory
import com.gartanex.gartanex.ui.sql
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowTimePickerDialog
import workout.plan.core.data.database.entities.schedules.RoutineSchedule
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class WorkoutRemindersActivityTest {
    private val app get() = ApplicationProvider.getApplicationContext<GartaNexApp>()
    /**
     * One thread runs io tasks in submit order, so an empty task queued last finishes after all
     * earlier work.
     */
    private val io = Executors.newSingleThreadExecutor()

    @Before
    fun setUp() {
        // Room refuses the main thread: io work runs on one thread that the test can wait for
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(io) }
        newViewModelFactory()
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        io.shutdown()
    }

    /** Waits for the io work, then lets the main thread run and lay out. */
    private fun settle() = repeat(2) {
        // Main-thread work run in the first round can queue more io work, and the second round
        // waits for that too.
        io.submit {}.get()
        // idleFor moves the paused main looper's clock 100 ms ahead, so posts delayed up to then
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun openScreen() = Robolectric.buildActivity(WorkoutRemindersActivity::class.java,
        Intent(app, WorkoutRemindersActivity::class.java)).setup().get()

    /**
     * single throws unless exactly one scheduled alarm targets that receiver, so a doubled or
     * missing alarm fails.
     */
    private fun alarmOf(receiver: Class<*>): ShadowAlarmManager.ScheduledAlarm =
        shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
            .single { shadowOf(it.operation).savedIntent.component!!.className == receiver.name }

    private fun notificationText(id: Int): String =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(id)
            .extras.getString(Notification.EXTRA_TEXT)!!

    @Test
    fun generalReminderOnDailyAtATimeSetsTheNextSuchAlarmAndPostsAQuote() {
        val activity = openScreen()
        activity.findViewById<Switch>(R.id.generalReminderSwitch).performClick()
        settle()
        activity.findViewById<RecyclerView>(R.id.reminderRecurrenceRecycler).getChildAt(0).performClick()
        activity.findViewById<android.view.View>(R.id.generalReminderTime).performClick()
        val picker = ShadowTimePickerDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(7, 30)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()

        // The next 07:30 from now: at 09:00 today's 07:30 has passed and it moves to tomorrow; at
        // 06:00 it stays today.
        val expected = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 7); set(Calendar.MINUTE, 30); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            if (timeInMillis < System.currentTimeMillis()) add(Calendar.DAY_OF_MONTH, 1)
        }
        val alarm = alarmOf(GeneralWorkoutReminderAlarm::class.java)
        assertEquals(expected.timeInMillis, alarm.triggerAtTime)

        // Fires the alarm's PendingIntent; idling the main looper then lets its receiver run and
        // post the notification.
        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        // Any entry of the quotes array passes, since no one quote is fixed.
        assertTrue(app.resources.getStringArray(R.array.workout_motivation_quotes).contains(notificationText(494)))
    }

    @Test
    fun routineReminderOnAWeekdayIsStoredSchedulesThatDayAndNamesTheRoutine() {
        // Seeded before the screen opens, so its routine list loads this row.
        sql("INSERT INTO routines (id, name, position) VALUES (?, ?, ?)", 1L, "Leg day", 0L)
        val activity = openScreen()
        settle()
        val row = activity.findViewById<RecyclerView>(R.id.routinesReminderRecycler).getChildAt(0)
        row.findViewById<Switch>(R.id.routineReminderSwitch).performClick()
        // Day checkbox 3; the assertions below expect it stored as day 3 and alarmed on a
        // Wednesday.
        row.findViewById<LinearLayout>(R.id.routineReminderDays).getChildAt(3).let { (it as CheckBox).performClick() }
        settle()

        // Read on the io thread, as Room refuses the main thread; 17 * 60 = 1020 is 17:00 in
        // minutes.
        assertEquals(listOf(RoutineSchedule(1L, 3, 17 * 60)), io.submit(Callable { app.database.scheduleDao.schedules() }).get())
        val alarm = alarmOf(RoutineReminderAlarm::class.java)
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        assertEquals(Calendar.WEDNESDAY, at.get(Calendar.DAY_OF_WEEK))
        assertEquals(17, at.get(Calendar.HOUR_OF_DAY))
        // The next Wednesday 17:00 is at most a week ahead: on a Wednesday at 18:00 it is six days
        // and 23 hours away.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() && alarm.triggerAtTime - System.currentTimeMillis() <= 7 * 86_400_000L)

        alarm.operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("It's time for Leg day. Enjoy your workout!!", notificationText(852))
    }
}
