package app.auth;

import com.ixtenix.felis.authentication.Authentication;

/**
 * Holds the app's sign-in service, set when the app starts; null until then. A Java class, so
 * Kotlin reads it both as `authentication` and as `getAuthentication()`.
 */
public final class AuthenticationHolder {
    public static Authentication authentication;

    private AuthenticationHolder() {}

    public static Authentication getAuthentication() {
        return authentication;
    }
}
