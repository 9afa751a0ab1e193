package cysaza.snapremote.founder.util;

/**
 * Debug logging hooks; they do nothing in this build.
 */
public final class DebugLog {

    /**
     * Arguments are still built at every call site, though nothing is logged.
     */
    public static final void trace(String log) {
    }

    public static final void log(String tag, String msg) {
    }

    public static final void log(String log) {
    }

    public static final void logError(String log) {
    }
}
