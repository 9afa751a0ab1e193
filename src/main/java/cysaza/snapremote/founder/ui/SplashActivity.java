/*
 * Shows the splash layout and, one second after each resume, runs SplashNavigator on the main
 * thread; pausing removes the pending run, so it only fires if the screen stays in front for the
 * whole delay.
 */
package cysaza.snapremote.founder.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cysaza.snapremote.founder.R;

public class SplashActivity extends Activity {
    
    Runnable launchRunnable = new SplashNavigator(this);
    private final long delayMillis = 1*1000;
    private final String releaseDate = "2014-09-01";
    /**
     * Static flag set on resume and cleared on pause.
     */
    private static boolean resumed = false;

    private Handler handler;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the callback cancels the delayed launch if the screen leaves before the second
        // is up.
        handler.removeCallbacks(launchRunnable);
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Restart the 1 second delay every time the Activity is resumed
        handler.postDelayed(launchRunnable, delayMillis);
    }
}
