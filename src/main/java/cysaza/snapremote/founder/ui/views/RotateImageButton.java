/*
 * Image button whose icon is painted through a DrawableRotator and tinted with a color filter for
 * each button state. setImageDrawable rebuilds the rotator, keeps the last requested degree and
 * mutates the drawable. drawableStateChanged then applies at most one filter per change, recorded
 * in state.
 */
package cysaza.snapremote.founder.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class RotateImageButton extends ImageButton {

	private int degree = 0;
	private DrawableRotator rotator;
	protected boolean mutable;
	protected ButtonState state = ButtonState.NORMAL;
	protected Drawable drawable;

	public RotateImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The drawable field is still null here, so this rotator draws nothing until an image is
		// set.
		rotator = new DrawableRotator(this, drawable);
	}

	protected void mutateDrawable() {
		try {
			// mutate gives the drawable its own state, so the filters set below do not tint other
			// drawables from the same resource. Filters are applied only after this succeeds.
			drawable.mutate();
			mutable = true;
		} catch (Exception e) {
			mutable = false;
		}
	}

	protected void resetFilter() {
		drawable.setColorFilter(null);
		state = ButtonState.NORMAL;
		invalidate();
	}

	protected void applyFocusedFilter() {
		drawable.setColorFilter(0x4a000000, PorterDuff.Mode.SRC_ATOP);
		state = ButtonState.FOCUSED;
		invalidate();
	}

	protected void applyPressedFilter() {
		drawable.setColorFilter(0x7B000000, PorterDuff.Mode.SRC_ATOP);
		state = ButtonState.PRESSED;
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		if (mutable) {
			// Checks run in priority order: disabled beats pressed, pressed beats focused, and
			// anything else resets to no filter. The state comparison skips setting the same
			// filter twice.
			if(!isEnabled()){
				if (state != ButtonState.DISABLED) {
					applyDimFilter();
				}
			} else if(isPressed()) {
				if (state != ButtonState.PRESSED) {
					applyPressedFilter();
				}
			} else if(isFocused()) {
				if (state != ButtonState.FOCUSED) {
					applyFocusedFilter();
				}
			} else {
				if (state != ButtonState.NORMAL) {
					resetFilter();
				}
			}
		}
		super.drawableStateChanged();
	}

	protected void applyDimFilter() {
			drawable.setColorFilter(0x8B000000, PorterDuff.Mode.SRC_ATOP);
			state = ButtonState.DISABLED;
			invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is skipped, so the image is painted only through the rotator.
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
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		rotator = new DrawableRotator(this, drawable);
		rotator.setDegreeInstant(degree);
		this.drawable = getDrawable();
		mutateDrawable();
		invalidate();
	}

	@Override
	public void setImageResource(int resourceId) {
		setImageDrawable(getResources().getDrawable(resourceId));
	}
}
