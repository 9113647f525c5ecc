/*
 * An immutable value holding an auth token string and two long timestamps, built only through the
 * generated builder.
 */
package com.google.firebase.installations;

import com.google.auto.value.AutoValue;

/**
 * AutoValue generates AutoValue_InstallationTokenResult with equals and hashCode; building throws
 * if a field was never set.
 */
@AutoValue
public abstract class InstallationTokenResult {

    public abstract String getToken();

    /**
     * GetAuthTokenListener fills this with the entry's expires-in seconds.
     */
    public abstract long getTokenExpirationTimestamp();

    public abstract long getTokenCreationTimestamp();

    public static Builder builder() {
      // Each call returns a new, empty generated builder.
      return new AutoValue_InstallationTokenResult.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
      public abstract Builder setToken(String token);

      public abstract Builder setTokenExpirationTimestamp(long expirationTimestamp);

      public abstract Builder setTokenCreationTimestamp(long creationTimestamp);

      public abstract InstallationTokenResult build();
    }
}
