package com.gartanex.gartanex.data

import com.gartanex.gartanex.data.model.Firebase.ShareWorkoutResult
import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import com.gartanex.gartanex.data.model.Firebase.SharedWorkoutData
import com.google.firebase.auth.FirebaseAuth
import durdinapps.rxfirebase2.RxFirebaseDatabase
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Publishes a workout under a new id: [userSharedWorkout] (the user's settings) as the entry that lists show,
 * owned by the signed-in Google user and naming the muscles of its exercises, and [sharedWorkout] as its
 * routines. Emits the stored entry with a blank message; fails when no Google account is signed in.
 */
class ShareWorkoutOnSubscribe(
    private val repository: FirebaseRepository,
    private val sharedWorkout: SharedWorkoutData,
    private val userSharedWorkout: SharedWorkout
) : SingleOnSubscribe<ShareWorkoutResult> {

    override fun subscribe(emitter: SingleEmitter<ShareWorkoutResult>) {
        val user = FirebaseAuth.getInstance().currentUser
        if (user == null || user.isAnonymous) {
            emitter.onError(IllegalStateException("Sharing needs a signed-in user"))
            return
        }
        val profile = user.providerData[1]
        val v1 = repository.database.child("v1")
        val id = v1.child("all_shared_workouts").push().key!!
        val now = System.currentTimeMillis()
        val workout = userSharedWorkout.copy(id = id, ownerId = user.uid, ownerName = profile.displayName ?: "",
            ownerProfilePic = profile.photoUrl?.toString() ?: "", createDate = now,
            workoutMuscles = sharedWorkout.routines.flatMap { routine -> routine.exercises.map { it.muscle } }
                .filter { it.isNotBlank() }.distinct())
        RxFirebaseDatabase.updateChildren(v1, mapOf(
            "all_shared_workouts/$id" to workout,
            "all_full_shared_workouts/$id" to sharedWorkout.copy(id = id, createDate = now)
        )).subscribe({ emitter.onSuccess(ShareWorkoutResult("", workout)) }, { emitter.onError(it) })
    }
}
