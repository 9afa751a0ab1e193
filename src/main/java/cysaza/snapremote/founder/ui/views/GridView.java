/*
 * Draws a three-by-three grid overlay. Two vertical and two horizontal translucent gray bars split
 * the view into thirds, sized from the width and height that onMeasure records.
 */
package cysaza.snapremote.founder.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cysaza.snapremote.founder.util.DensityUtil;

public class GridView extends View {

	private Rect lineRect;
	private Paint paint;
	private static final int lineWidth = DensityUtil.dpToPx(2);
	private int measuredWidth = 0;
	private int measuredHeight = 0;

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lineRect = new Rect(0,0,0,0);
		paint = new Paint();
		paint.setColor(Color.parseColor("#D4D4D4"));
		// Keeps the parsed RGB color but sets its alpha to 200, so the bars are partly
		// see-through.
		paint.setAlpha(200);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(Color.TRANSPARENT);
		// With a width of 900, each third is 300, so vertical bars start at x 300 and 600 and
		// extend lineWidth pixels to the right. Any remainder from the division falls in the last
		// column.
		int pieceWidth = measuredWidth/3;
		int pieceHeight = measuredHeight/3;
		for (int i = 1; i < 3; ++i) {
			lineRect.set(i*pieceWidth, 0, i*pieceWidth+lineWidth, measuredHeight);
			canvas.drawRect(lineRect, paint);
		}
		for (int i = 1; i < 3; ++i) {
			lineRect.set(0, i * pieceHeight, measuredWidth, i * pieceHeight + lineWidth);
			canvas.drawRect(lineRect, paint);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// An UNSPECIFIED spec records 0 for that axis, which puts that axis's bars at 0.
		measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(widthMeasureSpec);
		measuredHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(heightMeasureSpec);
		lineRect.set(0, 0, lineWidth, measuredHeight);
	}
}
