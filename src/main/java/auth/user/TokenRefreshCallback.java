/*
 * Handles token outcomes for FirebaseAuth. New token data and its user are forwarded to k0 with
 * both flags true, and three specific failure codes trigger E().
 */
package auth.user;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzafm;
import com.google.firebase.auth.FirebaseAuth;

public final class TokenRefreshCallback implements qb.x_2, qb.s1_2 {

  public final FirebaseAuth auth;

  public TokenRefreshCallback(FirebaseAuth auth) {
    this.auth = auth;
  }

  @Override
  public final void a(zzafm tokenData, BaseUser user) {
    auth.k0(user, tokenData, true, true);
  }

  @Override
  public final void zza(Status status) {
    int statusCode = status.getStatusCode();
    // Any other status code is ignored.
    if (statusCode == 17011 || statusCode == 17021 || statusCode == 17005) {
      auth.E();
    }
  }
}
