package de.melteza.mobilesecurity.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that scales its image to fill the view, keeping the aspect ratio, and aligns it to
 * the bottom end; what does not fit is cut off at the top and start.
 */
public class FitEndScaledImageView extends ImageView {

	public FitEndScaledImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public FitEndScaledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public FitEndScaledImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		Drawable drawable = getDrawable();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			int viewWidth = r - l - getPaddingLeft() - getPaddingRight();
			int viewHeight = b - t - getPaddingTop() - getPaddingBottom();
			float scale = Math.max((float) viewWidth / drawable.getIntrinsicWidth(),
					(float) viewHeight / drawable.getIntrinsicHeight());
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			matrix.postTranslate(viewWidth - drawable.getIntrinsicWidth() * scale,
					viewHeight - drawable.getIntrinsicHeight() * scale);
			setImageMatrix(matrix);
		}
		return super.setFrame(l, t, r, b);
	}
}
