/*
 * Links one photo URL to an exercise through exerciseId.
 */
package com.gartanex.gartanex.data.model.Firebase

import androidx.annotation.Keep

@Keep
data class FirebasePhoto(
    var id: Long = 0L,
    var exerciseId: Long = 0L,
    var photoUrl: String = ""
)
