// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth, which the registry does not serve): the
// members the app calls. It is the account service and the client in one: it keeps the project's accounts and
// the signed-in user in memory, in the app's process (a new Application, as each Robolectric test makes, starts
// with no account), and tells its AuthStateListeners at once, on the caller's thread.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAuth private constructor() {

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private val accounts = mutableListOf<FirebaseUser>()
    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    @get:Synchronized
    var currentUser: FirebaseUser? = null
        private set

    fun signInAnonymously(): Task<AuthResult> = signIn(synchronized(this) { newAccount() })

    /** Signs in the account the credential's provider account is linked to, made on its first sign-in. */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val profile = credential.profile() ?: return Tasks.forException(IllegalArgumentException("Invalid credential"))
        return signIn(synchronized(this) { owner(profile) ?: newAccount().also { it.providers += profile } })
    }

    fun signOut() {
        synchronized(this) { currentUser = null }
        notifyListeners()
    }

    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        listener.onAuthStateChanged(this)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    internal fun link(user: FirebaseUser, credential: AuthCredential): Task<AuthResult> {
        val profile = credential.profile() ?: return Tasks.forException(IllegalArgumentException("Invalid credential"))
        synchronized(this) {
            val owner = owner(profile)
            if (owner != null && owner !== user) {
                return Tasks.forException(FirebaseAuthUserCollisionException(
                    "ERROR_CREDENTIAL_ALREADY_IN_USE: this credential is already linked to another user"))
            }
            if (owner == null) user.providers += profile
        }
        notifyListeners()
        return Tasks.forResult(AuthResult(user))
    }

    internal fun delete(user: FirebaseUser): Task<Void> {
        val wasCurrent = synchronized(this) {
            accounts -= user
            (currentUser === user).also { if (it) currentUser = null }
        }
        if (wasCurrent) notifyListeners()
        return Tasks.forResult(null)
    }

    private fun signIn(user: FirebaseUser): Task<AuthResult> {
        synchronized(this) { currentUser = user }
        notifyListeners()
        return Tasks.forResult(AuthResult(user))
    }

    private fun newAccount() = FirebaseUser(this, UUID.randomUUID().toString().replace("-", "").take(28))
        .also { accounts += it }

    private fun owner(profile: ProviderProfile) = accounts.find { user ->
        user.providers.any { it.providerId == profile.providerId && it.uid == profile.uid }
    }

    private fun notifyListeners() = listeners.forEach { it.onAuthStateChanged(this) }

    companion object {
        private var instance: FirebaseAuth? = null
        private var app: Any? = null

        /** The instance of the running Application: a new one gets a new, empty service. */
        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseAuth {
            val current = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null)
            if (instance == null || app !== current) {
                instance = FirebaseAuth()
                app = current
            }
            return instance!!
        }
    }
}
