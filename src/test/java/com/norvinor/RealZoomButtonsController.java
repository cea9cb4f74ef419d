/*
 * This shadow replaces only ZoomButtonsController's constructor, and it hands construction back to
 * the real class so the object's fields are set.
 */
package com.norvinor;

import android.view.View;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric's own shadow makes ZoomButtonsController's constructor a no-op, which leaves osmdroid's
 * MapView (setZoom -> checkZoomButtons) with a NullPointerException; this one runs the real
 * constructor.
 */
@Implements(ZoomButtonsController.class)
public class RealZoomButtonsController {
	/**
	 * Robolectric injects the instance under construction here, and the constructor below uses it
	 * as its target.
	 */
	@RealObject
	ZoomButtonsController real;

	@Implementation
	protected void __constructor__(View ownerView) {
		// ClassParameter pairs the argument with its declared type View, so reflection picks the
		// real one-argument constructor.
		Shadow.invokeConstructor(ZoomButtonsController.class, real, ClassParameter.from(View.class, ownerView));
	}
}
