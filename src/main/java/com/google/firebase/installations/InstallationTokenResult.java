package sc;

import com.google.auto.value.AutoValue;

/**
 * AutoValue generates AutoValue_k_2 with equals and hashCode; building throws if a field was never
 * set.
 */
@AutoValue
public abstract class k_2 {

    public abstract String b();

    public abstract long d();

    public abstract long c();

    public static a_2 a() {
      return new AutoValue_k_2.Builder();
    }

    @AutoValue.Builder
    public abstract static class a_2 {
      /**
       * The generated setter rejects null.
       */
      public abstract a_2 b(String token);

      public abstract a_2 d(long issuedAt);

      public abstract a_2 c(long expirationTime);

      public abstract k_2 a();
    }
}
