package com.gartanex.gartanex.data.model

import app.core.player.session.data.model.ExerciseSetList

/**
 * The live workout: its exercises in the chosen order and the set being played. [setIndex] is -1
 * once no set is left to play.
 */
class WorkoutPlayer(
    val routineId: Long,
    val exercises: MutableList<ExerciseSetList>,
    val restBetweenExercises: Int
) {
    var exerciseIndex = 0
    var setIndex = 0
}
