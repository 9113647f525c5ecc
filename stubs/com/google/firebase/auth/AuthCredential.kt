// Stand-in for com.google.firebase.auth.AuthCredential and GoogleAuthProvider (firebase-auth, not served).
// A Google credential carries the Google ID token; like Firebase's server, the stand-in reads the account from
// the token's claims (sub, email, name, picture). It does not check the signature: there is no key to check it.
package com.google.firebase.auth

import android.net.Uri
import android.util.Base64
import org.json.JSONObject

class AuthCredential internal constructor(private val idToken: String?) {

    /** The provider account the token names, or null when it is no ID token. */
    internal fun profile(): ProviderProfile? = try {
        val claims = JSONObject(String(Base64.decode(idToken!!.split('.')[1], Base64.URL_SAFE)))
        ProviderProfile(GoogleAuthProvider.PROVIDER_ID, claims.getString("sub"), claims.optString("name", null),
            claims.optString("picture", null)?.let { Uri.parse(it) }, claims.optString("email", null))
    } catch (e: Exception) {
        null
    }
}

object GoogleAuthProvider {
    internal const val PROVIDER_ID = "google.com"

    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential(idToken)
}
