/*
 * Opens the app's Room database through the application, counts the tables it declares, then
 * writes a workouts row with raw SQL and reads it back through the DAO.
 */
package com.gartanex.gartanex.data.db

import androidx.test.core.app.ApplicationProvider
import com.gartanex.gartanex.GartaNexApp
import org.junit.Assert.assertEquals
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    @Test
    fun opensThroughTheAppWithSixteenTablesAndReadsBackARow() {
        val db = ApplicationProvider.getApplicationContext<GartaNexApp>().database
        val sqlite = db.openHelper.writableDatabase
        // Android's metadata table, Room's master table and sqlite_sequence are left out, so only
        // the sixteen app tables are counted.
        val tables = sqlite.query("SELECT count(*) FROM sqlite_master WHERE type = 'table' " +
            "AND name NOT IN ('android_metadata', 'room_master_table', 'sqlite_sequence')").use {
            it.moveToFirst(); it.getInt(0)
        }
        assertEquals(16, tables)

        // Only createDate and name are given, so every other workouts column must accept its
        // default.
        sqlite.execSQL("INSERT INTO workouts (createDate, name) VALUES (?, ?)", arrayOf<Any>(1000L, "Plan A"))
        // Room refuses the main thread, as in the app
        val workout = Executors.newSingleThreadExecutor().submit(Callable { db.workoutDao.getAll() }).get().single()
        assertEquals("Plan A", workout.name)
        // createDate is stored as milliseconds and comes back as a date whose time is 1000.
        assertEquals(1000L, workout.createDate.time)
    }
}
