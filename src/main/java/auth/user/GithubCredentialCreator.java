/*
 * Reads a GithubAuthCredential back from a SafeParcel, taking field 1 as the token and skipping
 * any other field.
 */
package auth.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class GithubCredentialCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String token = null;
    while (parcel.dataPosition() < end) {
      int field = SafeParcelReader.readHeader(parcel);
      if (SafeParcelReader.getFieldId(field) != 1) {
        SafeParcelReader.skipUnknownField(parcel, field);
      } else {
        token = SafeParcelReader.createString(parcel, field);
      }
    }
    SafeParcelReader.ensureAtEnd(parcel, end);
    // If field 1 was missing, the token is still null and the constructor's checkNotEmpty throws
    // IllegalArgumentException.
    return new GithubAuthCredential(token);
  }

  @Override
  public final Object[] newArray(int length) {
    return new GithubAuthCredential[length];
  }
}
