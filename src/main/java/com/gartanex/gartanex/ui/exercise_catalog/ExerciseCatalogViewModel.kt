/*
 * Builds the row list for an exercise picker from two sources: the user's own exercises, which are
 * loaded only outside catalog mode, and the catalog entries. The init block seeds a state with a
 * loading row, then starts RxJava loads whose results are written back into that state. Each write
 * rebuilds the rows through buildItems. Every buildItems parameter defaults to the current state,
 * so a caller passes only what changes and stores that same value next to the new rows. The rows
 * run in this order: an optional add item, a count header with optional own exercises, the filter
 * row, then a loading, empty or filtered catalog section.
 */
package com.gartanex.gartanex.ui.exercise_catalog

import android.app.Application
import androidx.room.RoomSQLiteQuery
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.gartanex.gartanex.ui.common.BaseViewModel
import io.reactivex.Maybe
import io.reactivex.Single
import workout.app.core.data.CatalogExercisesOnSubscribe
import workout.db.ExerciseDaoImpl
import workout.app.core.data.local.dao.ExistingExercisesCallable
import workout.app.core.data.mapper.ExerciseItemsMapper
import com.gartanex.gartanex.data.model.CatalogExercise
import workout.app.core.data.model.LoadingState
import com.gartanex.gartanex.data.db.entities.Exercise
import workout.app.core.ui.catalog.ExerciseCatalogState
import workout.app.core.ui.catalog.adapter.ExerciseCatalogAdapter
import workout.app.core.ui.catalog.adapter.items.CountHeader
import workout.app.core.ui.catalog.adapter.items.FilterRow
import com.gartanex.gartanex.util.SchedulerProvider.applyMaybeSchedulers
import com.gartanex.gartanex.util.SchedulerProvider.applySingleSchedulers

/**
 * The selected filter positions index straight into musclesFilterArray and equipmentsFilterArray,
 * so any non-zero position must be within their bounds.
 */
