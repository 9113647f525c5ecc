package com.gartanex.gartanex.data

import androidx.lifecycle.LiveData
import com.gartanex.gartanex.data.model.Firebase.FirebaseBodyMetrics
import com.gartanex.gartanex.data.model.Firebase.FirebaseExercise
import com.gartanex.gartanex.data.model.Firebase.FirebasePhoto
import com.gartanex.gartanex.data.model.Firebase.FirebaseRoutine
import com.gartanex.gartanex.data.model.Firebase.FirebaseSet
import com.gartanex.gartanex.data.model.Firebase.FirebaseWorkout
import com.gartanex.gartanex.data.model.Firebase.FirebaseWorkoutPlayer
import com.gartanex.gartanex.data.model.Firebase.ShareWorkoutResult
import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import com.gartanex.gartanex.data.model.Firebase.SharedWorkoutData
import com.gartanex.gartanex.data.model.Firebase.WorkoutFilter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import workout.model.Exercise
import workout.model.ExercisePhoto
import workout.model.Routine
import workout.model.WorkoutSet

/**
 * The app's online data, in the Firebase Realtime Database under v1/:
 * - all_shared_workouts/<id>: a SharedWorkout, the entry that lists and searches show (id: a push key);
 * - all_full_shared_workouts/<id>: the same workout's SharedWorkoutData, its routines;
 * - users/<uid>/pro: whether the account is pro; users/<uid>/data: the user's synced data (downloadData).
 * There is always a Firebase user: with none, an anonymous one signs in, so a rating has a user to count and
 * a Google account can later be linked to that user.
 */
class FirebaseRepository {

    private val auth = FirebaseAuth.getInstance()
    val database: DatabaseReference = FirebaseDatabase.getInstance().reference
    private val sharedWorkouts = database.child("v1/all_shared_workouts")
    private val fullSharedWorkouts = database.child("v1/all_full_shared_workouts")

    /** FirebaseAuth again on every sign-in, link and sign-out. */
    val authState: LiveData<FirebaseAuth> = object : LiveData<FirebaseAuth>() {
        private val listener = FirebaseAuth.AuthStateListener { postValue(it) }

        override fun onActive() = auth.addAuthStateListener(listener)

        override fun onInactive() = auth.removeAuthStateListener(listener)
    }

    init {
        auth.addAuthStateListener { if (it.currentUser == null) it.signInAnonymously() }
    }

    private fun userNode(): DatabaseReference =
        database.child("v1/users").child(auth.currentUser?.uid ?: throw IllegalStateException("No user"))

    /**
     * The signed-in user's synced data by section: currentWorkout (FirebaseRoutine), workoutsSavings
     * (FirebaseWorkout), workoutsHistory (FirebaseWorkoutPlayer) and bodyMetrics (FirebaseBodyMetrics) as lists,
     * lastSyncDate as a Long; only the sections stored. Empty when the user has none.
     */
    fun downloadData(): Maybe<Map<String, Any>> = Maybe.defer {
        RxFirebaseDatabase.observeSingleValueEvent(userNode().child("data")) { data ->
            val sections = HashMap<String, Any>()
            for (section in data.children) {
                val type = syncedLists[section.key]
                if (type != null) {
                    sections[section.key!!] = section.children.map { it.getValue(type)!! }
                } else if (section.key == "lastSyncDate") {
                    sections[section.key] = section.getValue(Long::class.javaObjectType)!!
                }
            }
            sections
        }
    }

    /** Whether the signed-in account is pro online; false when nothing says so. */
    fun fetchProStatus(): Single<Boolean> = Single.defer {
        RxFirebaseDatabase.observeSingleValueEvent(userNode().child("pro"), Boolean::class.javaObjectType)
            .toSingle(false)
    }

    /** The signed-in user's own shared workouts, oldest first; empty when there are none. */
    fun fetchSharedWorkouts(): Maybe<MutableList<SharedWorkout>> = Maybe.defer {
        val uid = auth.currentUser?.uid ?: return@defer Maybe.empty<MutableList<SharedWorkout>>()
        RxFirebaseDatabase.observeSingleValueEvent(sharedWorkouts.orderByChild("ownerId").equalTo(uid)) {
            toSharedWorkouts(it)
        }
    }

