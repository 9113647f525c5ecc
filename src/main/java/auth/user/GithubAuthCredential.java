package auth.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.firebase_auth_api.zzags;

/**
 * Credential that carries a single token; provider and sign-in method are both "github.com".
 */
public class GithubAuthCredential extends AuthCredential {

  public String token;

  public static final Parcelable.Creator<GithubAuthCredential> CREATOR = new GithubCredentialCreator();

  public GithubAuthCredential(String token) {
    this.token = r8.t_2.f(token);
  }

  /**
   * Only the token, provider and tenantId are filled in; every other request field is null.
   */
  public static zzags toRequest(GithubAuthCredential credential, String tenantId) {
    r8.t_2.l(credential);
    return new zzags(null, credential.token, credential.getProvider(), null, null, null, tenantId, null, null);
  }

  @Override
  public final AuthCredential toBuilder() {
    return new GithubAuthCredential(this.token);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    int header = s8.b_2.a(dest);
    // The token is written as field 1, which GithubCredentialCreator reads back.
    s8.b_2.F(dest, 1, this.token, false);
    s8.b_2.b(dest, header);
  }

  @Override
  public String getProvider() {
    return "github.com";
  }

  @Override
  public String getSignInMethod() {
    return "github.com";
  }
}
