package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook Android SDK's AccessToken: the stand-in sign-in makes the current one,
 * holding the permissions it was asked for.
 */
public final class AccessToken {
    private static AccessToken currentAccessToken;
    final Set<String> permissions;

    public AccessToken(Collection<String> permissions) {
        this.permissions = new HashSet<String>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        currentAccessToken = token;
    }
}