class ExerciseCatalogViewModel(
    val isCatalogMode: Boolean,
    private val musclesFilterArray: List<CharSequence>,
    private val equipmentsFilterArray: List<CharSequence>,
    application: Application
) : BaseViewModel<ExerciseCatalogState>(application) {

    init {
        val exercisesObservable = repository.exercisesObservable
        val catalogExercisesObservable = repository.catalogExercisesObservable
        val initialItems = ArrayList<Any>()
        if (!isCatalogMode)
            initialItems.add(ExerciseCatalogAdapter.AddItem)
        // These rows match what buildItems yields with no exercises, all filters at 0 and the
        // catalog loading.
        initialItems.addAll(listOf(FilterRow(0, 0, 0), ExerciseCatalogAdapter.LoadingItem))
        // State must exist before any load starts, because every callback and every buildItems
        // default reads state.value!!.
        state.value = ExerciseCatalogState(
            emptyList(),
            LoadingState.LOADING,
            emptyList(),
            "",
            0,
            0,
            0,
            false,
            initialItems,
            1,
            LoadingState.DONE,
            null,
            null,
            null,
            exercisesObservable,
            catalogExercisesObservable
        )

        if (!isCatalogMode) {
            // The cast throws ClassCastException if exerciseDao is any other implementation.
            val exercisesDao = repository.database.exerciseDao as ExerciseDaoImpl
            // The inner join drops exercises that have no sets. The left outer join keeps
            // exercises without photos, with null photo columns. The trailing 0 is the bind
            // argument count.
            val existingExercisesQuery = RoomSQLiteQuery.acquire(
                "SELECT exercises.routineId as 'routineId', exercises.id as 'exerciseId', exercises.name as 'exerciseName',exercises.position as 'exercisePosition', exercises.muscle as 'exerciseMuscle', exercises.type as 'exerciseType',exercises.color as 'exerciseColor', exercises.notes as 'exerciseNotes', exercises.rest as 'exerciseRest', exercises.linkId as 'exerciseLinkId',sets.id as 'setId', sets.position as 'setPosition', sets.weight as 'setWeight', sets.count as 'setCount',sets.reps as 'setReps', sets.distance as 'setDistance', sets.duration as 'setDuration',exercises_photos.id as 'photoId', exercises_photos.photoUrl as 'photoUrl' FROM exercises INNER JOIN sets ON exercises.id = sets.exerciseId LEFT OUTER JOIN exercises_photos ON exercises_photos.exerciseId = exercises.id ORDER BY exercises.position, sets.position, exercises_photos.id",
                0
            )
            // A Maybe from a callable completes without a value when the callable returns null,
            // which leads to the third handler.
            val existingExercisesSubscription = Maybe.fromCallable(ExistingExercisesCallable(exercisesDao, existingExercisesQuery))
                .map(ExerciseItemsMapper)
                .compose(applyMaybeSchedulers())
                .doOnSubscribe {
                    // Rebuilding on subscribe makes the rows match the current state before the
                    // query returns.
                    updateState(state.value!!.copy(items = buildItems()))
                }
                .subscribe({ exercises ->
                    updateState(
                        state.value!!.copy(
                            exercises = exercises,
                            items = buildItems(exercises = exercises)
                        )
                    )
                }, {
                    // Only the error is recorded; exercises and rows keep their previous values.
                    FirebaseCrashlytics.getInstance().recordException(it)
                }, {
                    // An empty result is stored as an empty list, so the count header and own
                    // exercise rows disappear.
                    updateState(
                        state.value!!.copy(
                            exercises = listOf(),
                            items = buildItems(exercises = listOf())
                        )
                    )
                })
            addDisposable(existingExercisesSubscription)
        }

        // This load runs independently of the one above and may finish first, so each callback
        // copies the latest state.value instead of a captured one.
        val catalogSubscription = Single.create(CatalogExercisesOnSubscribe(repository))
            .compose(applySingleSchedulers())
            .doOnSubscribe {
                // Only the flag changes here; the rows are not rebuilt.
                updateState(state.value!!.copy(isExercisesInProgress = LoadingState.LOADING))
            }
            .subscribe({ catalogExtra ->
                updateState(state.value!!.copy(
                    catalogExtra = catalogExtra,
                    isExercisesInProgress = LoadingState.DONE,
                    items = buildItems(catalogExtra = catalogExtra, exercisesInProgress = LoadingState.DONE)
                ))
            }, {
                FirebaseCrashlytics.getInstance().recordException(it)
                // With ERROR the catalog section is filtered rather than shown as loading, so an
                // empty catalogExtra produces EmptyItem.
                updateState(state.value!!.copy(
                    isExercisesInProgress = LoadingState.ERROR,
                    items = buildItems(exercisesInProgress = LoadingState.ERROR)
                ))
            })
        addDisposable(catalogSubscription)
    }

    fun buildItems(
            exercises: List<Exercise> = state.value!!.exercises,
            catalogExtra: List<CatalogExercise> = state.value!!.catalogExtra,
            query: String = state.value!!.query,
            muscleSelectedPosition: Int = state.value!!.muscleSelectedPosition,
            equipmentSelectedPosition: Int = state.value!!.equipmentSelectedPosition,
            catalogTypeSelectedPosition: Int = state.value!!.catalogTypeSelectedPosition,
            hasExtraCarousel: Boolean = state.value!!.hasExtraCarousel,
            exercisesInProgress: LoadingState = state.value!!.isExercisesInProgress,
            page: Int = state.value!!.page
    ): List<Any> {
        val items = mutableListOf<Any>()

        if (!isCatalogMode)
            items.add(ExerciseCatalogAdapter.AddItem)

        // The header count covers only exercises whose names match the query.
        val exercises = exercises
                .filter { exercise -> exercise.name.matchesQuery(query) }

        if (exercises.isNotEmpty()) {
            // The header appears whenever at least one own exercise matches, but the exercises
            // themselves are listed only with the carousel on.
            items.add(CountHeader(hasExtraCarousel, exercises.count()))
            if (hasExtraCarousel) {
                items.addAll(exercises)
            }
        }

        items.add(FilterRow(muscleSelectedPosition, equipmentSelectedPosition, catalogTypeSelectedPosition))

        if (exercisesInProgress == LoadingState.LOADING) {
            items.add(ExerciseCatalogAdapter.LoadingItem)
        } else {
            // position 0 of every filter means no filtering; checks stop at the first one that fails
            val exerciseCatalog = catalogExtra.filter {
                val queryFilter = it.name.matchesQuery(query)
                if (!queryFilter) return@filter false
                // Both sides are lowercased, so the comparison ignores case.
                val muscleFilter = if (muscleSelectedPosition == 0) true else it.muscle.toLowerCase() == musclesFilterArray[muscleSelectedPosition].toString().toLowerCase()
                if (!muscleFilter) return@filter false
                val equipmentFilter = if (equipmentSelectedPosition == 0) true else it.equipment.toLowerCase() == equipmentsFilterArray[equipmentSelectedPosition].toString().toLowerCase()
                if (!equipmentFilter) return@filter false
                // Position 1 keeps entries without a photo; any position other than 0 or 1 keeps
                // entries with one.
                val categoryFilter = when (catalogTypeSelectedPosition) {
                    0 -> true
                    1 -> !it.hasPhoto
                    else -> it.hasPhoto
                }

                categoryFilter
            }.take(page * 20) // 20 catalog exercises per loaded page

            // This also happens when page is 0. For example, page 2 shows at
            // most 40 matches.
            if (exerciseCatalog.isEmpty())
                items.add(ExerciseCatalogAdapter.EmptyItem)
            else
                items.addAll(exerciseCatalog)
        }

        return items
    }

    /**
     * A null or blank query matches everything; otherwise it is a case-insensitive substring test,
     * so "Bench Press" matches "press".
     */
    private fun String.matchesQuery(query: String?): Boolean =
        query.isNullOrBlank() || this.toLowerCase().contains(query!!.toLowerCase())

    /** Lists or hides the user's own exercises under their count. */
    fun toggleCarousel() {
        // The toggled value is passed into buildItems because state.value still holds the old one.
        val shown = !state.value!!.hasExtraCarousel
        updateState(state.value!!.copy(hasExtraCarousel = shown, items = buildItems(hasExtraCarousel = shown)))
    }

    /** Shows one more page of the catalog, while it has more entries to show. */
    fun showNextPage() {
        val state = state.value!!
        val items = buildItems(page = state.page + 1)
        // The page advances only if it adds rows. For example, with 35 matches page 2 already
        // shows all 35, page 3 gives the same size, and page stays 2. While the catalog is loading
        // the size never grows.
        if (items.size > state.items.size) updateState(state.copy(page = state.page + 1, items = items))
    }

    /** The rows for a search by name, from the catalog's first page. */
    fun search(query: String) {
        // Resetting to page 1 limits a new search to its first 20 catalog matches.
        updateState(state.value!!.copy(query = query, page = 1, items = buildItems(query = query, page = 1)))
    }
}
