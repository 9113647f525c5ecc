/*
 * Turns the flat joined rows into Exercise entities, one for each exerciseId.
 */
package workout.app.core.data.mapper

import com.gartanex.gartanex.data.db.entities.Exercise
import com.gartanex.gartanex.data.db.entities.ExercisePhoto
import com.gartanex.gartanex.data.db.entities.ExerciseSet
import com.gartanex.gartanex.data.db.entities.ExerciseType
import io.reactivex.functions.Function
import workout.app.core.data.local.dao.ExerciseRow

/** Joins the query's rows into exercises with their sets and photos, in the rows' order. */
object ExerciseItemsMapper : Function<List<ExerciseRow>, List<Exercise>> {
    override fun apply(rows: List<ExerciseRow>): List<Exercise> =
        rows.groupBy { it.exerciseId }.values.map { exerciseRows ->
            val row = exerciseRows.first()
            Exercise(row.exerciseId, row.routineId, row.exerciseName, row.exercisePosition, row.exerciseMuscle,
                ExerciseType.values()[row.exerciseType], row.exerciseColor, row.exerciseNotes, row.exerciseRest,
                row.exerciseLinkId,
                exerciseRows.distinctBy { it.setId }.map {
                    ExerciseSet(it.setId, row.exerciseId, it.setPosition, it.setWeight, it.setCount, it.setReps,
                        it.setDistance, it.setDuration)
                }.toMutableList(),
                exerciseRows.filter { it.photoId != null }.distinctBy { it.photoId }.map {
                    // The !! requires photoUrl to be present on every row that has a photoId.
                    ExercisePhoto(it.photoId!!, row.exerciseId, it.photoUrl!!)
                }.toMutableList())
        }
}
