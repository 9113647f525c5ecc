/*
 * Static shortcut that wraps a token in a GithubAuthCredential and returns it as an
 * AuthCredential.
 */
package auth.user;

public class GithubCredentialFactory {

  public static AuthCredential create(String token) {
    return new GithubAuthCredential(token);
  }

}
