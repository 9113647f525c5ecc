/*
 * Rebuilds an EmailAuthCredential from a SafeParcel, reading field 1 as the email and field 2 as
 * the password.
 */
package auth.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class EmailCredentialCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    String email = null;
    String password = null;
    // Fields may arrive in any order. A field that is absent leaves its value null, and ids other
    // than 1 and 2 are skipped.
    while (parcel.dataPosition() < end) {
      int field = SafeParcelReader.readHeader(parcel);
      int fieldId = SafeParcelReader.getFieldId(field);
      if (fieldId != 1) {
        if (fieldId != 2) {
          SafeParcelReader.skipUnknownField(parcel, field);
        } else {
          password = SafeParcelReader.createString(parcel, field);
        }
      } else {
        email = SafeParcelReader.createString(parcel, field);
      }
    }
    // ensureAtEnd throws if reading did not stop exactly at the object's end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new EmailAuthCredential(email, password);
  }

  @Override
  public final Object[] newArray(int length) {
    return new EmailAuthCredential[length];
  }
}
