/*
 * Converts dp to pixels using the display density, which is loaded on first use and cached in a
 * static field.
 */
package cysaza.snapremote.founder.util;

import cysaza.snapremote.founder.application.MyApplication;

public class DensityUtil {
	private static float density = 0;

	public static int dpToPx(int dpValue) {
		if(density == 0){
			loadDensity();
		}
		return Math.round(dpValue * density);
    }

	private static void loadDensity(){
		try {
			density = MyApplication.getInstance().getResources()
            		.getDisplayMetrics().density;
		} catch (NullPointerException e) {
			density = 1f;
		}
	}
}
