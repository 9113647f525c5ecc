/*
 * Turns the app's database contents into plain maps with string keys for export. Every numeric
 * database id is replaced with a fresh random UUID string, and parent references are rewritten to
 * match. exportAllData drives the process: it collects the current plan from the DAO tables, the
 * saved workouts from the query sources, body metrics and workout history, then joins them into
 * one map of entity lists. Each collector loads whole tables, then walks parents before children,
 * filling id and position maps that the child steps read, so the steps inside a collector must
 * keep their order. The caller's logger list receives a progress message before each step.
 */
package app.backup

import com.gartanex.gartanex.data.db.AppDatabase
import java.util.Date
import java.util.UUID

/**
 * Holds only the database handle and keeps no state between calls, so each export reads fresh
 * tables and generates new UUIDs, and two exports of the same data get different ids.
 */
class WorkoutDataExporter(
    val database: AppDatabase,
) {
    /**
     * Returns null when the plain routine table is empty, before any other table is read.
     * Otherwise it returns one map holding the six workout-plan entity lists, bodyMetricEntities
     * and the four history lists. Progress text is appended to migrationLogger in call order, so
     * if a lookup throws, the last message shows how far the export got.
     */
    fun exportAllData(migrationLogger: MutableList<String>): Map<String, Any>? {
        migrationLogger.add("Getting Data from DB")
        // An empty routine table aborts the whole export, so saved workouts, body metrics and
        // history are never exported on their own.
        val workoutPlanData = collectWorkoutPlan(migrationLogger) ?: return null
        migrationLogger.add("Getting workout savings")
        val workoutSavingsData = collectWorkoutSavings(migrationLogger)
        migrationLogger.add("Getting body metrics")
        val bodyMetricsData = collectBodyMetrics(migrationLogger)

        migrationLogger.add("Getting workout history")
        val workoutHistoryData = collectWorkoutHistory(migrationLogger)

        // Current plan entities first, followed by the saved workouts' entities
        val resultData = buildMap {
            // Both collectors return the same six keys, so the !! lookup always finds a list. For
            // example, two current routines plus three saved ones give a routineEntities list of
            // five.
            workoutPlanData.forEach { (key, value) ->
                put(key, value + workoutSavingsData[key]!!)
            }
        }
        migrationLogger.add("Returning all data")
        // Map plus keeps the right-hand value on a duplicate key, but the body metric and history
        // keys differ from the six plan keys, so nothing is overwritten here.
        return resultData + mapOf("bodyMetricEntities" to bodyMetricsData) + workoutHistoryData
    }

    /**
     * Builds the single current plan from the plain DAO tables and returns null if there are no
     * routines. Routines are walked first to fill routineNewIds and zeroed exercise counters.
     * Exercises come next, filling exerciseNewIds and their set and photo counters. Photos, sets
     * and reminders then look up those maps, so moving a step ahead of its parent would make its
     * !! lookups throw.
     */
    fun collectWorkoutPlan(
        migrationLogger: MutableList<String>,
    ): Map<String, List<Any?>>? {

        //Read current data
        migrationLogger.add("Reading all routines")
        val routines = database.routineDao.getAll()
        if (routines.isEmpty()) {
            migrationLogger.add("Routine list is empty")
            return null
        }

        migrationLogger.add("Getting all exercises")
        val exercises = database.exerciseDao.getAll()
        migrationLogger.add("Getting all sets")
        val sets = database.exerciseSetDao.getAll()
        migrationLogger.add("Getting all photos")
        val exercisePhotos = database.exercisePhotoDao.getAll()
        migrationLogger.add("Getting all routine reminders")
        val routineReminders = database.scheduleDao.schedules()

        //Get curr workout plan
        migrationLogger.add("Creating curr workout plan map")
        // The current plan has no database row of its own, so it gets a generated id, the export
        // time in epoch milliseconds and a fixed name, and every current routine is attached to
        // it.
        val currentWorkoutPlanId = UUID.randomUUID().toString()
        val currentWorkoutPlanData = mapOf(
            "id" to currentWorkoutPlanId,
            "createDate" to Date().time,
            "name" to "My Workout Plan",
            "isCurrent" to true
        )

        //Init maps
        val routineNewIds = mutableMapOf<Long, String>()
        // Each position counter holds the next free position for a parent id. A child reads the
        // value as its own position and stores value plus one.
        val routineExerciseCount = mutableMapOf<Long, Int>()
        val exerciseNewIds = mutableMapOf<Long, String>()
        val exerciseSetCount = mutableMapOf<Long, Int>()
        val exercisePhotoCount = mutableMapOf<Long, Int>()

        //Work out routine entities
        migrationLogger.add("Creating routine entities list")
        val routinesData = buildList {
            // A routine's position is its index in the getAll result, so the export keeps the
            // order in which the DAO returns routines.
            routines.forEachIndexed { index, routine ->
                val newId = UUID.randomUUID().toString()
                routineNewIds[routine.id] = newId
                routineExerciseCount[routine.id] = 0
                add(
                    mapOf(
                        "id" to newId,
                        "workoutPlanId" to currentWorkoutPlanId,
                        "name" to routine.name,
                        "position" to index,
                    )
                )
            }
        }

        //Work out exercise entities
        migrationLogger.add("Creating exercise entities list")
        val exercisesData = buildList {
            exercises.forEach { exercise ->
                val newId = UUID.randomUUID().toString()
                exerciseNewIds[exercise.id] = newId
                exerciseSetCount[exercise.id] = 0
                exercisePhotoCount[exercise.id] = 0
                // The counter numbers exercises among siblings of the same routine in list order:
                // exercises A, B and C of routine 5 read 0, 1 and 2, leaving the counter at 3. An
                // exercise whose routineId matches no loaded routine makes this !! throw a
                // NullPointerException, which ends the export.
                val position = routineExerciseCount[exercise.routineId]!!
                routineExerciseCount[exercise.routineId] = position + 1

                // exerciseType is the enum ordinal, so reordering the enum constants changes the
                // exported numbers. Sentinel values become null: color 0, null or blank notes,
                // rest of zero or less, and linkId -1 are all exported as missing.
                add(
                    mapOf(
                        "id" to newId,
                        "routineId" to routineNewIds[exercise.routineId]!!,
                        "name" to exercise.name,
                        "position" to position,
                        "muscle" to exercise.muscle,
                        "exerciseType" to exercise.type.ordinal,
                        "color" to exercise.color.takeIf { it != 0 },
                        "notes" to exercise.notes?.takeIf { it.isNotBlank() },
                        "rest" to exercise.rest.takeIf { it > 0 },
                        "linkId" to exercise.linkId.takeIf { it != -1 }
                    )
                )
            }
        }

        //Work out exercise photo entities
        migrationLogger.add("Creating exercise photo entities list")
        val exercisePhotosData = buildList {
            exercisePhotos.forEach { exercisePhoto ->
                val position = exercisePhotoCount[exercisePhoto.exerciseId]!!
                exercisePhotoCount[exercisePhoto.exerciseId] = position + 1

                add(
                    mapOf(
                        "id" to UUID.randomUUID().toString(),
                        "exerciseId" to exerciseNewIds[exercisePhoto.exerciseId]!!,
                        "photoUrl" to exercisePhoto.photoUrl,
                        "position" to position
                    )
                )
            }
        }

        //Work out set entities
        migrationLogger.add("Creating set entities list")
        val setData = buildList {
            sets.forEach { set ->
                val position = exerciseSetCount[set.exerciseId]!!
                exerciseSetCount[set.exerciseId] = position + 1
                add(
                    mapOf(
                        "id" to UUID.randomUUID().toString(),
                        "exerciseId" to exerciseNewIds[set.exerciseId]!!,
                        "position" to position,
                        "weight" to set.weight.takeIf { it > 0 },
                        "count" to set.count.takeIf { it > 0 },
                        "reps" to set.reps.takeIf { it > 0 },
                        "distance" to set.distance.takeIf { it > 0f },
                        "duration" to set.duration.takeIf { it > 0 },
                    )
                )
            }
        }

        //Work out routine reminder entities
        migrationLogger.add("Creating routine reminders entities list")
        // Reminders carry no position; each one is only re-pointed at its routine's new UUID, with
        // minuteOfDay exported as time and day as dayOfWeek.
        val routineRemindersData = buildList {
            routineReminders.forEach { reminder ->
                add(
                    mapOf(
                        "id" to UUID.randomUUID().toString(),
                        "routineId" to routineNewIds[reminder.routineId]!!,
                        "time" to reminder.minuteOfDay,
                        "dayOfWeek" to reminder.day
                    )
                )
            }
        }

        //All Collected
        return mapOf(
            "workoutPlanEntities" to listOf(currentWorkoutPlanData),
            "routineEntities" to routinesData,
            "exerciseEntities" to exercisesData,
            "setEntities" to setData,
            "exercisePhotoEntities" to exercisePhotosData,
            "routineReminderEntities" to routineRemindersData,
        )
    }

    /**
     * Exports saved workouts as non-current plans, reading the query sources rather than the DAOs
     * used for the current plan. Routine and exercise ids are always looked up together with their
     * workout id as a pair, so the same id can appear in different saved workouts without
     * colliding. The steps run in the same parent-before-child order as in collectWorkoutPlan. Any
     * child row whose workout-and-parent pair was not seen earlier throws at its !! lookup.
     */
    fun collectWorkoutSavings(
        migrationLogger: MutableList<String>,
    ): Map<String, List<Any?>> {
        migrationLogger.add("Getting all workouts")
        // Every source is read in full up front, before any entity is built.
        val workouts = database.workoutDao.getAll()
        migrationLogger.add("Getting all routines savings")
        val routines = database.routineQueries.getAll()
        migrationLogger.add("Getting all exercise savings")
        val exercises = database.exerciseQueries.getAll()
        migrationLogger.add("Getting all sets savings")
        val sets = database.setQueries.getAll()
        migrationLogger.add("Getting all exercise photos savings savings")
        val exercisePhotos = database.exercisePhotoQueries.getAll()
        migrationLogger.add("Getting all routine reminders savings")
        val routineReminders = database.routineReminderQueries.getAll()

        // Track counts
        val workoutRoutineCount = mutableMapOf<Long, Int>()
        // Keys are (workoutId, routineId) or (workoutId, exerciseId) pairs. Routine 3 in workout 1
        // and routine 3 in workout 2 therefore get separate counters and separate UUIDs.
        val routineExerciseCount = mutableMapOf<Pair<Long, Long>, Int>()
        val exerciseSetCount = mutableMapOf<Pair<Long, Long>, Int>()
        val exercisePhotoCount = mutableMapOf<Pair<Long, Long>, Int>()

        // Create mappings
        val workoutPlanNewIds = mutableMapOf<Long, String>()
        val routineNewIds = mutableMapOf<Pair<Long, Long>, String>()
        val exerciseNewIds = mutableMapOf<Pair<Long, Long>, String>()

        // Process workouts
        migrationLogger.add("Creating workout plan entities")
        val workoutPlanEntities = buildList {
            workouts.forEach { workout ->
                val workoutPlanId = UUID.randomUUID().toString()
                workoutPlanNewIds[workout.id] = workoutPlanId
                workoutRoutineCount[workout.id] = 0

                // A saved workout keeps its own creation time in epoch milliseconds and is flagged
                // isCurrent false, unlike the generated current plan.
                add(
                    mapOf(
                        "id" to workoutPlanId,
                        "createDate" to workout.createDate.time,
                        "name" to workout.name,
                        "isCurrent" to false
                    )
                )
            }
        }

        // Process routines
        migrationLogger.add("Creating routine entities")
        val routineEntities = buildList {
            routines.forEach { routine ->
                val routineKey = Pair(routine.workoutId, routine.id)
                val routineId = UUID.randomUUID().toString()
                routineNewIds[routineKey] = routineId
                // A routine's position counts up within its own workout in list order, whereas the
                // current plan uses the index in the whole routine list.
                val position = workoutRoutineCount[routine.workoutId]!!
                workoutRoutineCount[routine.workoutId] = position + 1
                routineExerciseCount[routineKey] = 0
                add(
                    mapOf(
                        "id" to routineId,
                        "workoutPlanId" to workoutPlanNewIds[routine.workoutId]!!,
                        "name" to routine.name,
                        "position" to position,
                    )
                )
            }
        }

        // Process exercises
        migrationLogger.add("Creating exercise entities")
        val exerciseEntities = buildList {
            exercises.forEach { exercise ->
                val routineKey = Pair(exercise.workoutId, exercise.routineId)
                val exerciseKey = Pair(exercise.workoutId, exercise.id)
                val exerciseId = UUID.randomUUID().toString()
                exerciseNewIds[exerciseKey] = exerciseId
                exerciseSetCount[exerciseKey] = 0
                exercisePhotoCount[exerciseKey] = 0

                val position = routineExerciseCount[routineKey]!!
                routineExerciseCount[routineKey] = position + 1

                add(
                    mapOf(
                        "id" to exerciseId,
                        "routineId" to routineNewIds[routineKey]!!,
                        "name" to exercise.name,
                        "position" to position,
                        "muscle" to exercise.muscle,
                        "exerciseType" to exercise.type.ordinal,
                        "color" to exercise.color.takeIf { it != 0 },
                        "notes" to exercise.notes?.takeIf { it.isNotBlank() },
                        "rest" to exercise.rest.takeIf { it > 0 },
                        "linkId" to exercise.linkId.takeIf { it != -1 }
                    )
                )
            }
        }

        // Process exercise photos
        migrationLogger.add("Creating exercise photo entities")
        val exercisePhotoEntities = buildList {
            exercisePhotos.forEach { exercisePhoto ->
                val exerciseKey = Pair(exercisePhoto.workoutId, exercisePhoto.exerciseId)
                val position = exercisePhotoCount[exerciseKey]!!
                exercisePhotoCount[exerciseKey] = position + 1

                add(
                    mapOf(
                        "id" to UUID.randomUUID().toString(),
                        "exerciseId" to exerciseNewIds[exerciseKey]!!,
                        "photoUrl" to exercisePhoto.photoUrl,
                        "position" to position
                    )
                )
            }
        }

        // Process sets
        migrationLogger.add("Creating set entities")
        val setEntities = buildList {
            sets.forEach { set ->
                val exerciseKey = Pair(set.workoutId, set.exerciseId)
                val position = exerciseSetCount[exerciseKey]!!
                exerciseSetCount[exerciseKey] = position + 1

                add(
                    mapOf(
                        "id" to UUID.randomUUID().toString(),
                        "exerciseId" to exerciseNewIds[exerciseKey]!!,
                        "position" to position,
                        "weight" to set.weight.takeIf { it > 0 },
                        "count" to set.count.takeIf { it > 0 },
                        "reps" to set.reps.takeIf { it > 0 },
                        "distance" to set.distance.takeIf { it > 0f },
                        "duration" to set.duration.takeIf { it > 0 },
                    )
                )
            }
        }

        // Process routine reminders
        migrationLogger.add("Creating routine reminder entities")
        val routineReminderEntities = buildList {
            routineReminders.forEach { routineReminder ->
                val routineKey = Pair(routineReminder.workoutId, routineReminder.routineId)
                add(
                    mapOf(
                        "id" to UUID.randomUUID().toString(),
                        "routineId" to routineNewIds[routineKey]!!,
                        "time" to routineReminder.time,
                        "dayOfWeek" to routineReminder.dayOfWeek
                    )
                )
            }
        }

        // These are the same six keys that collectWorkoutPlan returns, which the merge in
        // exportAllData relies on.
        return mapOf(
            "workoutPlanEntities" to workoutPlanEntities,
            "routineEntities" to routineEntities,
            "exerciseEntities" to exerciseEntities,
            "setEntities" to setEntities,
            "exercisePhotoEntities" to exercisePhotoEntities,
            "routineReminderEntities" to routineReminderEntities
        )
    }

    /**
     * Exports every body metric with a new UUID, its date in epoch milliseconds, and weight and
     * body fat copied as stored. An empty table gives an empty list.
     */
    fun collectBodyMetrics(
        migrationLogger: MutableList<String>,
    ): List<Any?> {
        migrationLogger.add("Getting all body metrics")
        val bodyMetrics = database.bodyMetricDao.getAll()

        migrationLogger.add("Getting body metrics entities")
        return buildList {
            bodyMetrics.forEach { bodyMetric ->
                add(
                    mapOf(
                        "id" to UUID.randomUUID().toString(),
                        "createDate" to bodyMetric.date.time,
                        "weight" to bodyMetric.weight,
                        "fatPercentage" to bodyMetric.bodyFat,
                    )
                )
            }
        }
    }

    /**
     * Exports workout history. Unlike in the plan collectors, a history row is identified by its
     * date: exercise, photo and set rows refer to it through a Date workoutHistoryId, so exercise
     * history is keyed by the (date, exerciseId) pair. History rows are processed first, then
     * exercises, then photos and sets, each reading the maps filled by the step before.
     */
    fun collectWorkoutHistory(
        migrationLogger: MutableList<String>,
    ): Map<String, List<Any?>> {
        // Fetch all history data
        migrationLogger.add("Getting all workout history")
        val workoutHistories = database.workoutHistoryDao.getAll()
        migrationLogger.add("Getting all exercise players history")
        val exerciseHistories = database.exerciseHistoryDao.getAll()
        migrationLogger.add("Getting all sets players history")
        val setHistories = database.setHistoryDao.getAll()
        migrationLogger.add("Getting exercise photos player history")
        val exercisePhotoHistories = database.exerciseHistoryPhotoDao.getAll()

        // Track counts
        val workoutExerciseCount = mutableMapOf<Date, Int>()
        val exerciseSetCount = mutableMapOf<Pair<Date, Long>, Int>()
        val exercisePhotoCount = mutableMapOf<Pair<Date, Long>, Int>()

        // Create mappings
        val workoutHistoryNewIds = mutableMapOf<Date, String>()
        val exerciseHistoryNewIds = mutableMapOf<Pair<Date, Long>, String>()

        // Process workout history
        migrationLogger.add("Creating workout history entities")
        val workoutHistoryEntities = buildList {
            workoutHistories.forEach { workoutHistory ->
                val workoutHistoryId = UUID.randomUUID().toString()
                // Dates act as unique keys here. A second history row with the same date replaces
                // the earlier UUID in this map and resets that date's exercise counter to 0.
                workoutHistoryNewIds[workoutHistory.date] = workoutHistoryId
                workoutExerciseCount[workoutHistory.date] = 0

                add(
                    mapOf(
                        "id" to workoutHistoryId,
                        "date" to workoutHistory.date.time,
                        "routineName" to workoutHistory.routineName,
                        "length" to workoutHistory.length,
                        "exerciseCount" to workoutHistory.exerciseCount
                    )
                )
            }
        }

        // Process exercise history
        migrationLogger.add("Creating exercise history entities")
        val exerciseHistoryEntities = buildList {
            exerciseHistories.forEach { exerciseHistory ->
                val exerciseKey = Pair(exerciseHistory.workoutHistoryId, exerciseHistory.exerciseId)
                val exerciseHistoryId = UUID.randomUUID().toString()
                exerciseHistoryNewIds[exerciseKey] = exerciseHistoryId
                exerciseSetCount[exerciseKey] = 0
                exercisePhotoCount[exerciseKey] = 0

                // An exercise whose date matches no history row throws here. Otherwise its
                // position counts up per date in list order; for example, three exercises on the
                // same date get 0, 1 and 2.
                val position = workoutExerciseCount[exerciseHistory.workoutHistoryId]!!
                workoutExerciseCount[exerciseHistory.workoutHistoryId] = position + 1

                // exerciseKey.first is the history date, so the parent UUID comes from
                // workoutHistoryNewIds. The remaining fields follow the same sentinel-to-null
                // rules as plan exercises.
                add(
                    mapOf(
                        "id" to exerciseHistoryId,
                        "workoutHistoryId" to workoutHistoryNewIds[exerciseKey.first]!!,
                        "name" to exerciseHistory.name,
                        "position" to position,
                        "muscle" to exerciseHistory.muscle,
                        "exerciseType" to exerciseHistory.type.ordinal,
                        "color" to exerciseHistory.color.takeIf { it != 0 },
                        "notes" to exerciseHistory.notes?.takeIf { it.isNotBlank() },
                        "rest" to exerciseHistory.rest.takeIf { it > 0 },
                        "linkId" to exerciseHistory.linkId.takeIf { it != -1 }
                    )
                )
            }
        }

        // Process exercise photo history
        migrationLogger.add("Creating exercise history photo entities")
        val exerciseHistoryPhotoEntities = buildList {
            exercisePhotoHistories.forEach { exercisePhotoHistory ->
                val exerciseKey = Pair(exercisePhotoHistory.workoutHistoryId, exercisePhotoHistory.exerciseId)
                // A photo whose (date, exerciseId) pair has no exercise history row throws here,
                // before any entity is added for it.
                val position = exercisePhotoCount[exerciseKey]!!
                exercisePhotoCount[exerciseKey] = position + 1

                add(
                    mapOf(
                        "id" to UUID.randomUUID().toString(),
                        "exerciseHistoryId" to exerciseHistoryNewIds[exerciseKey]!!,
                        "photoUrl" to exercisePhotoHistory.photoUrl,
                        "position" to position
                    )
                )
            }
        }

        // Process set history
        migrationLogger.add("Creating set history entities")
        val setHistoryEntities = buildList {
            setHistories.forEach { setHistory ->
                val exerciseKey = Pair(setHistory.workoutHistoryId, setHistory.exerciseId)
                // Set positions count per exercise history in list order, separately from the
                // photo positions of the same exercise.
                val position = exerciseSetCount[exerciseKey]!!
                exerciseSetCount[exerciseKey] = position + 1

                add(
                    mapOf(
                        "id" to UUID.randomUUID().toString(),
                        "exerciseHistoryId" to exerciseHistoryNewIds[exerciseKey]!!,
                        "position" to position,
                        "weight" to setHistory.weight.takeIf { it > 0 },
                        "count" to setHistory.count.takeIf { it > 0 },
                        "reps" to setHistory.reps.takeIf { it > 0 },
                        "distance" to setHistory.distance.takeIf { it > 0f },
                        "duration" to setHistory.duration.takeIf { it > 0 },
                    )
                )
            }
        }

        // These keys do not overlap the plan keys or bodyMetricEntities, which lets exportAllData
        // add this map with plus without losing entries.
        return mapOf(
            "workoutHistoryEntities" to workoutHistoryEntities,
            "exerciseHistoryEntities" to exerciseHistoryEntities,
            "setHistoryEntities" to setHistoryEntities,
            "exerciseHistoryPhotoEntities" to exerciseHistoryPhotoEntities
        )
    }
}
