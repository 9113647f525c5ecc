package com.gartanex.gartanex

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import org.json.JSONObject
import java.util.Base64

/** What Google's sign-in screen hands back, for tests: an account with its ID token. */
object TestAccounts {
    fun idToken(sub: String, name: String, email: String): String {
        val claims = JSONObject().put("sub", sub).put("name", name).put("email", email).toString()
        val encoder = Base64.getUrlEncoder()
        return encoder.encodeToString("{}".toByteArray()) + "." + encoder.encodeToString(claims.toByteArray()) + ".sig"
    }

    /** The result Intent of Google's sign-in activity for a chosen account. */
    fun signInResult(sub: String, name: String, email: String, token: String = idToken(sub, name, email)): Intent {
        val account = GoogleSignInAccount.zaa(JSONObject().put("id", sub).put("tokenId", token)
            .put("email", email).put("displayName", name).put("expirationTime", Long.MAX_VALUE / 1000)
            .put("obfuscatedIdentifier", sub).put("grantedScopes", org.json.JSONArray()).toString())
        return Intent().putExtra("googleSignInAccount", account)
    }

    /** ViewModelProviders' factory keeps the first Application of the JVM: each test has its own. */
    fun freshViewModelFactory() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
    }
}
