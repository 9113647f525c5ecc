package com.gartanex.gartanex.data.model

import com.gartanex.gartanex.data.db.entities.Exercise
import com.gartanex.gartanex.data.db.entities.ExerciseType

/**
 * An entry of the exercise catalog: from the bundled JSON (name, muscle, instructions, photos) or
 * one of the user's own exercises ([exercise]). Every field has a default, so Gson keeps them for
 * keys the JSON leaves out.
 */
data class CatalogExercise(
    var name: String = "",
    var description: String = "",
    var type: ExerciseType = ExerciseType.WEIGHTS,
    var muscle: String = "",
    var instructions: List<String> = listOf(),
    var photoUrls: List<String> = listOf(),
    var exercise: Exercise? = null,
    /** The entry's number in the catalog, which also names its photo. */
    var catalogId: Int = 0,
    var equipment: String = "",
    var hasPhoto: Boolean = false
)
