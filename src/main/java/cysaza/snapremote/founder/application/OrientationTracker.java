package cysaza.snapremote.founder.application;

import android.content.Context;
import android.view.OrientationEventListener;

import cysaza.snapremote.founder.util.BitmapRotator;

public class OrientationTracker extends OrientationEventListener {
	final MyApplication app;
	/**
	 * This runs during construction, so MyApplication.getInstance() must already be set.
	 */
	private int baseOrientation = BitmapRotator.getBaseOrientation(MyApplication.getInstance());

	public OrientationTracker(MyApplication app, Context applicationContext) {
		super(applicationContext);
		this.app = app;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		// Adds the base offset and wraps negative sums by 360, so -60 becomes 300. Sums of 360 or
		// more are not reduced. An unknown orientation stays unknown.
		int canonical = baseOrientation + orientation;
		if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN)
			canonical = orientation;
		else if (canonical < 0)
			canonical += 360;
		app.lastOrientation = canonical;
		if (canonical != OrientationEventListener.ORIENTATION_UNKNOWN) {
			for (OrientationListener listener : app.orientationListeners) {
				listener.onAngleChanged(canonical);
			}
		}
	}

}
