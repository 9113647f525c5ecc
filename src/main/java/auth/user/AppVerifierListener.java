/*
 * Receives the outcome of an application identity check and reports it to FirebaseAuth. On success
 * the two values read from the result go to i0. On failure the error is logged, and it is either
 * handed to e0, which ends processing, or i0 is called with token and playServicesVersion both
 * null.
 */
package auth.user;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;

import qb.q1_2;

public final class AppVerifierListener implements OnCompleteListener<q1_2> {

  public final com.google.firebase.auth.a_2 appVerifier;

  public final String sessionId;

  public final FirebaseAuth auth;

  public AppVerifierListener(FirebaseAuth auth, com.google.firebase.auth.a_2 appVerifier, String sessionId) {
    this.appVerifier = appVerifier;
    this.sessionId = sessionId;
    this.auth = auth;
  }

  @Override
  public final void onComplete(Task<q1_2> task) {
    String token = null;
    String playServicesVersion = null;
    if (!task.isSuccessful()) {
      Exception exception = task.getException();
      Log.e("FirebaseAuth", "Error while validating application identity: " + (
        exception == null ? "" : exception.getMessage()));
      // Only exceptions accepted by this check go to e0; any other failure falls through and
      // continues without an identifier.
      if (exception != null && qb.d0_2.h(exception)) {
        FirebaseAuth.e0((FirebaseException) exception, appVerifier, sessionId);
        return;
      }
      Log.e("FirebaseAuth", "Proceeding without any application identifier.");
    } else {
      token = task.getResult().c();
      playServicesVersion = task.getResult().a();
    }
    auth.i0(appVerifier, token, playServicesVersion);
  }
}
