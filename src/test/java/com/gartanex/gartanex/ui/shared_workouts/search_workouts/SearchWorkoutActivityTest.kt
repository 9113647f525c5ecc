/*
 * Checks the search screen: it opens with a beginner-only WorkoutFilter in its intent as Gson
 * JSON, filters name matches by that filter, and gives the same filter back when the user leaves.
 */
package com.gartanex.gartanex.ui.shared_workouts.search_workouts

import android.app.Activity
import android.content.Intent
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.model.Firebase.WorkoutFilter
import com.gartanex.gartanex.ui.shared_workouts.SharedWorkoutsTesting.newViewModelFactory
import com.gartanex.gartanex.ui.shared_workouts.SharedWorkoutsTesting.publish
import com.gartanex.gartanex.ui.shared_workouts.SharedWorkoutsTesting.signIn
import com.gartanex.gartanex.ui.shared_workouts.SharedWorkoutsTesting.waitFor
import com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts.adapter.SharedWorkoutsAdapter
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchWorkoutActivityTest {

    @Before
    fun setUp() = newViewModelFactory()

    @Test
    fun findsWorkoutsByNameAndGivesTheFilterBack() {
        signIn()
        publish("Chest day")
        publish("Leg day")
        publish("Chest for pros", WorkoutFilter.ADVANCED)
        // Of the three workouts, "Leg day" fails the name and "Chest for pros" fails the filter,
        // so only "Chest day" may remain. The lower-case query shows that the match ignores case.
        val filter = WorkoutFilter(difficulty = setOf(WorkoutFilter.BEGINNER))
        val intent = Intent().putExtra(SearchWorkoutActivity.extraFilter, Gson().toJson(filter))
        val activity = Robolectric.buildActivity(SearchWorkoutActivity::class.java, intent).setup().get()
        // The toolbar menu can be built after setup returns, so the test waits for the search
        // item.
        waitFor { activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search) != null }

        val search = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        // true submits the query, as pressing search would.
        search.setQuery("chest", true)
        val adapter = activity.findViewById<RecyclerView>(R.id.sharedWorkouts).adapter as SharedWorkoutsAdapter
        waitFor { adapter.items.map { it.workoutName } == listOf("Chest day") }

        // Back returns RESULT_OK with the filter serialised again, equal to the one passed in.
        activity.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(filter, Gson().fromJson(shadowOf(activity).resultIntent.getStringExtra(SearchWorkoutActivity.extraFilter),
            WorkoutFilter::class.java))
    }
}
