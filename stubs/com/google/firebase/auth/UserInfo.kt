// Stand-in for com.google.firebase.auth.UserInfo (firebase-auth, not served): one entry of a user's providerData.
package com.google.firebase.auth

import android.net.Uri

interface UserInfo {
    val uid: String
    val displayName: String?
    val photoUrl: Uri?
    val email: String?
}

/** A provider account linked to a user, e.g. a Google account ("google.com", its subject id). */
internal class ProviderProfile(
    val providerId: String,
    override val uid: String,
    override val displayName: String?,
    override val photoUrl: Uri?,
    override val email: String?
) : UserInfo
