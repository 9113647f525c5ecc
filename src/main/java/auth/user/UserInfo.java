/*
 * Read-only profile fields of a user or provider entry: provider id, uid, photo URL, name, email,
 * verification flag and phone number.
 */
package auth.user;

import android.net.Uri;

public interface UserInfo {

  String getProviderId();

  String getUid();

  Uri getPhotoUrl();

  String getDisplayName();

  String getEmail();

  boolean isEmailVerified();

  String getPhoneNumber();
}
