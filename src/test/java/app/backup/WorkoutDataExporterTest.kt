/*
 * Seeds the app's Room database with raw SQL and runs the data exporter on it. The exported map is
 * checked in three ways: each list holds one entity per seeded row, links between entities use the
 * exported ids instead of the seeded ones, and the result is null when no routine exists. Each
 * export runs on its own single thread while the test waits for the result.
 */
package app.backup

import androidx.test.core.app.ApplicationProvider
import com.gartanex.gartanex.GartaNexApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class WorkoutDataExporterTest {
    private val database = ApplicationProvider.getApplicationContext<GartaNexApp>().database

    // Room refuses the main thread, as in the app
    private fun export() = Executors.newSingleThreadExecutor().submit(Callable {
        // Each call gets a new empty list. get blocks until the export returns and rethrows any
        // failure wrapped in ExecutionException.
        WorkoutDataExporter(database).exportAllData(ArrayList())
    }).get()

    /**
     * Values are passed as bound arguments, so strings and numbers need no quoting.
     */
    private fun insert(sql: String, vararg values: Any) = database.openHelper.writableDatabase.execSQL(sql, values)

    @Test
    fun everyTableIsExportedWithNewIdsAndRewrittenParentLinks() {
        insert("INSERT INTO routines (id, name, position) VALUES (?, ?, ?)", 7, "Legs", 0)
        insert("INSERT INTO exercises (id, routineId, name, position, muscle, type, color, notes, rest, linkId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            3, 7, "Squat", 0, "legs", 0, 0, "", 90, -1)
        // The -1 in count, distance and duration is expected to come out as null in the exported
        // set, while weight 80 and reps 5 pass through unchanged.
        insert("INSERT INTO sets (exerciseId, position, weight, count, reps, distance, duration) VALUES (?, ?, ?, ?, ?, ?, ?)", 3, 0, 80f, -1, 5, -1f, -1)
        insert("INSERT INTO routines_reminders (routineId, time, dayOfWeek) VALUES (?, ?, ?)", 7, 480, 2)
        insert("INSERT INTO body_metrics (date, weight, bodyFat) VALUES (?, ?, ?)", 1000L, 81f, 18.5f)
        insert("INSERT INTO workouts_players_history (date, length, exerciseCount, routineName) VALUES (?, ?, ?, ?)", 2000L, 3600L, 1, "Legs")
        insert("INSERT INTO exercises_players_history (date, id, name, muscle, type, color, notes, rest, linkId, position) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            2000L, 3, "Squat", "legs", 0, 0, "", 90, -1, 0)
        insert("INSERT INTO sets_players_history (id, date, exerciseId, position, count, weight, reps, distance, duration) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)",
            1, 2000L, 3, 0, -1, 80f, 5, -1f, -1)

        val data = export()!!
        fun entity(key: String) = (data[key] as List<*>).single() as Map<*, *>

        val routine = entity("routineEntities")
        // The export must hold exactly one plan entity, even though no plan row is seeded, and the
        // routine must point at that plan's id.
        assertEquals(entity("workoutPlanEntities")["id"], routine["workoutPlanId"])
        assertEquals(routine["id"], entity("exerciseEntities")["routineId"])
        assertEquals(routine["id"], entity("routineReminderEntities")["routineId"])
        // The set's id is left out of the comparison because only its links and values are
        // checked.
        assertEquals(mapOf("exerciseId" to entity("exerciseEntities")["id"], "position" to 0, "weight" to 80f, "count" to null,
            "reps" to 5, "distance" to null, "duration" to null), entity("setEntities") - "id")
        assertEquals(18.5f, entity("bodyMetricEntities")["fatPercentage"])
        // History rows are seeded linked only by date 2000 and exercise id 3; the export must
        // express those links with its own ids.
        assertEquals(entity("workoutHistoryEntities")["id"], entity("exerciseHistoryEntities")["workoutHistoryId"])
        assertEquals(entity("exerciseHistoryEntities")["id"], entity("setHistoryEntities")["exerciseHistoryId"])
    }

    @Test
    fun aHistoryPhotoLinksToItsExerciseHistoryRow() {
        insert("INSERT INTO routines (id, name, position) VALUES (?, ?, ?)", 7, "Legs", 0)
        insert("INSERT INTO workouts_players_history (date, length, exerciseCount, routineName) VALUES (?, ?, ?, ?)", 2000L, 3600L, 1, "Legs")
        insert("INSERT INTO exercises_players_history (date, id, name, muscle, type, color, notes, rest, linkId, position) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            2000L, 3, "Squat", "legs", 0, 0, "", 90, -1, 0)
        // The photo names its exercise by history date 2000 and exercise id 3, and must be tied to
        // the single exported exercise history row.
        insert("INSERT INTO exercise_photos_player_history (id, date, exerciseId, photoUrl) VALUES (?, ?, ?, ?)", 1, 2000L, 3, "squat.jpg")

        val data = export()!!
        val photo = (data["exerciseHistoryPhotoEntities"] as List<*>).single() as Map<*, *>
        assertEquals(((data["exerciseHistoryEntities"] as List<*>).single() as Map<*, *>)["id"], photo["exerciseHistoryId"])
    }

    @Test
    fun withoutRoutinesNothingIsExported() {
        insert("INSERT INTO body_metrics (date, weight, bodyFat) VALUES (?, ?, ?)", 1000L, 81f, 18.5f)

        // A body metric alone is not enough: with no routines the export returns null instead of a
        // map.
        assertNull(export())
    }
}
