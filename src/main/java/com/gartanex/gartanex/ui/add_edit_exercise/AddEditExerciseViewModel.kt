package com.gartanex.gartanex.ui.add_edit_exercise

import android.app.Application
import android.content.res.Resources

import com.gartanex.gartanex.R
import com.gartanex.gartanex.core.database.entity.ExerciseImage
import com.gartanex.gartanex.core.database.entity.ExerciseSet
import com.gartanex.gartanex.core.model.CatalogExercise
import com.gartanex.gartanex.core.model.exercise.Exercise
import com.gartanex.gartanex.data.model.db.ExerciseType
import com.gartanex.gartanex.screens.exercise.AddEditExerciseState
import com.gartanex.gartanex.screens.exercise.list.photos.items.AddPhotoItem
import com.gartanex.gartanex.ui.common.BaseViewModel
import com.gartanex.gartanex.utils.applyFlowableSchedulers
import com.gartanex.gartanex.utils.applyMaybeSchedulers
import com.gartanex.gartanex.utils.applySingleSchedulers

import io.reactivex.BackpressureStrategy

/**
 * Initial state comes from an existing exercise, or a catalog entry, or is blank when both are
 * null.
 */
class AddEditExerciseViewModel(
    application: Application,
    var routineId: Long,
    val exerciseId: Long,
    val isEditing: Boolean,
    exercise: Exercise?,
    catalog: CatalogExercise?
) : BaseViewModel<AddEditExerciseState>(application) {
    val resources: Resources = application.resources

    init {
        val user = userManager.isUserLoggedIn()
        val weightUnit = repository.getWeightUnit()
        val distanceUnit = repository.getDistanceUnit()
        // Derived from exerciseId, not from isEditing. It drives only the blank state's flag and
        // the routine lookup below.
        val editing = exerciseId != 0L
        // The first entry of the filter array is not a muscle
        val allMuscles = resources.getStringArray(R.array.muscles_filter).drop(1).toMutableList()
        if (exercise != null) {

            // Save starts enabled when the exercise already has photos counted or has valid sets.
            state.value = AddEditExerciseState(
                type = exercise.type,
                description = exercise.exercise,
                remarks = exercise.description,
                supersetId = exercise.superset,
                sets = exercise.sets,
                countEnabled = exercise.thumbs > 0,
                photoCount = exercise.thumbs,
                notes = exercise.note,
                images = exercise.images,
                items = buildListItems(exercise.images, user),
                muscles = allMuscles,
                saveEnabled = exercise.thumbs > 0 || hasValidSets(exercise.type, exercise.sets),
                user = user,
                weightUnit = weightUnit,
                distanceUnit = distanceUnit
            )

        } else if (catalog != null) {
            val timestamp = System.currentTimeMillis()

            // "%2F" is an encoded slash in the storage object path. For catalogId 42 the image
            // path ends in ".../exercises_catalog_360%2F42.gif?alt=media".
            val baseUrl = "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/v1%2Fexercises_catalog_360%2F"
            val images = listOf(
                ExerciseImage(
                    date = timestamp,
                    path = "$baseUrl${catalog.catalogId}.gif?alt=media"
                )
            )

            // Steps are numbered from 1
            var stepNumber = 0
            // Steps ["Grip", "Pull"] become the notes "1. Grip\n2. Pull".
            state.value = AddEditExerciseState(
                description = catalog.name,
                remarks = catalog.html,
                notes = catalog.steps.joinToString("\n") { "${++stepNumber}. $it" },
                images = images,
                items = buildListItems(images, user),
                muscles = allMuscles,
                user = user,
                weightUnit = weightUnit,
                distanceUnit = distanceUnit
            )
        } else {
            state.value = AddEditExerciseState(
                items = buildListItems(emptyList(), user),
                muscles = allMuscles,
                user = user,
                editing = editing,
                weightUnit = weightUnit,
                distanceUnit = distanceUnit
            )

        }

        // Reads the routine's exercises once. If nothing matches exerciseId, first throws
        // NoSuchElementException. The empty error handler swallows it and routineId keeps its
        // passed value.
        if (editing) {
            addDisposable(
                repository
                    .observeRoutineExercises(routineId)
                    .first(emptyList())
                    .map { exercises ->
                        exercises.first {
                            it.id == exerciseId
                        }
                    }
                    .compose(applySingleSchedulers())
                    .subscribe(
                        {
                            // Replaces the given routineId with the routine the stored exercise
                            // really belongs to.
                            this.routineId = it.routine
                        },
                        {}
                    )
            )

        }

        addDisposable(
            repository
                .localDataSource
                .database
                .exerciseDao()
                .getMuscles()
                .compose(applyMaybeSchedulers())
                .subscribe(
                    {
                        // The !! relies on init having set state above. Every branch does so
                        // before these subscriptions run.
                        updateState(
                            state.value!!.copy(
                                muscleSuggestions = it
                            )
                        )
                    },
                    {},
                    {}
                )
        )

        addDisposable(
            userManager
                .watchUser()
                .compose(applyFlowableSchedulers())
                .subscribe {
                    updateState(
                        state.value!!.copy(
                            user = userManager.isUserLoggedIn()
                        )
                    )
                }
        )

        // A purchase can change the user flag, so it is re-read. Under backpressure only the
        // newest event is kept.
        addDisposable(
            repository
                .purchaseEvent
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(applyFlowableSchedulers())
                .subscribe(
                    {
                        updateState(
                            state.value!!.copy(
                                user = userManager.isUserLoggedIn()
                            )
                        )
                    },
                    {}
                )
        )
    }

    fun setExerciseType(type: ExerciseType) {
        // Picking the same type changes nothing. A new type discards the sets, because reps and
        // durations don't carry over. It leaves one fresh set, with counting and save turned off.
        if (state.value!!.type != type) {
            updateState(
                state.value!!.copy(
                    type = type,
                    sets = listOf(
                        ExerciseSet(
                            date = System.currentTimeMillis()
                        )
                    ),
                    countEnabled = false,
                    photoCount = 0,
                    saveEnabled = false
                )
            )
        }
    }

    fun updateSaveEnabled() {
        val saveEnabled = hasValidSets(state.value!!.type, state.value!!.sets)
        // Invalid sets also switch counting off, not just saving.
        if (!saveEnabled) {
            state.value!!.copy(
                countEnabled = false,
                saveEnabled = saveEnabled
            ).run {
                updateState(
                    this
                )
            }
        } else {
            state.value!!.copy(
                saveEnabled = saveEnabled
            ).run {
                updateState(
                    this
                )
            }
        }
    }

    /**
     * Valid means more than one set, or a single set above 1. With one set: count 1 gives false,
     * count 2 gives true. sets must not be empty, since first() throws on an empty list.
     */
    fun hasValidSets(
        type: ExerciseType,
        sets: List<ExerciseSet>
    ): Boolean = when (type) {
        ExerciseType.REPS -> {
            sets.size > 1 || sets.first().count > 1
        }

        ExerciseType.DURATION -> {
            sets.size > 1 || sets.first().duration > 1
        }
    }

    fun addPhoto(absolutePath: String) {
        val tempImages = state
            .value!!
            .images + ExerciseImage(
            date = System.currentTimeMillis(),
            path = absolutePath
        )

        state.value!!.copy(
            images = tempImages,
            items = buildListItems(tempImages)
        ).run {
            updateState(
                this
            )
        }
    }

    // Images followed by the trailing "add photo" item
    fun buildListItems(
        images: List<ExerciseImage> = state.value!!.images,
        user: Boolean = state.value!!.user
    ): List<Any> = mutableListOf<Any>().apply {
        this.addAll(
            images
        )
        this.add(
            AddPhotoItem(
                user
            )
        )
    }
}
