package com.norvinor.ui.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * View to display large image, which can be zoomed
 */
public class ZoomImageView extends View implements Observer {

	// Image to draw and its aspect ratio
	private Bitmap image;
	/**
	 * Copy turned to the current orientation. Null means the original is drawn as is.
	 */
	private Bitmap rotatedImage;
	private int imageWidth;
	private int imageHeight;

	// Zoom state - used for scale and translate image
	private ZoomState zoomState;
	/**
	 * Filtering smooths the bitmap when it is drawn scaled.
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect srcRect = new Rect();
	private final Rect dstRect = new Rect();

	// Aspect quotient
	private final AspectQuotient aspectQuotient = new AspectQuotient();

	// Current rotation value
	private int orientation = 0;

	/**
	 * Constructs an image view with zoom ability
	 * @param context context
	 * @param attr attributes
	 */
	public ZoomImageView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	/**
	 * Sets image to draw, stores it aspect ratio
	 * @param bitmap image to draw
	 */
	public void setImage(Bitmap bitmap) {
        image = bitmap;
		rotatedImage = null;
		
		if (image != null) {
			// store image size
			imageWidth = image.getWidth();
			imageHeight = image.getHeight();
	
			// update aspect ratio quotient
			aspectQuotient.updateQuotient(getWidth(), getHeight(), image.getWidth(), image.getHeight());
			aspectQuotient.notifyObservers();
	
			// Rerun calculations for new image
			int orientation = this.orientation;
			this.orientation = 0;
			setOrientation(orientation);
		}
        invalidate();
    }

	/**
	 * Set zoom ability for this image
	 * @param zoomState Zoom state, which describes transformation for image
	 */
	public void setZoomState(ZoomState zoomState) {
		if (this.zoomState != null) {
			this.zoomState.deleteObserver(this);
		}
		this.zoomState = zoomState;
		this.zoomState.addObserver(this);
		invalidate();
	}

	/**
	 * Set image orientation: 0, 1, 2, 3 for 0, 90, 180, 270 degrees
	 * @param orientation image orientation
	 */
	public void setOrientation(int orientation) {
		// Only images wider than tall by more than 50 pixels are rotated. Values outside 0 to 3
		// rotate by nothing but still build a copy.
		if (this.orientation == orientation || imageWidth - imageHeight <= 50) {
			return;
		}
		// zoomState must already be set, or this throws.
		zoomState.setScale(1);
		Matrix matrix = new Matrix();
		rotatedImage = null;
		switch (orientation) {
		case(0):
			rotatedImage = image;
			break;
		case(1):
			matrix.postRotate(90);
			break;
		case(2):
			matrix.postRotate(180);
			break;
		case(3):
			matrix.postRotate(270);
			break;
		}
		if (rotatedImage == null) { 
			// For 90 and 270 the copy has swapped width and height, so the quotient below uses the
			// copy's size.
			rotatedImage = Bitmap.createBitmap(image, 0, 0, imageWidth, imageHeight, matrix, true);
		}
		aspectQuotient.updateQuotient(getWidth(), getHeight(), rotatedImage.getWidth(), rotatedImage.getHeight());
		aspectQuotient.notifyObservers();
		this.orientation = orientation;
		invalidate();
	}

	/**
	 * Return aspect quotient of this image, which describes how aspect ratio of image differs from aspect ratio of screen or other drawing zone
	 * @return aspect quotient of this image
	 */
	public AspectQuotient getAspectQuotient() {
		return aspectQuotient;
	}

	/**
	 * Return current image drawn on the canvas
	 * @return current image
	 */
	public Bitmap getImage() {
		return image;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w, h;
		Bitmap image;
		// The rotated copy, when present, sets the source size. Otherwise the original's stored
		// size is used.
		if (this.rotatedImage != null) {
			image = this.rotatedImage;
			w = rotatedImage.getWidth();
			h = rotatedImage.getHeight();
		}
		else {
			image = this.image;
			w = imageWidth;
			h = imageHeight;
		}
		if (image != null && zoomState != null) {
			float aspectQuotient = this.aspectQuotient.getQuotient();
			int vw = getWidth(), vh = getHeight();

			float dx = zoomState.getOffsetX();
			float dy = zoomState.getOffsetY();

			// Find scale by dividing needed by real size
			float scaleX = zoomState.scaleUpBound(aspectQuotient) * vw / w;
			float scaleY = zoomState.scaleDownBound(aspectQuotient) * vh / h;
			if (w < vw && h < vh) {
				scaleX = zoomState.getScale();
				scaleY = zoomState.getScale();
			}

			// dx is a fraction of the image width, e.g. w 1000 and dx 0.25 start the source at
			// pixel 250.
			switch (zoomState.getHorizontalAlign()) {
			case Left:
				srcRect.left = (int) (w * dx);
				srcRect.right = (int) (srcRect.left + vw / scaleX);
				break;
			case Center:
				// dx marks the source centre: w 1000, dx 0.5, vw 400 and scaleX 1 give left 300
				// and right 700.
				srcRect.left = (int) (w * dx - vw / (scaleX * 2f));
				srcRect.right = (int) (srcRect.left + vw / scaleX);
				break;
			case Right:
				srcRect.left = (int) (dx * w + (w - vw / scaleX));
				srcRect.right = (int) (srcRect.left + vw / scaleX);
				break;
			}

			switch (zoomState.getVerticalAlign()) {
			case Top:
				srcRect.top = (int) (h * dy);
				srcRect.bottom = (int) (srcRect.top + vh / scaleY);
				break;
			case Center:
				srcRect.top = (int) (h * dy - vh / (scaleY * 2f));
				srcRect.bottom = (int) (srcRect.top + vh / scaleY);
				break;
			case Bottom:
				srcRect.top = (int) (h - vh / scaleY + dy * h);
				srcRect.bottom = (int) (srcRect.top + vh / scaleY);
				break;
			}

			// Clip source rectangle to the bitmap and adjust destination accordingly
			dstRect.left = getLeft();
			dstRect.top = getTop();
			dstRect.right = getRight();
			dstRect.bottom = getBottom();
			if (srcRect.left < 0) {
				dstRect.left += -srcRect.left * scaleX;
				srcRect.left = 0;
			}
			if (srcRect.right > w) {
				dstRect.right -= scaleX * (srcRect.right - w);
				srcRect.right = w;
			}
			if (srcRect.top < 0) {
				dstRect.top += -srcRect.top * scaleY;
				srcRect.top = 0;
			}
			if (srcRect.bottom > h) {
				dstRect.bottom -= scaleY * (srcRect.bottom - h);
				srcRect.bottom = h;
			}
			canvas.drawBitmap(image, srcRect, dstRect, paint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (image != null) {
			// Recomputed on each layout because the view size may still be 0 when setImage runs.
			// The rotated copy, when present, is the one drawn.
			Bitmap shown = rotatedImage != null ? rotatedImage : image;
			aspectQuotient.updateQuotient(right - left, bottom - top, shown.getWidth(), shown.getHeight());
			aspectQuotient.notifyObservers();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (image != null) {
			image = null;
		}
	}

	/**
	 * Let image know, that <code>ZoomState</code> or <code>AspectQuotient</code> has been changed
	 * Just update <code>ZoomImageView</code>
	 * @param observable entity, which changed
	 * @param data data, passed by entity
	 */
	@Override
	public void update(Observable observable, Object data) {
		// Changes only schedule a redraw. onDraw reads the current state.
		invalidate();
	}
}
