/*
 * Abstract parcelable record of one provider entry: provider id, uid, email, a long timestamp and
 * a JSON form.
 */
package auth.user;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import org.json.JSONObject;

public abstract class ProviderUserInfo extends AbstractSafeParcelable {

  public abstract String getProviderId();

  public abstract String getUid();

  public abstract String getEmail();

  public abstract long getTimestamp();

  public abstract JSONObject toJson();

}
