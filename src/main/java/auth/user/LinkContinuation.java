/*
 * Continues a GetTokenResult Task by handing the result's g() value and the stored callbacks to O
 * on the user's FirebaseAuth instance.
 */
package auth.user;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

public final class LinkContinuation implements Continuation {

  public final AuthStateCallbacks callbacks;

  public final BaseUser user;

  public LinkContinuation(BaseUser user, AuthStateCallbacks callbacks) {
    this.callbacks = callbacks;
    this.user = user;
  }

  @Override
  public final Object then(Task task) {
    // getResult throws if the earlier task failed, and checkNotNull throws if g() is null; either
    // way the chained Task fails.
    GetTokenResult getTokenResult = (GetTokenResult) task.getResult();
    return FirebaseAuth.getInstance(user.getAuth())
      .O(callbacks, Preconditions.checkNotNull(getTokenResult.g()));
  }
}
