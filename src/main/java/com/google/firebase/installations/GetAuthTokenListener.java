/*
 * Completes a caller's token task from a persisted installation entry, once that entry is
 * registered and its auth token is still valid; a reported exception fails the same task. Each
 * callback's return value tells the caller whether this listener has finished.
 */
package com.google.firebase.installations;

import com.google.android.gms.tasks.TaskCompletionSource;

import com.google.firebase.installations.local.PersistedInstallationEntry;

public class GetAuthTokenListener implements StateListener {

  public final TaskCompletionSource<InstallationTokenResult> resultTaskCompletionSource;
  public final Utils utils;

  public GetAuthTokenListener(Utils utils, TaskCompletionSource<InstallationTokenResult> resultTaskCompletionSource) {
    this.utils = utils;
    this.resultTaskCompletionSource = resultTaskCompletionSource;
  }

  @Override
  public boolean onStateReached(PersistedInstallationEntry entry) {
    // Resolves only when the entry is registered and its auth token has not expired; otherwise
    // nothing is set and false is returned.
    if (entry.isRegistered() && !utils.isAuthTokenExpired(entry)) {
      // Copies the entry's auth token, its expires-in seconds and its creation epoch seconds into
      // the result, unchanged.
      InstallationTokenResult token = InstallationTokenResult.builder()
          .setToken(entry.getAuthToken())
          .setTokenExpirationTimestamp(entry.getExpiresInSecs())
          .setTokenCreationTimestamp(entry.getTokenCreationEpochInSecs())
          .build();
      resultTaskCompletionSource.setResult(token);
      return true;
    }
    return false;
  }

  @Override
  public boolean onException(Exception e) {
    // trySetException does nothing if the task is already complete, and returning true marks the
    // listener as finished even then.
    resultTaskCompletionSource.trySetException(e);
    return true;
  }
}
