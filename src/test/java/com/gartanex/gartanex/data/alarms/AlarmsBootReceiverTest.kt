/*
 * Checks that the general workout reminder is scheduled on the AlarmManager shadow, once after a
 * boot broadcast and once by calling the alarm directly. In the second case the daily trigger must
 * keep its hour of day across a time zone's offset change. The boot test routes RxJava's io
 * scheduler onto one executor so it can wait for that work to finish. tearDown resets the plugins
 * and stops the executor.
 */
package com.gartanex.gartanex.data.alarms

import android.app.AlarmManager
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.util.AppPreferences
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class AlarmsBootReceiverTest {
    /**
     * It has a single thread, so waiting on an empty task that was submitted after the others
     * proves all earlier io work has run.
     */
    private val io = Executors.newSingleThreadExecutor()

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        io.shutdown()
    }

    @Test
    fun bootSetsTheGeneralReminderAgain() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from(io) }
        val app = ApplicationProvider.getApplicationContext<GartaNexApp>()
        // This recurrence setting must lead to exactly one alarm, for the general reminder.
        AppPreferences.recurrenceOption = 2

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Idling the main looper delivers the broadcast. Waiting on the executor then drains the
        // io work the receiver starts.
        shadowOf(Looper.getMainLooper()).idle()
        io.submit {}.get()

        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        assertEquals(listOf(GeneralWorkoutReminderAlarm::class.java.name),
            alarms.map { shadowOf(it.operation).savedIntent.component!!.className })
    }

    @Test
    fun aDailyReminderKeepsItsTimeOfDayAcrossAClockChange() {
        // The JVM default zone is shared with later tests, so it is saved here and restored in
        // finally.
        val zone = TimeZone.getDefault()
        // Istanbul moved its clocks an hour forward on 27 March 2016 and has kept them there
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"))
        try {
            val app = ApplicationProvider.getApplicationContext<GartaNexApp>()
            AppPreferences.recurrenceOption = 1
            AppPreferences.reminderDate = "01/03/2016"

            GeneralWorkoutReminderAlarm().scheduleNext(app)

            val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single()
            // The trigger time is read back in the same default zone, and its hour must be 17.
            assertEquals(17, Calendar.getInstance().apply { timeInMillis = alarm.triggerAtMs }.get(Calendar.HOUR_OF_DAY))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
