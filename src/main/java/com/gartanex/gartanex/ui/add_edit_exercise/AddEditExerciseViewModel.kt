/*
 * Holds the state of the screen that creates or edits one exercise in a routine, and applies user
 * edits as copies of an immutable AddEditExerciseState. The constructor picks the starting state
 * from an existing exercise, a catalog entry, or neither. It then subscribes to the pro flag, the
 * user, purchase events and the stored muscle names, and each of these patches the state as it
 * arrives. The name, muscle, notes and type setters compare values before copying. Changes to the
 * sets run through hasValidSets to decide whether rest can be switched on. Deletion runs on the
 * repository's schedulers and reports back through saveEvent.
 */
package com.gartanex.gartanex.ui.add_edit_exercise

import android.app.Application
import android.content.res.Resources

import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.db.entities.ExercisePhoto
import com.gartanex.gartanex.data.db.entities.ExerciseSet
import com.gartanex.gartanex.data.model.CatalogExercise
import com.gartanex.gartanex.data.db.entities.Exercise
import com.gartanex.gartanex.data.db.entities.ExerciseType
import com.gartanex.gartanex.screens.exercise.list.photos.items.AddPhotoItem
import com.gartanex.gartanex.ui.common.BaseViewModel
import com.gartanex.gartanex.util.SchedulerProvider.applyFlowableSchedulers
import com.gartanex.gartanex.util.SchedulerProvider.applyMaybeSchedulers
import com.gartanex.gartanex.util.SchedulerProvider.applySingleSchedulers

import androidx.lifecycle.Observer
import com.gartanex.gartanex.data.WorkoutRepository2
import com.gartanex.gartanex.data.entity.StatusResource
import io.reactivex.BackpressureStrategy
import io.reactivex.Maybe
import io.reactivex.Single
import workout.app.core.data.model.LoadingState

