/*
 * Image view whose image is painted through a DrawableRotator, optionally shrunk to fit a maximum
 * size. Every image setter replaces the rotator with one for the new drawable and applies the
 * stored degree at once, so the angle survives image changes.
 */
package cysaza.snapremote.founder.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
	private DrawableRotator rotator;
	private int degree;
    /**
     * A value of -1 means no limit; scaling happens only once setMaxSize has set both maxima.
     */
    private int maxWidth = -1;
    private int maxHeight = -1;
	
    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rotator = new DrawableRotator(this, getDrawable());
    }
    
    private void updateRotator() {
    	rotator = new DrawableRotator(this, getDrawable());
    	rotator.setDegreeInstant(degree);
    }
    
    public void setMaxSize(int w, int h) {
    	maxWidth = w;
    	maxHeight = h;
    }
    

    public int getDegree() {
    	return degree;
    }
    
    @Override
    public void onDraw(Canvas canvas) {
    	if(maxWidth != -1 && maxHeight != -1 && rotator.getDrawable() != null) {
	    	float xScaleFactor = 1;
	    	if(rotator.getDrawable().getIntrinsicWidth() > maxWidth) {
	    		// Each axis shrinks separately around the canvas center. A 200 px wide image with
	    		// maxWidth 100 gets an x factor of 0.5, while an image within the limit keeps
	    		// factor 1.
	    		xScaleFactor = (float)maxWidth / rotator.getDrawable().getIntrinsicWidth();
	    	}
	    	float yScaleFactor = 1;
	    	if(rotator.getDrawable().getIntrinsicHeight() > maxHeight) {
	    		yScaleFactor = (float)maxHeight / rotator.getDrawable().getIntrinsicHeight();
	    	}
	    	canvas.scale(xScaleFactor, yScaleFactor, canvas.getWidth()/2, canvas.getHeight()/2);
    	}
    	// super.onDraw is not called, so the rotator is the only painter of the image.
    	rotator.draw(canvas);
    }
    
    public void setDegree(int degree) {
    	this.degree = degree;
    	rotator.animateTo(degree);
    }
    
    public void setDegreeInstant(int degree) {
    	this.degree = degree;
    	rotator.setDegreeInstant(degree);
    }
    
    /** Overriden Methods **/
    @Override
    public void setImageBitmap(Bitmap bitmap) {
    	super.setImageBitmap(bitmap);
    	updateRotator();
    }
    
    @Override
    public void setImageDrawable(Drawable drawable) {
    	super.setImageDrawable(drawable);
    	updateRotator();
    }
    
    @Override
    public void setImageResource(int resourceId) {
    	super.setImageResource(resourceId);
    	updateRotator();
    }
}
