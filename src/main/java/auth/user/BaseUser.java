/*
 * Abstract parcelable user: subclasses supply identity, provider and token data, and the concrete
 * methods here carry out account actions. Each action looks up the FirebaseAuth instance for
 * getAuth(), forwards this user plus the arguments to one of its methods, and returns that Task.
 * Arguments are checked first, so a null or empty value throws at once instead of yielding a
 * failed Task. reload, reauthenticateWithCallback and updateEmailWithCallback first obtain a
 * GetTokenResult Task through X(this, false), then continue with a continuation object that reads
 * it.
 */
package auth.user;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.zzafm;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public abstract class BaseUser extends AbstractSafeParcelable implements UserInfo {

  @Override
  public abstract String getProviderId();

  public abstract MultiFactorUser getMultiFactor();

  public abstract List<? extends UserInfo> getProviderData();

  public abstract String getAccessToken();

  public abstract boolean isAnonymous();

  @Override
  public abstract String getDisplayName();

  public abstract gb.f_2 getAuth();

  public abstract BaseUser withProviderData(List<? extends UserInfo> providerData);

  public abstract void setTokenData(zzafm tokenData);

  public abstract BaseUser copy();

  public abstract UserMetadata getMetadata();

  public abstract void setProviderInfo(List<ProviderUserInfo> providerInfo);

  public abstract zzafm getTokenData();

  public abstract List<String> getProviderIds();

  @Override
  public abstract Uri getPhotoUrl();

  @Override
  public abstract String getUid();

  @Override
  public abstract String getPhoneNumber();

  public abstract String getTokenString();

  public abstract String getTokenJson();

  public Task<Void> delete() {
    return FirebaseAuth.getInstance(getAuth()).Q(this);
  }

  public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
    return FirebaseAuth.getInstance(getAuth()).X(this, forceRefresh);
  }

  public Task<SignInResult> linkWithCredential(AuthCredential credential) {
    // checkNotNull throws NullPointerException for a null credential before any call is made;
    // reauthenticate follows the same rule.
    Preconditions.checkNotNull(credential);
    return FirebaseAuth.getInstance(getAuth()).S(this, credential);
  }

  public Task<SignInResult> reauthenticate(AuthCredential credential) {
    Preconditions.checkNotNull(credential);
    return FirebaseAuth.getInstance(getAuth()).v0(this, credential);
  }

  public Task<Void> unlink() {
    return FirebaseAuth.getInstance(getAuth()).n0(this);
  }

  public Task<Void> reload() {
    // ReauthenticateContinuation takes the GetTokenResult from this Task and passes its g() value
    // to O with null callbacks; if this Task fails, reading its result throws and the returned
    // Task fails.
    return FirebaseAuth.getInstance(getAuth()).X(this, false)
      .continueWithTask(new ReauthenticateContinuation(this));
  }

  public Task<Void> reauthenticateWithCallback(AuthStateCallbacks callbacks) {
    return FirebaseAuth.getInstance(getAuth()).X(this, false)
      .continueWithTask(new LinkContinuation(this, callbacks));
  }

  public Task<SignInResult> verifyPhoneNumber(
    Activity activity,
    PhoneAuthCallbacks callbacks) {
    Preconditions.checkNotNull(activity);
    Preconditions.checkNotNull(callbacks);
    return FirebaseAuth.getInstance(getAuth()).K(activity, callbacks, this);
  }

  public Task<SignInResult> linkWithPhoneNumber(
    Activity activity,
    PhoneAuthCallbacks callbacks) {
    Preconditions.checkNotNull(activity);
    Preconditions.checkNotNull(callbacks);
    return FirebaseAuth.getInstance(getAuth()).m0(activity, callbacks, this);
  }

  public Task<SignInResult> linkWithCustomToken(String token) {
    // checkNotEmpty throws IllegalArgumentException for a null or empty string; updatePassword and
    // updatePhoneNumber apply the same check.
    Preconditions.checkNotEmpty(token);
    return FirebaseAuth.getInstance(getAuth()).o0(this, token);
  }

  @Deprecated
  public Task<Void> updatePassword(String newPassword) {
    Preconditions.checkNotEmpty(newPassword);
    return FirebaseAuth.getInstance(getAuth()).u0(this, newPassword);
  }

  public Task<Void> updatePhoneNumber(String phoneNumber) {
    Preconditions.checkNotEmpty(phoneNumber);
    return FirebaseAuth.getInstance(getAuth()).x0(this, phoneNumber);
  }

  public Task<Void> updateProfile(ProfileUpdateRequest profileUpdateRequest) {
    // There is no argument check here, so a null profileUpdateRequest is passed straight through
    // to U.
    return FirebaseAuth.getInstance(getAuth()).U(this, profileUpdateRequest);
  }

  public Task<Void> sendEmailVerification(ActionCode actionCodeSettings) {
    Preconditions.checkNotNull(actionCodeSettings);
    return FirebaseAuth.getInstance(getAuth()).V(this, actionCodeSettings);
  }

  public Task<Void> updateEmail(String newEmail) {
    // Passes null callbacks, so the email update runs through PasswordUpdateContinuation without
    // any AuthStateCallbacks.
    return updateEmailWithCallback(newEmail, null);
  }

  public Task<Void> updateEmailWithCallback(String newEmail, AuthStateCallbacks callbacks) {
    return FirebaseAuth.getInstance(getAuth()).X(this, false)
      .continueWithTask(new PasswordUpdateContinuation(this, newEmail, callbacks));
  }

}
