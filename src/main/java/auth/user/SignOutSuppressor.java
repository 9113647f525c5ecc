/*
 * Continuation that passes a task's outcome through unchanged, except for one internal error code,
 * which it turns into a successful null result.
 */
package auth.user;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;

public final class SignOutSuppressor implements Continuation {

  public SignOutSuppressor(FirebaseAuth auth) {
  }

  @Override
  public final Object then(Task task) {
    // An internal "success sign-out" error is reported as a successful result.
    if (!task.isSuccessful()
      && (task.getException() instanceof FirebaseAuthException)
      && ((FirebaseAuthException) task.getException()).a().equals(
      "ERROR_INTERNAL_SUCCESS_SIGN_OUT")) {
      return Tasks.forResult(null);
    }
    // Every other outcome, success or failure, is returned as the same Task object.
    return task;
  }
}
