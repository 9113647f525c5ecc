/*
 * Credential for the "github.com" provider. It holds one token, writes it as SafeParcel field 1,
 * and converts it into a zzags request for a given tenant.
 */
package auth.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.firebase_auth_api.zzags;

public class GithubAuthCredential extends AuthCredential {

  public String token;

  public static final Parcelable.Creator<GithubAuthCredential> CREATOR = new GithubCredentialCreator();

  public GithubAuthCredential(String token) {
    // A null or empty token throws IllegalArgumentException, so construction, including from a
    // parcel, fails without a token.
    this.token = Preconditions.checkNotEmpty(token);
  }

  public static zzags toRequest(GithubAuthCredential credential, String tenantId) {
    Preconditions.checkNotNull(credential);
    // Only the token, the provider name and tenantId are set; the other six arguments are null.
    return new zzags(null, credential.token, credential.getProvider(), null, null, null, tenantId, null, null);
  }

  @Override
  public final AuthCredential toBuilder() {
    // Returns a new instance with the same token rather than this object.
    return new GithubAuthCredential(this.token);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    int header = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeString(dest, 1, this.token, false);
    SafeParcelWriter.finishObjectHeader(dest, header);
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
