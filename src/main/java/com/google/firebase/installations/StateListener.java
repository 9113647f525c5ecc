package com.google.firebase.installations;

import com.google.firebase.installations.local.PersistedInstallationEntry;

/**
 * onStateReached returns true only after it has completed its task from the entry.
 */
public interface StateListener {

  boolean onStateReached(PersistedInstallationEntry entry);

  boolean onException(Exception e);
}
