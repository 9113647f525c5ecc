/*
 * Callback tied to one user. On success it calls H0 only when FirebaseAuth.p0(auth) matches this
 * user, and three failure codes trigger E().
 */
package auth.user;

import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;

public final class UserRefreshCallback implements qb.y_2 {

  public final BaseUser user;

  public final FirebaseAuth auth;


  public UserRefreshCallback(FirebaseAuth auth, BaseUser user) {
    this.user = user;
    this.auth = auth;
  }

  @Override
  public final void zza() {
    // The uid comparison ignores case, and a null p0 result skips H0.
    if (FirebaseAuth.p0(auth) != null && FirebaseAuth.p0(auth).getUid().equalsIgnoreCase(user.getUid())) {
      auth.H0();
    }
  }

  @Override
  public final void zza(Status status) {
    if (status.getStatusCode() == 17011 ||
      status.getStatusCode() == 17021 ||
      status.getStatusCode() == 17005) {
      auth.E();
    }
  }
}
