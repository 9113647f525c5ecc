// Stand-in for durdinapps.rxfirebase2.RxFirebaseAuth and RxFirebaseUser (RxFirebase2, not served): the members
// the app calls, handing on to the FirebaseAuth stand-in.
package durdinapps.rxfirebase2

import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import io.reactivex.Completable
import io.reactivex.Maybe

object RxFirebaseAuth {
    @JvmStatic
    fun signInWithCredential(firebaseAuth: FirebaseAuth, credential: AuthCredential): Maybe<AuthResult> =
        firebaseAuth.signInWithCredential(credential).toMaybe()
}

object RxFirebaseUser {
    @JvmStatic
    fun linkWithCredential(firebaseUser: FirebaseUser, credential: AuthCredential): Maybe<AuthResult> =
        firebaseUser.linkWithCredential(credential).toMaybe()

    @JvmStatic
    fun delete(firebaseUser: FirebaseUser): Completable = firebaseUser.delete().toCompletable()
}
