package com.gartanex.gartanex.data.model.Firebase

import androidx.annotation.Keep

/**
 * In this class all the properties must be var
 */
@Keep
data class FirebaseSet(
    var id:Long = 0,
    var exerciseId:Long = 0,
    var position:Long = -1,
    var weight : Float = -1f,
    var count:Int = -1,
    var reps:Int = -1,
    var distance:Float = -1f,
    var duration:Int =-1)
