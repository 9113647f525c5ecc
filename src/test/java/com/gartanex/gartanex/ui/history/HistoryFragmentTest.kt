/*
 * Exercises the history screen end to end against the real database, using the test helpers
 * saveWorkout, showFragment, waitUntil and clickRow. Each test first writes workouts, then drives
 * the screen, and checks both the views and the tables. The first test checks the workouts list,
 * the period filter, the details activity and the delete flow. The second checks the exercise
 * tab's search and its per-exercise timeline. The third checks that a pie chart with many distinct
 * muscles keeps one slice per muscle. The rows and workoutCount helpers read counts straight from
 * the database so the tests can verify deletes.
 */
package com.gartanex.gartanex.ui.history

import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.DAY
import com.gartanex.gartanex.ui.Played
import com.gartanex.gartanex.ui.clickRow
import com.gartanex.gartanex.ui.history.history_details_exercise.HistoryExerciseDetailsActivity
import com.gartanex.gartanex.ui.history.history_details_workout.HistoryWorkoutDetailsActivity
import com.gartanex.gartanex.ui.newViewModelFactory
import com.gartanex.gartanex.ui.saveWorkout
import com.gartanex.gartanex.ui.showFragment
import com.gartanex.gartanex.ui.waitUntil
import com.github.mikephil.charting.charts.PieChart
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HistoryFragmentTest {
    /**
     * One minute before the test starts, so the workout never lies in the future. The same value
     * is also the workout's date, used as its key in the details intent extra and in the delete
     * check.
     */
    private val now = System.currentTimeMillis() - 60_000

    @Test
    fun savedWorkoutIsListedFilteredByPeriodAndOpensItsDetailsWhereDeleteRemovesIt() {
        // "Chest" and "chest" differ only in letter case, and the chart assertion below expects
        // them to count as one muscle.
        saveWorkout(now, "Push day", 1500, Played("Bench press", "Chest"), Played("Dips", "chest"), Played("Row", "Back"))
        // 800 days back is more than two years before now, so the "this year" period can never
        // include it.
        saveWorkout(now - 800 * DAY, "Old legs", 3000, Played("Squat", "Legs"))
        val host = showFragment(HistoryFragment())
        val list = host.findViewById<RecyclerView>(R.id.historyWorkouts)
        // Before any filter is chosen, both workouts are listed.
        waitUntil { list.adapter!!.itemCount == 2 }

        host.findViewById<Spinner>(R.id.historyPeriod).setSelection(4) // this year
        waitUntil { list.adapter!!.itemCount == 1 }
        list.clickRow(0)
        // The row click only records an intent on the host, so the test builds the details
        // activity from that intent itself.
        val details = Robolectric.buildActivity(HistoryWorkoutDetailsActivity::class.java,
            shadowOf(host).nextStartedActivity).setup().get()
        waitUntil { details.findViewById<TextView>(R.id.routineName).text == "Push day" }
        // A duration of 1500 is 1500 seconds, which is 25 minutes and 0 seconds and is shown as
        // "25:00".
        assertEquals("25:00", details.findViewById<TextView>(R.id.workoutTime).text)
        assertEquals("3", details.findViewById<TextView>(R.id.exerciseCount).text)
        // Two chest exercises and one back exercise
        val slices = details.findViewById<PieChart>(R.id.musclesChart).data!!.dataSet.values
        // The order of the expected values follows the slice order: 2 for the merged chest group,
        // then 1 for back.
        assertEquals(listOf(2f, 1f), slices.map { it.y })

        // Delete asks for confirmation first; only the dialog's positive button removes the
        // workout.
        shadowOf(details).clickMenuItem(R.id.delete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Only "Old legs" should remain, so the count falls from 2 to 1.
        waitUntil { workoutCount() == 1 }
        assertTrue(details.isFinishing)
        // The played exercises saved under this date must be removed together with the workout
        // row.
        assertEquals(0, rows("SELECT count(*) FROM exercises_players_history WHERE date = $now"))
    }

    @Test
    fun exerciseSearchOpensItsTimelineNarrowedByDate() {
        // Bench press appears in both workouts; Dips appears only in the recent one.
        saveWorkout(now, "Push day", 1500, Played("Bench press", "Chest", count = 4), Played("Dips", "Chest"))
        saveWorkout(now - 800 * DAY, "Old push", 1500, Played("Bench press", "Chest"))
        val host = showFragment(HistoryFragment())
        host.findViewById<TabLayout>(R.id.historyTabs).getTabAt(1)!!.select()
        // The search text is upper case while the name is not, so the match must ignore letter
        // case.
        host.findViewById<EditText>(R.id.historySearch).setText("BENCH")
        val list = host.findViewById<RecyclerView>(R.id.historyExercises)
        // Only Bench press matches, and it is listed once even though it appears in two workouts.
        waitUntil { list.adapter!!.itemCount == 1 }
        list.clickRow(0)

        val timeline = Robolectric.buildActivity(HistoryExerciseDetailsActivity::class.java,
            shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("Bench press", timeline.findViewById<TextView>(R.id.exerciseName).text)
        val items = timeline.findViewById<RecyclerView>(R.id.exerciseHistoryTimeline)
        // One timeline entry per workout containing the exercise: the recent one and the
        // 800-day-old one.
        waitUntil { items.adapter!!.itemCount == 2 }
        val filter = timeline.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.filterSpinner).actionView as Spinner
        filter.setSelection(4) // this year
        // The filter leaves only the recent workout.
        waitUntil { items.adapter!!.itemCount == 1 }
    }

    @Test
    fun aWorkoutOfMoreMusclesThanColorsShowsASliceForEach() {
        newViewModelFactory()
        // Ten exercises, each on a different muscle, give ten distinct muscle groups for the
        // chart.
        saveWorkout(now, "Full body", 1500, *Array(10) { Played("Exercise $it", "Muscle $it") })
        val details = Robolectric.buildActivity(HistoryWorkoutDetailsActivity::class.java,
            Intent().putExtra(HistoryWorkoutDetailsActivity.getDateExtraKey(), now)).setup().get()
        val chart = details.findViewById<PieChart>(R.id.musclesChart)
        waitUntil { chart.data != null }
        // Every muscle must get its own slice, even with more muscles than the chart has colours.
        assertEquals(10, chart.data!!.dataSet.values.size)
    }

    /**
     * Runs a query and returns the integer in the first column of the first row; use closes the
     * cursor afterwards.
     */
    private fun rows(sql: String) = GartaNexApp.instance.database.openHelper.readableDatabase.query(sql)
        .use { it.moveToFirst(); it.getInt(0) }

    private fun workoutCount() = rows("SELECT count(*) FROM workouts_players_history")
}