    /** Removes one of the signed-in user's shared workouts; false when it is not one of them. */
    fun deleteSharedWorkout(workoutId: String): Single<Boolean> = sharedWorkout(workoutId)
        .filter { it.ownerId == auth.currentUser?.uid }
        .flatMapSingleElement {
            RxFirebaseDatabase.updateChildren(database.child("v1"), mapOf(
                "all_shared_workouts/$workoutId" to null,
                "all_full_shared_workouts/$workoutId" to null
            )).toSingleDefault(true)
        }
        .toSingle(false)

    /** Stores the name, description, gender, days and difficulty of one of the user's shared workouts. */
    fun editSharedWorkout(sharedWorkout: SharedWorkout): Single<ShareWorkoutResult> =
        changeWorkout(sharedWorkout.id) { workout ->
            check(workout.ownerId == auth.currentUser?.uid) { "Not a workout of this user" }
            workout.workoutName = sharedWorkout.workoutName
            workout.workoutDescription = sharedWorkout.workoutDescription
            workout.gender = sharedWorkout.gender
            workout.workoutDays = sharedWorkout.workoutDays
            workout.workoutDifficulty = sharedWorkout.workoutDifficulty
        }.map { ShareWorkoutResult("", it) }

    /** The first [limit] shared workouts in the filter's order, again whenever they change. */
    fun observeWorkouts(filter: WorkoutFilter, limit: Int): Flowable<List<SharedWorkout>> =
        RxFirebaseDatabase.observeValueEvent(sharedWorkouts.orderByChild(sortKey(filter)).limitToLast(limit)) {
            toSharedWorkouts(it).asReversed()
        }

    /**
     * The shared workouts whose name holds [query] (every one for a blank query) and that pass [filter], in its
     * order (the highest first, the newest first among equals): [limit] of them from [offset] on.
     */
    fun queryWorkouts(query: String, offset: Int, limit: Int, filter: WorkoutFilter): Single<List<SharedWorkout>> =
        RxFirebaseDatabase.observeSingleValueEvent(sharedWorkouts.orderByChild("workoutDays")
            .startAt(filter.minWorkoutDays.toDouble()).endAt(filter.maxWorkoutDays.toDouble())) {
            toSharedWorkouts(it)
        }
            .toSingle(mutableListOf())
            .map { workouts ->
                workouts.filter {
                    it.workoutName.contains(query.trim(), ignoreCase = true) &&
                        it.workoutDifficulty in filter.difficulty &&
                        (it.gender in filter.gender || it.gender !in ONE_GENDER)
                }
                    .sortedWith(compareByDescending<SharedWorkout> { sortValue(it, filter) }.thenByDescending { it.id })
                    .drop(offset)
                    .take(limit)
            }

    /** Sets (true), clears (false) or keeps (null) the signed-in user's like and dislike of a shared workout. */
    fun rateWorkout(liked: Boolean?, disliked: Boolean?, workoutId: String): Single<SharedWorkout> =
        updateStatus(workoutId, liked, disliked, null)

    /** Sets (true), clears (false) or keeps (null) the signed-in user's like and save of a shared workout. */
    fun updateWorkoutSharing(liked: Boolean?, saved: Boolean?, workoutId: String): Single<SharedWorkout> =
        updateStatus(workoutId, liked, null, saved)

    /** The full data of a shared workout; fails when it was deleted. */
    fun downloadWorkout(workoutId: String): Single<SharedWorkoutData> =
        RxFirebaseDatabase.observeSingleValueEvent(fullSharedWorkouts.child(workoutId), SharedWorkoutData::class.java)
            .toSingle()

