/*
 * Turns the result of a TOTP enrollment start request into a qb.h1_2 built from the response
 * fields and the FirebaseAuth instance. A failed task is passed on as a failed Task carrying the
 * same exception.
 */
package auth.user;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzagi;
import com.google.android.gms.internal.firebase_auth_api.zzago;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

public final class TotpEnrollmentContinuation implements Continuation {

  public final FirebaseAuth auth;

  public TotpEnrollmentContinuation(FirebaseAuth auth) {
    this.auth = auth;
  }

  @Override
  public final Object then(Task task) {
    if (task.isSuccessful()) {
      zzagi response = (zzagi) task.getResult();
      // A successful result of any other zzagi type throws IllegalArgumentException instead of
      // returning a failed Task.
      if (response instanceof zzago) {
        zzago enrollmentResponse = (zzago) response;
        // zzf(), zze() and zza() must be non-empty or checkNotEmpty throws; zzc(), zzb() and zzd()
        // are passed without checks.
        return Tasks.forResult(new qb.h1_2(
          Preconditions.checkNotEmpty(enrollmentResponse.zzf()),
          Preconditions.checkNotEmpty(enrollmentResponse.zze()),
          enrollmentResponse.zzc(),
          enrollmentResponse.zzb(),
          enrollmentResponse.zzd(),
          Preconditions.checkNotEmpty(enrollmentResponse.zza()),
          auth));
      }
      throw new IllegalArgumentException(
        "Response should be an instance of StartTotpMfaEnrollmentResponse but was " +
          response.getClass().getName() + ".");
    }
    // checkNotNull throws if a failed task carries no exception.
    return Tasks.forException(Preconditions.checkNotNull(task.getException()));
  }
}
