/*
 * Checks the statistics fragment through the shared UI helpers. A user who is not pro gets the
 * locked view and the host records one statistics request. A pro user sees totals over two saved
 * workouts and an exercise's details chart.
 */
package com.gartanex.gartanex.ui.statistics

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.DAY
import com.gartanex.gartanex.ui.Played
import com.gartanex.gartanex.ui.clickRow
import com.gartanex.gartanex.ui.saveWorkout
import com.gartanex.gartanex.ui.showFragment
import com.gartanex.gartanex.ui.statistics.statistics_exercise_details.ExerciseStatisticsDetails
import com.gartanex.gartanex.ui.waitUntil
import com.github.mikephil.charting.charts.LineChart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StatisticsFragmentTest {

    @Test
    fun nonProUserIsOfferedTheUpgrade() {
        val host = showFragment(StatisticsFragment())
        // The host counts requests: one here, and none for the pro user below.
        assertEquals(1, host.statisticsRequests)
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.statisticsLocked).visibility)
        assertEquals(View.GONE, host.findViewById<View>(R.id.statisticsContent).visibility)
    }

    @Test
    fun proUserSeesTotalsOfTwoWorkoutsAndAnExercisesStatistics() {
        GartaNexApp.instance.repository.proUser.value = true // pro, for this test only
        val now = System.currentTimeMillis()
        // Workout A lasts 600 s and B lasts 1200 s; Bench press is in both, Squat only in A.
        saveWorkout(now - 2 * DAY, "A", 600, Played("Bench press", "Chest", count = 3, reps = 10, weight = 50f),
            Played("Squat", "Legs"))
        saveWorkout(now - DAY, "B", 1200, Played("Bench press", "Chest", count = 2, reps = 5, weight = 60f))
        val host = showFragment(StatisticsFragment())
        val text = { id: Int -> host.findViewById<TextView>(id).text.toString() }
        // The totals and the muscle counts load apart
        waitUntil { text(R.id.totalWorkouts) == "2" && text(R.id.muscleCounts).isNotEmpty() }
        assertEquals(0, host.statisticsRequests)
        // 600 + 1200 = 1800 s, shown as 30:00; over 2 workouts the average is 900 s, or 15:00.
        // Exercises count 2 + 1 = 3, and muscles give Chest 2 (Bench press twice) and Legs 1.
        assertEquals("30:00", text(R.id.totalTime))
        assertEquals("15:00", text(R.id.averageTime))
        assertEquals("3", text(R.id.totalExercises))
        assertEquals("Chest: 2\nLegs: 1", text(R.id.muscleCounts))

        host.findViewById<RecyclerView>(R.id.statisticsExercises).clickRow(0) // Bench press
        // The click starts the details screen; its intent is taken from the host and built into a
        // real activity.
        val details = Robolectric.buildActivity(ExerciseStatisticsDetails::class.java,
            shadowOf(host).nextStartedActivity).setup().get()
        val chart = details.findViewById<LineChart>(R.id.lineChart)
        waitUntil { chart.data != null }
        // 3 x 10 at 50 and 2 x 5 at 60
        assertEquals("5", details.findViewById<TextView>(R.id.totalDataFirst).text)
        // Reps: 3 × 10 + 2 × 5 = 40.
        assertEquals("40", details.findViewById<TextView>(R.id.totalDataSecond).text)
        // Volume: 3 × 10 × 50 + 2 × 5 × 60 = 1500 + 600 = 2100, shown as a float.
        assertEquals("2100.0", details.findViewById<TextView>(R.id.totalDataThird).text)
        assertEquals(listOf(50f, 60f), chart.data!!.dataSets[0].values.map { it.y }) // max weight, oldest first
    }
}
