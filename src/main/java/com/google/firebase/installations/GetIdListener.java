package com.google.firebase.installations;

import com.google.android.gms.tasks.TaskCompletionSource;

import com.google.firebase.installations.local.PersistedInstallationEntry;

public class GetIdListener implements StateListener {

  public final TaskCompletionSource<String> taskCompletionSource;

  public GetIdListener(TaskCompletionSource<String> taskCompletionSource) {
    this.taskCompletionSource = taskCompletionSource;
  }

  @Override
  public boolean onStateReached(PersistedInstallationEntry entry) {
    // An unregistered, registered or errored entry completes the task with its installation id;
    // trySetResult ignores later calls.
    if (entry.isUnregistered() || entry.isRegistered() || entry.isErrored()) {
      taskCompletionSource.trySetResult(entry.getFirebaseInstallationId());
      return true;
    }

    return false;
  }

  @Override
  public boolean onException(Exception e) {
    // Errors are never forwarded here, so the task stays pending.
    return false;
  }
}
