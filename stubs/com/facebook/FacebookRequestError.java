package com.facebook;

/**
 * Stand-in for the Facebook Android SDK's FacebookRequestError: why a stand-in Graph request
 * failed.
 */
public final class FacebookRequestError {
    private final FacebookException exception;

    FacebookRequestError(String message) {
        exception = new FacebookException(message);
    }

    public FacebookException getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "FacebookRequestError: " + exception.getMessage();
    }
}
