package com.facebook;

/**
 * Stand-in for the Facebook Android SDK's GraphResponse: the answer to a stand-in Graph request,
 * with no error when it succeeded.
 */
public class GraphResponse {
    private final FacebookRequestError error;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
