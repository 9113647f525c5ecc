// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth, not served): an account of the FirebaseAuth
// stand-in. Anonymous until a provider account is linked; providerData lists the Firebase entry first and then
// the linked provider accounts, as Firebase does (so providerData[1] is the Google profile).
package com.google.firebase.auth

import android.net.Uri
import com.google.android.gms.tasks.Task

class FirebaseUser internal constructor(private val auth: FirebaseAuth, override val uid: String) : UserInfo {

    internal val providers = mutableListOf<ProviderProfile>()

    val isAnonymous: Boolean
        get() = providers.isEmpty()

    val providerData: List<UserInfo>
        get() = listOf<UserInfo>(this) + providers

    override val displayName: String?
        get() = providers.firstOrNull()?.displayName

    override val photoUrl: Uri?
        get() = providers.firstOrNull()?.photoUrl

    override val email: String?
        get() = providers.firstOrNull()?.email

    /** Fails with FirebaseAuthUserCollisionException when the provider account belongs to another user. */
    fun linkWithCredential(credential: AuthCredential): Task<AuthResult> = auth.link(this, credential)

    fun delete(): Task<Void> = auth.delete(this)
}
