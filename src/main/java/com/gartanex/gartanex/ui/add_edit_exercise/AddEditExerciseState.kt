package com.gartanex.gartanex.ui.add_edit_exercise

import com.gartanex.gartanex.data.db.entities.Exercise
import com.gartanex.gartanex.data.db.entities.ExercisePhoto
import com.gartanex.gartanex.data.db.entities.ExerciseSet
import com.gartanex.gartanex.data.db.entities.ExerciseType
import com.gartanex.gartanex.data.entity.Resource
import com.gartanex.gartanex.data.entity.StatusResource
import workout.app.core.data.model.LoadingState

/**
 * The exercise editor: the exercise's fields ([linkId] is its superset link),
 * the photo grid's rows ([items]), what the screen enables and shows, and one-time events.
 */
data class AddEditExerciseState(
    val type: ExerciseType = ExerciseType.WEIGHTS,
    val name: String = "",
    val muscle: String = "",
    val linkId: Int = -1,
    val sets: List<ExerciseSet> = listOf(ExerciseSet()),
    /** Whether rest between sets is on, and for how many seconds. */
    val restEnabled: Boolean = false,
    val restTime: Int = 0,
    val notes: String = "",
    val photos: List<ExercisePhoto> = emptyList(),
    val items: List<Any> = emptyList(),
    val muscles: List<String> = emptyList(),
    /** Whether rest applies: more than one set, or one set done more than once. */
    val restContainerEnabled: Boolean = false,
    /** Whether an account is signed in. */
    val isLoggedIn: Boolean = false,
    val isPro: Boolean = false,
    val weightUnit: String = "",
    val distanceUnit: String = "",
    val deleteVisible: Boolean = false,
    val muscleSuggestions: List<String> = emptyList(),
    val color: Int = 0,
    val colorMissing: Boolean = false,
    val position: Long = -1,
    val saveEvent: StatusResource<String>? = null,
    val exerciseReadyEvent: Resource<Exercise>? = null,
    val nameErrorEvent: Resource<Unit>? = null,
    val muscleErrorEvent: Resource<Unit>? = null,
    val restTimeErrorEvent: Resource<Unit>? = null,
    val setCountErrorEvent: Resource<Int>? = null,
    val setRepsErrorEvent: Resource<Int>? = null,
    val setDistanceErrorEvent: Resource<Int>? = null,
    val setDurationErrorEvent: Resource<Int>? = null,
    val nonWeightRepsErrorEvent: Resource<Int>? = null,
    val purchaseEvent: Resource<LoadingState>? = null
)
