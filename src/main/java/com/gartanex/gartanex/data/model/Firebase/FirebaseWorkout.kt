package com.gartanex.gartanex.data.model.Firebase

import androidx.annotation.Keep

/**
 * In this class all the properties must be var
 */
@Keep
data class FirebaseWorkout (
    var id: Long = 0L,
    var createDate: Long = 0L,
    var name: String = "",
    var routines: List<FirebaseRoutine> = ArrayList(),)