    private fun updateStatus(workoutId: String, liked: Boolean?, disliked: Boolean?, saved: Boolean?) =
        changeWorkout(workoutId) { workout ->
            val uid = auth.currentUser?.uid ?: throw IllegalStateException("No user")
            if (liked == true || disliked == false) workout.unlikes.remove(uid)
            if (disliked == true || liked == false) workout.likes.remove(uid)
            if (liked == true) workout.likes[uid] = true
            if (disliked == true) workout.unlikes[uid] = true
            if (saved != null) {
                workout.workoutDownloads = if (saved) workout.workoutDownloads + (uid to true)
                else workout.workoutDownloads - uid
            }
            workout.rating = workout.likes.size - workout.unlikes.size
            workout.workoutDownloadsCount = workout.workoutDownloads.size
        }

    private fun changeWorkout(workoutId: String, change: (SharedWorkout) -> Unit): Single<SharedWorkout> =
        sharedWorkout(workoutId).toSingle().flatMap { workout ->
            change(workout)
            saveWorkout(workout).toSingleDefault(workout)
        }

    private fun sharedWorkout(workoutId: String): Maybe<SharedWorkout> =
        RxFirebaseDatabase.observeSingleValueEvent(sharedWorkouts.child(workoutId), SharedWorkout::class.java)

    private fun saveWorkout(workout: SharedWorkout): Completable =
        RxFirebaseDatabase.updateChildren(sharedWorkouts, mapOf(workout.id to workout))

    private fun toSharedWorkouts(snapshot: DataSnapshot): MutableList<SharedWorkout> =
        snapshot.children.mapTo(mutableListOf()) { it.getValue(SharedWorkout::class.java)!! }

    private fun sortKey(filter: WorkoutFilter) = when (filter.sortBy) {
        WorkoutFilter.USAGE -> "workoutDownloadsCount"
        WorkoutFilter.RATING -> "rating"
        else -> "createDate"
    }

    private fun sortValue(workout: SharedWorkout, filter: WorkoutFilter): Long = when (filter.sortBy) {
        WorkoutFilter.USAGE -> workout.workoutDownloadsCount.toLong()
        WorkoutFilter.RATING -> workout.rating.toLong()
        else -> workout.createDate
    }

    companion object {
        /** A workout for one gender only; any other (for everyone) passes every filter. */
        private val ONE_GENDER = setOf(WorkoutFilter.MALE, WorkoutFilter.FEMALE)

        private val syncedLists = mapOf(
            "currentWorkout" to FirebaseRoutine::class.java,
            "workoutsSavings" to FirebaseWorkout::class.java,
            "workoutsHistory" to FirebaseWorkoutPlayer::class.java,
            "bodyMetrics" to FirebaseBodyMetrics::class.java
        )

        /** The plan's routines as shared online: each with its exercises, their sets and photos, by position. */
        @JvmStatic
        fun toFirebaseRoutines(
            routines: List<Routine>,
            exercises: List<Exercise>,
            exerciseSets: List<WorkoutSet>,
            photos: List<ExercisePhoto> = emptyList()
        ): List<FirebaseRoutine> = routines.sortedBy { it.position }.map { routine ->
            FirebaseRoutine(routine.id, routine.name, routine.position,
                exercises.filter { it.routineId == routine.id }.sortedBy { it.position }.mapTo(mutableListOf()) {
                    FirebaseExercise(it.id, it.routineId, it.name, it.position, it.muscle, it.type.ordinal, it.color,
                        it.notes, it.rest, it.linkId,
                        exerciseSets.filter { set -> set.exerciseId == it.id }.sortedBy { set -> set.position }
                            .mapTo(mutableListOf()) { set ->
                                FirebaseSet(set.id, set.exerciseId, set.position, set.weight, set.count, set.reps,
                                    set.distance, set.duration)
                            },
                        photos.filter { photo -> photo.exerciseId == it.id }
                            .mapTo(mutableListOf()) { photo -> FirebasePhoto(photo.id, photo.exerciseId, photo.photoUrl) })
                })
        }
    }

    /** Stores [routines] as the signed-in user's synced plan (currentWorkout), dated now (lastSyncDate). */
    fun uploadCurrentWorkout(routines: List<FirebaseRoutine>): Completable = Completable.defer {
        RxFirebaseDatabase.updateChildren(userNode().child("data"),
            mapOf("currentWorkout" to routines, "lastSyncDate" to System.currentTimeMillis()))
    }
}
