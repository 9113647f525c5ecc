package auth.user;

import org.json.JSONObject;

/**
 * Per-provider user record that can also be turned into JSON.
 */
public abstract class ProviderUserInfo extends s8.a_2 {

  public abstract String getProviderId();

  public abstract String getUid();

  public abstract String getEmail();

  public abstract long getTimestamp();

  public abstract JSONObject toJson();

}
