package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook Android SDK's CallbackManager. The stand-in sign-in answers at once,
 * with no activity of its own, so no activity result is ever its to handle.
 */
public class CallbackManager {

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
