/*
 * Abstract parcelable base that exposes a FirebaseAuth instance, provider entries and a
 * MultiFactorInfo, and verifies an AuthRequest asynchronously into a SignInResult Task.
 */
package auth.user;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public abstract class AuthUserBase extends AbstractSafeParcelable {

  public abstract FirebaseAuth getAuth();

  public abstract List<ProviderUserInfo> getProviderData();

  public abstract MultiFactorInfo getMfaSession();

  public abstract Task<SignInResult> verify(AuthRequest request);

}
