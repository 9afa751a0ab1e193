/*
 * Draws an outlined square that marks a focus point. focusAt centers the square on the given
 * coordinates, clear hides it, and setColor changes its stroke color; each of these invalidates
 * the view so that onDraw repaints from the shared rect and paint.
 */
package cysaza.snapremote.founder.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cysaza.snapremote.founder.util.DensityUtil;

public class AutofocusView extends View {
	
	private Rect rect;
	private int halfSize;
	private Paint paint;
	private int measuredWidth;
	private int measuredHeight;

    public AutofocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Half the side of the marker, so the square is 60dp wide. For example, focusAt(100, 100)
        // at a density factor of 1 gives the rect 70,70 to 130,130.
        halfSize = DensityUtil.dpToPx(30);
        rect = new Rect();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dpToPx(1));
    }
    
    public void clear() {
    	rect.setEmpty();
    	invalidate();
    }
    
    public void focusAt(int x, int y) {
    	rect.set(x - halfSize, y - halfSize, x+halfSize, y+halfSize);
    	invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	// Nothing is drawn until onMeasure has recorded a nonzero size, or after clear has emptied
    	// the rect.
    	if(measuredWidth != 0 && measuredHeight != 0 && !rect.isEmpty()) {
    	    canvas.drawRect(rect, paint);
    	}
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An UNSPECIFIED spec counts as size 0, which blocks drawing in onDraw.
        measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(heightMeasureSpec);
    }

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}
}