class AddEditExerciseViewModel(
    application: Application,
    var routineId: Long,
    val exerciseId: Long,
    val isExerciseForPlayer: Boolean,
    exercise: Exercise?,
    catalog: CatalogExercise?
) : BaseViewModel<AddEditExerciseState>(application) {
    val resources: Resources = application.resources

    /** Keeps isPro on the repository's pro flag. */
    private val proObserver = Observer<Boolean> { pro -> updateState(state.value!!.copy(isPro = pro == true)) }

    init {
        val isLoggedIn = userManager.isUserLoggedIn()
        val weightUnit = repository.getWeightUnit()
        val distanceUnit = repository.getDistanceUnit()
        // An id of 0 means a new exercise, and any other id is treated as editing.
        val editing = exerciseId != 0L
        // The first entry of the filter array is not a muscle
        val allMuscles = resources.getStringArray(R.array.muscles_filter).drop(1).toMutableList()
        // An existing exercise takes precedence over a catalog entry. Rest starts enabled only
        // when restTime is positive, and the rest container also opens when the sets already
        // qualify under hasValidSets.
        if (exercise != null) {

            state.value = AddEditExerciseState(
                color = exercise.color,
                position = exercise.position,
                type = exercise.exerciseType,
                name = exercise.name,
                muscle = exercise.muscle,
                linkId = exercise.linkId,
                sets = exercise.sets,
                restEnabled = exercise.restTime > 0,
                restTime = exercise.restTime,
                notes = exercise.notes,
                photos = exercise.photos,
                items = buildListItems(exercise.photos, isLoggedIn),
                muscles = allMuscles,
                restContainerEnabled = exercise.restTime > 0 || hasValidSets(exercise.exerciseType, exercise.sets),
                isLoggedIn = isLoggedIn,
                weightUnit = weightUnit,
                distanceUnit = distanceUnit
            )

        } else if (catalog != null) {
            // The current time doubles as the id of the single catalog photo, the same scheme
            // addPhoto and addSet use for new items.
            val timestamp = System.currentTimeMillis()

            // The photo url is this base followed by the catalog id, a .gif extension and the
            // alt=media query.
            val baseUrl = "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/v1%2Fexercises_catalog_360%2F"
            val images = listOf(
                ExercisePhoto(
                    id = timestamp,
                    url = "$baseUrl${catalog.catalogId}.gif?alt=media"
                )
            )

            // Steps are numbered from 1
            var stepNumber = 0
            // Each step gets its number through the pre-increment, so ["Stand", "Lift"] becomes
            // "1. Stand" and "2. Lift" on separate lines.
            state.value = AddEditExerciseState(
                name = catalog.name,
                muscle = catalog.muscle,
                notes = catalog.instructions.joinToString("\n") { "${++stepNumber}. $it" },
                photos = images,
                items = buildListItems(images, isLoggedIn),
                muscles = allMuscles,
                isLoggedIn = isLoggedIn,
                weightUnit = weightUnit,
                distanceUnit = distanceUnit
            )
        } else {
            // Blank form with only the add-photo item; in this branch the delete button follows
            // editing, so it shows when an id came without an exercise.
            state.value = AddEditExerciseState(
                items = buildListItems(emptyList(), isLoggedIn),
                muscles = allMuscles,
                isLoggedIn = isLoggedIn,
                deleteVisible = editing,
                weightUnit = weightUnit,
                distanceUnit = distanceUnit
            )

        }

        // The pro flag shows ads to the others and lets pro users add photos
        repository.proUser.observeForever(proObserver)

        // When editing, the routine's first emission is searched for this exercise to recover its
        // actual routineId. first(emptyList()) takes one snapshot and completes; if no exercise
        // matches, the error handler ignores it and the constructor's routineId stays.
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
                            this.routineId = it.routineId
                        },
                        {}
                    )
            )

        }

        // Muscle names already stored in the database feed the suggestions. A null result from
        // fromCallable completes the Maybe empty, and an empty or failed result leaves the
        // suggestions untouched.
        addDisposable(
            repository
                .database
                .exerciseDao
                .let { dao -> Maybe.fromCallable { dao.getMuscles() } }
                .compose(applyMaybeSchedulers())
                .subscribe(
                    {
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

        // Each user emission re-reads isUserLoggedIn from the manager instead of using the emitted
        // value.
        addDisposable(
            userManager
                .watchUser()
                .compose(applyFlowableSchedulers())
                .subscribe {
                    updateState(
                        state.value!!.copy(
                            isLoggedIn = userManager.isUserLoggedIn()
                        )
                    )
                }
        )

        // LATEST backpressure keeps only the newest purchase event in a burst; each event that
        // gets through refreshes the login flag.
        addDisposable(
            repository
                .purchaseEvent
                .toFlowable(BackpressureStrategy.LATEST)
                .compose(applyFlowableSchedulers())
                .subscribe(
                    {
                        updateState(
                            state.value!!.copy(
                                isLoggedIn = userManager.isUserLoggedIn()
                            )
                        )
                    },
                    {}
                )
        )
    }

    /**
     * Switching type replaces the old sets with one fresh set and resets rest. Choosing the
     * current type changes nothing.
     */
    fun setExerciseType(type: ExerciseType) {
        if (state.value!!.type != type) {
            updateState(
                state.value!!.copy(
                    type = type,
                    sets = listOf(
                        ExerciseSet(
                            id = System.currentTimeMillis()
                        )
                    ),
                    restEnabled = false,
                    restTime = 0,
                    restContainerEnabled = false
                )
            )
        }
    }

    /**
     * Example: WEIGHTS with one set of count 1 fails, so rest is forced off and its container
     * disabled. Adding a second set passes, which enables the container without touching
     * restEnabled.
     */
    fun updateSaveEnabled() {
        val saveEnabled = hasValidSets(state.value!!.type, state.value!!.sets)
        if (!saveEnabled) {
            state.value!!.copy(
                restEnabled = false,
                restContainerEnabled = saveEnabled
            ).run {
                updateState(
                    this
                )
            }
        } else {
            state.value!!.copy(
                restContainerEnabled = saveEnabled
            ).run {
                updateState(
                    this
                )
            }
        }
    }

    /**
     * Precondition: sets is non-empty, since a lone set is judged through first(). Two or more
     * sets always pass; otherwise the single set needs a count above 1 for WEIGHTS or a duration
     * above 1 for NONWEIGHTS.
     */
    fun hasValidSets(
        type: ExerciseType,
        sets: List<ExerciseSet>
    ): Boolean = when (type) {
        ExerciseType.WEIGHTS -> {
            sets.size > 1 || sets.first().count > 1
        }

        ExerciseType.NONWEIGHTS -> {
            sets.size > 1 || sets.first().duration > 1
        }
    }

    /**
     * Appends a photo whose id is the current time and rebuilds items from the new list, so the
     * add-photo item stays last.
     */
    fun addPhoto(absolutePath: String) {
        val photos = state
            .value!!
            .photos + ExercisePhoto(
            id = System.currentTimeMillis(),
            url = absolutePath
        )

        state.value!!.copy(
            photos = photos,
            items = buildListItems(photos)
        ).run {
            updateState(
                this
            )
        }
    }

    // Images followed by the trailing "add photo" item
    fun buildListItems(
        images: List<ExercisePhoto> = state.value!!.photos,
        isLoggedIn: Boolean = state.value!!.isLoggedIn
    ): List<Any> = mutableListOf<Any>().apply {
        // The defaults read state.value, which is why the constructor passes both arguments: state
        // is not assigned yet at that point.
        this.addAll(
            images
        )
        this.add(
            AddPhotoItem(
                isLoggedIn
            )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with observeForever in init; without it the repository's LiveData would keep
        // notifying a cleared ViewModel.
        repository.proUser.removeObserver(proObserver)
    }

    fun setName(name: String) {
        // Equal values are dropped, so setting the same text again emits no new state.
        if (state.value!!.name != name) updateState(state.value!!.copy(name = name))
    }

    fun setMusclePart(muscle: String) {
        if (state.value!!.muscle != muscle) updateState(state.value!!.copy(muscle = muscle))
    }

    fun setNotes(notes: String) {
        if (state.value!!.notes != notes) updateState(state.value!!.copy(notes = notes))
    }

    /** A new empty set; its id is its creation time until it is saved. */
    fun addSet() {
        // Then re-checks the sets, so the rest container can open once the list reaches two sets.
        updateState(state.value!!.copy(sets = state.value!!.sets + ExerciseSet(id = System.currentTimeMillis())))
        notifySetsChanged()
    }

    /** The sets changed: rest applies only to more than one set, or to a set done more than once. */
    fun notifySetsChanged() = updateSaveEnabled()

    /** Turns rest between sets on or off, where rest applies. */
    fun switchRest() {
        val state = state.value!!
        // Ignored while the rest container is disabled, so rest cannot be turned on for a single
        // set done once.
        if (state.restContainerEnabled) updateState(state.copy(restEnabled = !state.restEnabled))
    }

    fun onTimeChanged(time: Int) {
        updateState(state.value!!.copy(restTime = time))
    }

    fun createPhotoItems(photos: List<ExercisePhoto>): List<Any> = buildListItems(photos)

    /** Deletes the edited exercise from its routine. */
    fun deleteExercise() {
        // Deletion reuses the save callbacks, so success and failure both surface through
        // saveEvent. The routineId passed here may have been corrected by the lookup in init, and
        // the position comes from the current state.
        addDisposable(Single.create(WorkoutRepository2.DeleteExerciseOnSubscribe(repository, routineId, exerciseId,
            state.value!!.position))
            .compose(applySingleSchedulers())
            .subscribe({ onExerciseSaved() }, { onExerciseSaveError(it) }))
    }

    fun onExerciseSaved() {
        updateState(state.value!!.copy(saveEvent = StatusResource(LoadingState.DONE, "")))
    }

    fun onExerciseSaveError(error: Throwable) {
        // The error text falls back to toString when the throwable has no message.
        updateState(state.value!!.copy(saveEvent = StatusResource(LoadingState.ERROR, error.message ?: error.toString())))
    }
}
