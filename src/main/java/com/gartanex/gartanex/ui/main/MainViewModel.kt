/*
 * Downloads the user's saved data from Firebase and hands it to the local repository. The same
 * view model also signs a credential in, or links it to the current account, and reports whether
 * that user is pro. syncData turns a map of optional sections into repository calls, flattening
 * saved workouts into entity lists. It stores the user id and sync date, and posts Started and
 * Synced on repository.syncState. The two nested SingleOnSubscribe classes reach back through
 * their model reference for firebaseRepository and to set accountLinked.
 */
package com.gartanex.gartanex.ui.main

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.WorkoutsSyncAction
import com.gartanex.gartanex.data.db.entities.ExerciseType
import workout.model.Workout as WorkoutEntity
import app.saving.ExerciseSaving as ExerciseEntity
import app.saving.ExercisePhotoSaving as PhotoEntity
import app.saving.RoutineReminderSaving as ReminderEntity
import app.saving.RoutineSaving as RoutineEntity
import app.saving.SetSaving as SetEntity
import com.gartanex.gartanex.data.model.Firebase.FirebaseBodyMetrics
import com.gartanex.gartanex.data.model.Firebase.FirebaseRoutine
import com.gartanex.gartanex.data.model.Firebase.FirebaseWorkout
import com.gartanex.gartanex.data.model.Firebase.FirebaseWorkoutPlayer
import com.gartanex.gartanex.data.model.Firebase.SyncState
import com.gartanex.gartanex.util.AppPreferences
import com.gartanex.gartanex.util.SchedulerProvider
import durdinapps.rxfirebase2.RxFirebaseAuth
import durdinapps.rxfirebase2.RxFirebaseUser
import io.reactivex.Maybe
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.util.Date

class MainViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The application must be GartaNexApp.
     */
    val repository = (application as GartaNexApp).repository
    /**
     * Both nested emitters read firebaseRepository through their model reference.
     */
    val firebaseRepository = (application as GartaNexApp).firebaseRepository

    var syncInProgress = false
    /**
     * Plain mutable flags with no synchronization. LinkAccountEmitter sets accountLinked to true
     * as soon as linking or sign-in succeeds, before the pro status is fetched.
     */
    var accountLinked = false

    /**
     * Result type of LinkAccountEmitter: PRO_USER or USER come from the fetched pro flag, and
     * every failure path maps to ERROR.
     */
    enum class UserStatus { PRO_USER, USER, ERROR }

    /**
     * Each read delegates to the repository's LiveData, so observers see whatever the repository
     * posts.
     */
    val proStatus: LiveData<Boolean>
        get() = repository.proUser

    fun syncData(): Maybe<Unit> {
        // Started is posted when syncData() is called, not when the returned Maybe is subscribed.
        // Synced is posted only at the end of the flatMap below.
        repository.syncState.postValue(SyncState.Started)

        return firebaseRepository.downloadData()
                .compose(SchedulerProvider.ioTransformer())
                // A user with no online data gets no download: that ends the sync as a failure.
                .switchIfEmpty(Maybe.error(NoSuchElementException("No online data")))
                .flatMap {
                    // Every section of the downloaded map is optional, and a missing key skips
                    // that step. The casts are unchecked, so a value of another type fails later
                    // when an element is used.
                    if (it.containsKey("currentWorkout")) {
                        repository.setCurrentWorkout(it["currentWorkout"]
                                as List<FirebaseRoutine>)
                    }
                    if (it.containsKey("workoutsSavings")) {
                        val savings = it["workoutsSavings"] as List<FirebaseWorkout>
                        // The nested workout tree is flattened into six lists, and each child row
                        // carries workout.id. For example, one workout with 2 routines, each
                        // holding 3 exercises of 4 sets, gives 1 workout, 2 routines, 6 exercises
                        // and 24 sets.
                        val workouts = mutableListOf<WorkoutEntity>()
                        val routines = mutableListOf<RoutineEntity>()
                        val reminders = mutableListOf<ReminderEntity>()
                        val exercises = mutableListOf<ExerciseEntity>()
                        val photos = mutableListOf<PhotoEntity>()
                        val sets = mutableListOf<SetEntity>()

                        savings.forEach { workout ->
                            workouts.add(WorkoutEntity(
                                    workout.id,
                                    Date(workout.createDate),
                                    workout.name
                            ))

                            workout.routines.forEach { routine ->
                                routines.add(RoutineEntity(
                                        routine.id,
                                        workout.id,
                                        routine.name,
                                        routine.position
                                ))

                                routine.exercises.forEach { exercise ->
                                    exercises.add(ExerciseEntity(
                                            exercise.id,
                                            exercise.routineId,
                                            workout.id,
                                            exercise.name,
                                            exercise.position,
                                            exercise.muscle,
                                            ExerciseType.values()[exercise.type],
                                            exercise.color,
                                            exercise.notes,
                                            exercise.rest,
                                            exercise.linkId
                                    ))

                                    // Photos and sets keep their own exerciseId from the download,
                                    // and only the workout id is added from the enclosing loop.
                                    exercise.photos.forEach { photo ->
                                        photos.add(PhotoEntity(
                                                photo.id,
                                                photo.exerciseId,
                                                workout.id,
                                                photo.photoUrl
                                        ))
                                    }

                                    exercise.sets.forEach { set ->
                                        sets.add(SetEntity(
                                                set.id,
                                                workout.id,
                                                set.exerciseId,
                                                set.position,
                                                set.weight,
                                                set.count,
                                                set.reps,
                                                set.distance,
                                                set.duration
                                        ))
                                    }
                                }

                                // One reminder row is added per weekday, all with the same time.
                                // For example, weekDays [1, 3, 5] gives three rows. A null
                                // weekDays list adds none.
                                if (routine.reminder != null) {
                                    routine.reminder!!.weekDays?.forEach {
                                        reminders.add(ReminderEntity(
                                                workout.id,
                                                routine.id,
                                                routine.reminder!!.time,
                                                it.toInt()
                                        ))
                                    }
                                }
                            }
                        }
                        // All six lists go out in one action after the whole loop, even when some
                        // are empty. What happens to them depends on the repository's subscriber
                        // to workoutsSync.
                        repository.workoutsSync.onNext(
                                WorkoutsSyncAction(workouts, routines, reminders,
                                        exercises, photos, sets)
                        )
                    }
                    if (it.containsKey("workoutsHistory")) {
                        repository.setWorkoutsHistory(it["workoutsHistory"]
                                as List<FirebaseWorkoutPlayer>)
                    }
                    if (it.containsKey("bodyMetrics")) {
                        repository.setBodyMetrics(it["bodyMetrics"]
                                as List<FirebaseBodyMetrics>)
                    }
                    // Unlike the other sections, lastSyncDate is required. If it is missing, the
                    // cast of null to Long throws and fails the sync.
                    val date = it["lastSyncDate"] as Long
                    // This needs a signed-in Firebase user: a null currentUser throws here, after
                    // the data above has already been handed to the repository.
                    AppPreferences.setUserId(FirebaseAuth.getInstance().currentUser!!.uid)
                    AppPreferences.setLastSyncDate(date)

                    repository.syncState.postValue(SyncState.Synced)
                    // The Unit emission tells the caller the sync finished, and the last compose
                    // applies the caller's schedulers.
                    Maybe.just(Unit)
                }
                .compose(SchedulerProvider.applyMaybeSchedulers())
    }

    /**
     * Passes true only when the local preference says pro and the remote fetch confirms it.
     * Otherwise it passes false with no network call.
     */
    class ProStatusEmitter(val model: MainViewModel) : SingleOnSubscribe<Boolean> {
        override fun subscribe(emitter: SingleEmitter<Boolean>) {
            if (AppPreferences.isProUser()) {
                // blockingGet blocks whichever thread subscribes. If the fetch fails, the
                // exception is thrown out of subscribe, which RxJava's Single.create routes to
                // onError.
                emitter.onSuccess(model.firebaseRepository.fetchProStatus().blockingGet())
            } else {
                emitter.onSuccess(false)
            }
        }
    }

    class LinkAccountEmitter(val model: MainViewModel, val credential: AuthCredential)
        : SingleOnSubscribe<UserStatus> {

        /**
         * There are three paths. With a signed-in user, the credential is linked to that user. If
         * the credential's account already exists, the current user is deleted and the credential
         * is used to sign in. With no user, it is a plain sign-in.
         */
        override fun subscribe(emitter: SingleEmitter<UserStatus>) {
            val user = FirebaseAuth.getInstance().currentUser
            if (user != null) {
                RxFirebaseUser.linkWithCredential(user, credential)
                        .flatMap {
                            // accountLinked stays true even if the pro status fetch that follows
                            // fails and ERROR is emitted.
                            model.accountLinked = true
                            model.firebaseRepository.fetchProStatus().toMaybe()
                        }
                        .compose(SchedulerProvider.applyMaybeSchedulers())
                        .subscribe({
                            if (it) emitter.onSuccess(UserStatus.PRO_USER)
                            else emitter.onSuccess(UserStatus.USER)
                        }, {
                            // If email is already registered. Try with the second account
                            if (it is FirebaseAuthUserCollisionException) {
                                // The current user is deleted before signing in, so if that
                                // sign-in then fails, ERROR is reported and the earlier user is
                                // already gone.
                                val prevUser = RxFirebaseUser.delete(user)
                                prevUser.andThen(RxFirebaseAuth.signInWithCredential(
                                        FirebaseAuth.getInstance(), credential))
                                        .flatMap {
                                            model.accountLinked = true
                                            model.firebaseRepository.fetchProStatus().toMaybe()
                                        }
                                        .compose(SchedulerProvider.applyMaybeSchedulers())
                                        .subscribe({
                                            if (it) emitter.onSuccess(UserStatus.PRO_USER)
                                            else emitter.onSuccess(UserStatus.USER)
                                        }, {
                                            emitter.onSuccess(UserStatus.ERROR)
                                        })
                            } else {
                                // Every error is turned into a successful ERROR value, so the
                                // Single built from this emitter never signals onError. The inner
                                // subscriptions are not disposed when the outer one is.
                                emitter.onSuccess(UserStatus.ERROR)
                            }
                        })
            } else {
                // With no current user there is nothing to link, so success here also sets
                // accountLinked.
                RxFirebaseAuth.signInWithCredential(FirebaseAuth.getInstance(), credential)
                        .flatMap {
                            model.accountLinked = true
                            model.firebaseRepository.fetchProStatus().toMaybe()
                        }
                        .compose(SchedulerProvider.applyMaybeSchedulers())
                        .subscribe({
                            if (it) emitter.onSuccess(UserStatus.PRO_USER)
                            else emitter.onSuccess(UserStatus.USER)
                        }, {
                            emitter.onSuccess(UserStatus.ERROR)
                        })
            }
        }
    }
}
