/*
 * Rotates a drawable about the center of its host view's padded area at a fixed 540 degrees per
 * second. animateTo and setDegreeInstant wrap the target angle, choose the shorter turn direction
 * and a deadline, then invalidate the view. Each draw advances currentDegree from the elapsed time
 * and invalidates again until the deadline passes.
 */
package cysaza.snapremote.founder.ui.views;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;

public class DrawableRotator {
	private int currentDegree = 0;
	private int startDegree = 0;
	private int targetDegree = 0;
	private boolean clockwise = false;
	private long startTime = 0;
	private long endTime = 0;
	private View view;
	private Drawable drawable;
	
	public DrawableRotator(View view, Drawable drawable) {
		this.view = view;
		this.drawable = drawable;
	}
	
	public Drawable getDrawable() {
		return this.drawable;
	}
	
	public void animateTo(int degree) {
    	// Wraps the angle, so -90 becomes 270 and 450 becomes 90.
    	degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
    	if(degree != targetDegree) {
    		targetDegree = degree;
    		startDegree = currentDegree;
    		startTime = AnimationUtils.currentAnimationTimeMillis();
    		int diff = targetDegree - currentDegree;
    		// Picks the shorter way round. From 0 to 270, the raw diff of 270 exceeds 180 and
    		// becomes -90, so the turn is counterclockwise and lasts 90*1000/540 = 166 ms.
    		diff = diff < 0 ? diff + 360 : diff;
    		diff = diff > 180 ? diff - 360 : diff;
    		clockwise = diff >= 0;
    		endTime = startTime + Math.abs(diff) * 1000 / 540;
    		view.invalidate();
    	}
	}
	
	public void draw(Canvas canvas) {
		if(drawable != null) {
    	    Rect bounds = drawable.getBounds();
	        int w = bounds.right - bounds.left;
	        int h = bounds.bottom - bounds.top;
	        
	        if (w == 0 || h == 0) {
	            return;     // nothing to draw
	        }
	        
	        if(currentDegree != targetDegree) {
            	long currentTime = AnimationUtils.currentAnimationTimeMillis();
            	if(currentTime < endTime) {
            		int diff = (int)(currentTime - startTime);
            		// Elapsed milliseconds times 540/1000 gives the degrees turned; 100 ms
            		// clockwise from 10 reaches 64.
            		currentDegree = startDegree + (clockwise ? diff : -diff) * 540 / 1000;
	            	currentDegree = currentDegree >= 0 ? currentDegree % 360 : currentDegree % 360 + 360;
	            	view.invalidate();
            	} else {
            		// Once past the deadline the angle snaps to the target, which ends the
            		// invalidate loop.
            		currentDegree = targetDegree;
            	}
	        }
	            
	        int left = view.getPaddingLeft();
	        int top = view.getPaddingTop();
	        int right = view.getPaddingRight();
	        int bottom = view.getPaddingBottom();

	        final int vwidth = view.getWidth() - left - right;
	        final int vheight = view.getHeight() - top - bottom;

	        int sc = canvas.getSaveCount();
	        // Moves the origin to the padded center, rotates by the negative angle, then shifts
	        // back by half the drawable size so it turns about its own middle. restoreToCount then
	        // undoes all three transforms.
	        canvas.translate(left + vwidth / 2, top + vheight / 2);
	        canvas.rotate(-currentDegree);
	        canvas.translate(-w / 2, -h / 2);
	        drawable.draw(canvas);
	        canvas.restoreToCount(sc);
		}
	}
	
	
	public void setDegreeInstant(int degree) {
    	degree = degree >= 0 ? degree % 360 : degree % 360 + 360;
    	if(degree != targetDegree) {
    		targetDegree = degree;
    		startDegree = currentDegree;
    		startTime = AnimationUtils.currentAnimationTimeMillis();
    		int diff = targetDegree - currentDegree;
    		diff = diff < 0 ? diff + 360 : diff;
    		diff = diff > 180 ? diff - 360 : diff;
    		clockwise = diff >= 0;
    		// A zero-length animation: the next draw finds the deadline already passed and jumps
    		// straight to the target.
    		endTime = startTime;
    		view.invalidate();
    	}
	}
}
