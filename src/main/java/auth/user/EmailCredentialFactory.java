/*
 * Static shortcut that wraps an email and a password in an EmailAuthCredential and returns it as
 * an AuthCredential.
 */
package auth.user;

public class EmailCredentialFactory {

  public static AuthCredential create(String email, String password) {
    return new EmailAuthCredential(email, password);
  }

}
