/*
 * Maps a Task's outcome to a new Task. Success becomes a null result, and any failure becomes a
 * FirebaseAuthException with code "INTERNAL_ERROR".
 */
package auth.user;

import com.google.android.gms.internal.firebase_auth_api.zzah;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;

public final class InternalErrorContinuation implements Continuation {

  public InternalErrorContinuation(FirebaseAuth auth) {
  }

  @Override
  public final Object then(Task task) {
    String errorMessage;
    if (task.isSuccessful()) {
      return Tasks.forResult(null);
    }
    if (task.getException() == null) {
      // A failed task with no exception still produces the error, with an empty message.
      errorMessage = "";
    } else {
      errorMessage = task.getException().getMessage();
    }
    // The original message passes through zzah.zzb first, and the original exception itself is not
    // kept.
    return Tasks.forException(new FirebaseAuthException("INTERNAL_ERROR", zzah.zzb(errorMessage)));
  }
}
