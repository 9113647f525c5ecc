/*
 * Continues a GetTokenResult Task by passing the result's g() value, the new email and the stored
 * callbacks to N on the user's FirebaseAuth instance.
 */
package auth.user;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

public final class PasswordUpdateContinuation implements Continuation {

  public final String newEmail;

  public final AuthStateCallbacks callbacks;

  public final BaseUser user;

  public PasswordUpdateContinuation(BaseUser user, String newEmail, AuthStateCallbacks callbacks) {
    this.newEmail = newEmail;
    this.callbacks = callbacks;
    this.user = user;
  }

  @Override
  public final Object then(Task task) {
    // A failed earlier task makes getResult throw, and a null g() makes checkNotNull throw; either
    // way the chained Task fails.
    GetTokenResult getTokenResult = (GetTokenResult) task.getResult();
    return FirebaseAuth.getInstance(user.getAuth())
      .N(Preconditions.checkNotNull(getTokenResult.g()), newEmail, callbacks);
  }
}
