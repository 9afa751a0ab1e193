/*
 * Receives whether a tap-to-focus request succeeded, at most once per request.
 */
package cysaza.snapremote.founder.device;

public interface FocusResultListener {
    void onFocusResult(boolean focusSucceeded);
}
