/*
 * Holds one dated weight and body-fat reading, and every property has a default value.
 */
package com.gartanex.gartanex.data.model.Firebase

import androidx.annotation.Keep

@Keep
data class FirebaseBodyMetrics(
    var date: Long = 0L,
    var weight: Float = 0.0f,
    var bodyFat: Float = 0.0f,
)
