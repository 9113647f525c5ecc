package com.gartanex.gartanex.data.model.Firebase

import androidx.annotation.Keep

/**
 * In this class all the properties must be var
 */
@Keep
data class FirebaseWorkoutPlayer(
    var date: Long = 0L,
    var length: Int = 0,
    var exerciseCount: Int = 0,
    var routineName: String = "",
    var exercises: List<FirebaseExercise> = ArrayList())
