package com.gartanex.gartanex.data

import com.google.firebase.auth.FirebaseAuth
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

/** The account the user signed in with. */
class UserManager {
    private val auth: FirebaseAuth
        get() = FirebaseAuth.getInstance()

    /** Whether an account (not an anonymous one) is signed in. */
    fun isUserLoggedIn(): Boolean = auth.currentUser?.isAnonymous == false

    /** Tells of every sign-in and sign-out. */
    fun watchUser(): Flowable<FirebaseAuth> = Flowable.create({ emitter ->
        val listener = FirebaseAuth.AuthStateListener { emitter.onNext(it) }
        auth.addAuthStateListener(listener)
        emitter.setCancellable { auth.removeAuthStateListener(listener) }
    }, BackpressureStrategy.LATEST)
}
