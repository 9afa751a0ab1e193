package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook Android SDK's LoginResult: the token a sign-in gave.
 */
public class LoginResult {
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
