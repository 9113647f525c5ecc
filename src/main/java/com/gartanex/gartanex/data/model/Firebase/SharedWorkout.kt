/*
 * Holds the listing details of one shared workout. Every property is mutable and has a default, so
 * the class gets a no-argument constructor and can be filled in field by field.
 */
package com.gartanex.gartanex.data.model.Firebase

import androidx.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class and its members. The gender
 * default of -1 matches neither MALE nor FEMALE in WorkoutFilter.
 */
@Keep
/** Basic information about apps shared workout */
data class SharedWorkout (
    var id: String = "",
    var ownerId: String = "",
    var ownerProfilePic: String = "",
    var ownerName: String = "",
    var workoutDifficulty: Int = 0,
    var workoutDays: Int = 0,
    var workoutDownloads: Map<String, Boolean> = emptyMap(),
    var workoutDownloadsCount: Int = 0,
    var workoutMuscles: List<String> = emptyList(),
    var workoutName: String = "",
    var createDate: Long = 0,
    var workoutDescription: String = "",
    var gender: Int = -1,
    var likes: MutableMap<String, Boolean> = mutableMapOf(),
    var unlikes: MutableMap<String, Boolean> = mutableMapOf(),
    var rating: Int = 0)
