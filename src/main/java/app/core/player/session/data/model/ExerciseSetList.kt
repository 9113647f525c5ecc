package app.core.player.session.data.model

import com.gartanex.gartanex.data.db.entities.Exercise
import com.gartanex.gartanex.data.db.entities.ExercisePhoto
import com.gartanex.gartanex.data.db.entities.ExerciseType
import com.gartanex.gartanex.data.model.ExerciseSet

/** An exercise of the live workout with its sets as played. [rest] is the rest between its sets (s). */
class ExerciseSetList(
    val id: Long,
    val name: String,
    val muscle: String,
    val type: ExerciseType,
    val color: Int,
    val notes: String,
    val rest: Int,
    val linkId: Int,
    val sets: MutableList<ExerciseSet>,
    val photos: List<ExercisePhoto>
) {
    companion object {
        /** The plan's exercise, every set waiting. */
        fun of(exercise: Exercise) = ExerciseSetList(
            exercise.id, exercise.name, exercise.muscle, exercise.exerciseType, exercise.color, exercise.notes,
            exercise.restTime, exercise.linkId,
            exercise.sets.mapIndexed { index, set ->
                ExerciseSet(set.id, index, exercise.exerciseType, set.reps, set.weight, set.duration, set.distance, set.count)
            }.toMutableList(),
            exercise.photos.toList()
        )
    }
}
