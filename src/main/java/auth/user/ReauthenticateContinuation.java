/*
 * Continues a GetTokenResult Task by passing the result's g() value to O on the user's
 * FirebaseAuth instance, with null callbacks.
 */
package auth.user;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

public final class ReauthenticateContinuation implements Continuation {

  public final BaseUser user;

  public ReauthenticateContinuation(BaseUser user) {
    this.user = user;
  }

  @Override
  public final Object then(Task task) {
    GetTokenResult getTokenResult = (GetTokenResult) task.getResult();
    // A failed earlier task or a null g() throws here, which fails the chained Task.
    return FirebaseAuth.getInstance(user.getAuth())
      .O(null, Preconditions.checkNotNull(getTokenResult.g()));
  }
}
