package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;

public interface FirebaseInstallationsApi {

  Task<String> getId();

  /**
   * Completes with an InstallationTokenResult holding the token and its expiration and creation
   * times.
   */
  Task<InstallationTokenResult> getToken(boolean forceRefresh);

}
