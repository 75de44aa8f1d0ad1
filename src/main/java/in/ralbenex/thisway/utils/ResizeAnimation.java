package in.ralbenex.thisway.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the size of a view from one width and height to another. A width or height of -1
 * leaves that side as it is.
 */
public class ResizeAnimation extends Animation {

	private View view;
	private int fromWidth, fromHeight, toWidth, toHeight;

	public ResizeAnimation(View view, int fromWidth, int fromHeight, int toWidth, int toHeight) {
		this.view = view;
		this.fromWidth = fromWidth;
		this.fromHeight = fromHeight;
		this.toWidth = toWidth;
		this.toHeight = toHeight;
		setDuration(800);
		setFillAfter(true);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (fromWidth != -1 && toWidth != -1)
			params.width = (int) (fromWidth + (toWidth - fromWidth) * interpolatedTime);
		if (fromHeight != -1 && toHeight != -1)
			params.height = (int) (fromHeight + (toHeight - fromHeight) * interpolatedTime);
		view.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
