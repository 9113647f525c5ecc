package com.gartanex.gartanex.ui

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.statistics.StatisticsFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Hosts a drawer fragment as the main screen does, and counts the upgrade requests it receives. */
class FragmentHost : AppCompatActivity(), StatisticsFragment.StatisticsListener {
    var statisticsRequests = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onStatisticsRequested() {
        statisticsRequests++
    }

    override fun onContactRequested() {}
}

fun showFragment(fragment: Fragment): FragmentHost {
    // The view model factory keeps the first test's application for good: let it take this test's one
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    return Robolectric.buildActivity(FragmentHost::class.java).setup().get()
        .also { it.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow() }
}

/** Lets the database threads and the main looper run until [check] holds (3 s at most). */
fun waitUntil(check: () -> Boolean) {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (check()) return
        Thread.sleep(10)
    }
    throw AssertionError("not reached in 3 s")
}

fun RecyclerView.clickRow(position: Int) {
    waitUntil { findViewHolderForAdapterPosition(position) != null }
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}

/** An exercise the player saved, with one set row. */
class Played(val name: String, val muscle: String, val count: Int = 3, val reps: Int = 10, val weight: Float = 50f)

/** Writes a finished workout into the history tables, as the player's finish does. */
fun saveWorkout(date: Long, routine: String, length: Int, vararg exercises: Played) {
    val db = GartaNexApp.instance.database.openHelper.writableDatabase
    db.execSQL("INSERT INTO workouts_players_history (date, length, exerciseCount, routineName) VALUES (?, ?, ?, ?)",
        arrayOf<Any>(date, length, exercises.size, routine))
    exercises.forEachIndexed { i, e ->
        db.execSQL("INSERT INTO exercises_players_history (date, id, name, muscle, type, color, notes, rest, linkId, position) " +
            "VALUES (?, ?, ?, ?, 0, 0, '', 60, -1, ?)", arrayOf<Any>(date, i + 1, e.name, e.muscle, i))
        db.execSQL("INSERT INTO sets_players_history (id, date, exerciseId, position, count, weight, reps, distance, duration) " +
            "VALUES (1, ?, ?, 0, ?, ?, ?, 0, 0)", arrayOf<Any>(date, i + 1, e.count, e.weight, e.reps))
    }
}

const val DAY = 24 * 3600 * 1000L
