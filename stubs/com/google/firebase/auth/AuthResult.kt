// Stand-in for com.google.firebase.auth.AuthResult and FirebaseAuthUserCollisionException (firebase-auth, not
// served): the result of a sign-in or link, and the error of linking a credential another user already has.
package com.google.firebase.auth

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseAuthUserCollisionException(message: String) : Exception(message)
