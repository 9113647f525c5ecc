/*
 * Holds action code settings: a provider id, a URL kept both as a string and as a parsed Uri, and
 * two flags. It writes them into a SafeParcel. The Builder collects a Uri and a provider id and
 * turns them into an instance through the public constructor, which derives the Uri again from the
 * string form.
 */
package auth.user;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ActionCode extends AbstractSafeParcelable {

  public static final Parcelable.Creator<ActionCode> CREATOR = new ActionCodeCreator();

  public boolean passwordEnabled;

  public String urlString;

  public boolean emailLinkEnabled;

  public Uri url;

  public String providerId;

  public ActionCode(
    String providerId,
    String urlString,
    boolean emailLinkEnabled,
    boolean passwordEnabled) {
    this.providerId = providerId;
    this.urlString = urlString;
    this.emailLinkEnabled = emailLinkEnabled;
    this.passwordEnabled = passwordEnabled;
    // A null or empty urlString leaves url null instead of being parsed, so getUrl() returns null
    // when no link was given.
    url = TextUtils.isEmpty(urlString) ? null : Uri.parse(this.urlString);
  }

  public Uri getUrl() {
    return url;
  }

  public final boolean isEmailLinkEnabled() {
    return emailLinkEnabled;
  }

  public String getProviderId() {
    return providerId;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the string form of the URL is written, under field id 3; the parsed Uri is not stored
    // and comes from the constructor's parse. Field ids 2 to 5 are the ones a reader of this class
    // must expect.
    int header = SafeParcelWriter.beginObjectHeader(dest);
    SafeParcelWriter.writeString(dest, 2, getProviderId(), false);
    SafeParcelWriter.writeString(dest, 3, urlString, false);
    SafeParcelWriter.writeBoolean(dest, 4, emailLinkEnabled);
    SafeParcelWriter.writeBoolean(dest, 5, passwordEnabled);
    SafeParcelWriter.finishObjectHeader(dest, header);
  }

  public final String getUrlString() {
    return urlString;
  }

  public final boolean isPasswordEnabled() {
    return passwordEnabled;
  }

  public static class Builder {

    public Uri url;

    public String providerId;

    public boolean emailLinkEnabled;

    public boolean passwordEnabled;

    public Builder setProviderId(String providerId) {
      if (providerId == null) {
        this.emailLinkEnabled = true;
      } else {
        this.providerId = providerId;
      }
      return this;
    }

    public Builder setUrl(Uri url) {
      if (url == null) {
        this.passwordEnabled = true;
      } else {
        this.url = url;
      }
      return this;
    }

    /**
     * The Uri is turned back into a string here and parsed again by the constructor; an unset url
     * gives a null string and so a null url.
     */
    public ActionCode build() {
      Uri url = this.url;
      return new ActionCode(providerId, url == null ? null : url.toString(), emailLinkEnabled, passwordEnabled);
    }

  }

}
