/*
 * Application subclass that publishes itself as a process-wide singleton in onCreate, then starts
 * an OrientationTracker that writes each new angle into lastOrientation and calls every registered
 * OrientationListener with it. Listeners are kept in a plain list, so a listener added twice is
 * called twice until it is removed twice.
 */
package cysaza.snapremote.founder.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

import java.util.ArrayList;

public class MyApplication extends Application
{
	/**
	 * Null until onCreate runs, so getInstance returns null before that point.
	 */
	private static MyApplication instance;
	ArrayList<OrientationListener> orientationListeners = new ArrayList<OrientationListener>();
	/**
	 * Starts as unknown; OrientationTracker overwrites it on each sensor callback.
	 */
	int lastOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    private OrientationTracker orientationTracker;

	public static MyApplication getInstance()
	{
		return instance;
	}

	/**
	 * True only for the large and extra-large size buckets; small and normal screens return false.
	 */
	public static boolean isTablet(Context context) {
	    boolean isLargeScreen = (context.getResources().getConfiguration().screenLayout &
	    		Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE;
	    boolean isXLargeScreen = (context.getResources().getConfiguration().screenLayout &
	    		Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	    return (isXLargeScreen || isLargeScreen);
	}

	public void addOrientationListener(OrientationListener listener) {
		orientationListeners.add(listener);
	}
	public void removeOrientationListener(OrientationListener listener) {
		orientationListeners.remove(listener);
	}

    @Override
	public void onCreate()
	{
		super.onCreate();

        // Must be set before the tracker is built, because OrientationTracker's field initializer
        // reads MyApplication.getInstance().
        instance = this;
        com.a.a.b_2.a(this, "YOUR_APP_KEY");
        orientationTracker = new OrientationTracker(this, getApplicationContext());
        orientationTracker.enable();
	}
}
