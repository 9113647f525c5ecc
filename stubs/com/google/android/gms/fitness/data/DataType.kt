// Stands in for play-services-fitness's DataType (see Fitness.kt): the data type a session's activity is written as.
package com.google.android.gms.fitness.data

class DataType private constructor(val name: String, internal val scope: String) {
    companion object {
        @JvmField
        val TYPE_ACTIVITY_SEGMENT = DataType("com.google.activity.segment", "https://www.googleapis.com/auth/fitness.activity")
    }
}
