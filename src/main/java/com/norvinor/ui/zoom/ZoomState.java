/*
 * Holds the observable zoom state: alignment, scale, max scale and x/y offsets. Each setter calls
 * setChanged only when the value differs. Nothing here calls notifyObservers, so whoever changes
 * the state must call it, as GestureListener's double tap does.
 */
package com.norvinor.ui.zoom;

import java.util.Observable;

public class ZoomState extends Observable {

	private HorizontalAlign horizontalAlign = HorizontalAlign.Center;

	private VerticalAlign verticalAlign = VerticalAlign.Center;

	private float scale;

	private float maxScale;

	private float offsetX;

	private float offsetY;

	public HorizontalAlign getHorizontalAlign() {
		return horizontalAlign;
	}

	public VerticalAlign getVerticalAlign() {
		return verticalAlign;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public float getScale() {
		return scale;
	}

	public float getMaxScale() {
		// Never below 1, even when maxScale is unset.
		return Math.max(1F, maxScale);
	}

	public float scaleUpBound(float scaleFactor) {
		// Never above the current scale, e.g. scale 2 with factor 1.5 gives 2, and with factor 0.5
		// gives 1.
		return Math.min(scale, scale * scaleFactor);
	}

	public float scaleDownBound(float scaleFactor) {
		// E.g. scale 2 with factor 2 gives 1, and with factor 0.5 gives 2.
		return Math.min(scale, scale / scaleFactor);
	}

	public void setHorizontalAlign(HorizontalAlign horizontalAlign) {
		if (horizontalAlign != this.horizontalAlign) {
			this.horizontalAlign = horizontalAlign;
			setChanged();
		}
	}

	public void setVerticalAlign(VerticalAlign verticalAlign) {
		if (verticalAlign != this.verticalAlign) {
			this.verticalAlign = verticalAlign;
			setChanged();
		}
	}

	public void setOffsetX(float offset) {
		if (offset != this.offsetX) {
			this.offsetX = offset;
			setChanged();
		}
	}

	public void setOffsetY(float offset) {
		if (offset != this.offsetY) {
			this.offsetY = offset;
			setChanged();
		}
	}

	public void setScale(float scale) {
		if (scale != this.scale) {
			this.scale = scale;
			setChanged();
		}
	}

}
