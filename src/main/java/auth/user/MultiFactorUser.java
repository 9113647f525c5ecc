/*
 * Abstract multi-factor operations for a user. Enrollment, session lookup and unenrollment return
 * Tasks, while enrolled factors are returned directly.
 */
package auth.user;

import com.google.android.gms.tasks.Task;

import java.util.List;

public abstract class MultiFactorUser {

  public abstract Task<Void> verifyPhone(AuthRequest enrollRequest, String displayName);

  public abstract List<ProviderUserInfo> getEnrolledFactors();

  public abstract Task<MultiFactorInfo> getSession();

  public abstract Task<Void> unenroll(String enrolledFactorUid);

}
