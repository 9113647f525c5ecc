package auth.user;

/**
 * Timestamps for when the account was created and when it last signed in.
 */
public interface UserMetadata extends s8.c_2 {

  long getCreationTimestamp();

  long getLastSignInTimestamp();
}
