package com.gartanex.gartanex.data.sync

import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.FirebaseRepository
import com.google.firebase.auth.FirebaseAuth

/** Keeps the plan of a pro user signed in with Google online: [sync] uploads it after the plan's pending writes. */
object SyncManager {
    fun sync() {
        val app = GartaNexApp.instance
        val user = FirebaseAuth.getInstance().currentUser
        if (app.repository.proUser.value != true || user == null || user.isAnonymous) return
        app.repository.taskRunner.execute {
            val db = app.database
            app.firebaseRepository.uploadCurrentWorkout(FirebaseRepository.toFirebaseRoutines(db.routineDao.getAll(),
                db.exerciseDao.getAll(), db.exerciseSetDao.getAll(), db.exercisePhotoDao.getAll()))
                .onErrorComplete()
                .blockingAwait()
        }
    }
}
