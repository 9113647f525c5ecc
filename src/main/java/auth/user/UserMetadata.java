/*
 * Parcelable pair of timestamps: account creation and last sign-in.
 */
package auth.user;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

public interface UserMetadata extends SafeParcelable {

  long getCreationTimestamp();

  long getLastSignInTimestamp();
}
