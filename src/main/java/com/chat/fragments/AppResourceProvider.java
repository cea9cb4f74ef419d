/*
 * Supplies osmdroid's map strings, bitmaps and drawables from the app's own resources, and uses
 * the default provider for any the app lacks.
 */
package com.chat.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.norvinor.R;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.ResourceProxy;

public class AppResourceProvider extends DefaultResourceProxyImpl {
	private final Context context;

	public AppResourceProvider(Context context) {
		super(context);
		this.context = context;
	}

	// Resources are looked up by the constant's name, falling back to the default provider
	@Override
	public String getString(ResourceProxy.string pResId) {
		String result;
		try {
			// Reflection reads the static int of the generated R.string field named like the enum
			// constant; a missing field or resource throws and takes the catch branch.
			int i = R.string.class.getDeclaredField(pResId.name()).getInt(null);
			result = context.getString(i);
		}
		catch (Exception e) {
			result = super.getString(pResId);
		}
		return result;
	}

	@Override
	public Bitmap getBitmap(ResourceProxy.bitmap pResId) {
		Bitmap result;
		try {
			// Same lookup in R.drawable; the bitmap is decoded again on every call.
			int i = R.drawable.class.getDeclaredField(pResId.name()).getInt(null);
			result = BitmapFactory.decodeResource(context.getResources(), i);
		}
		catch (Exception e) {
			result = super.getBitmap(pResId);
		}
		return result;
	}

	@Override
	public Drawable getDrawable(ResourceProxy.bitmap pResId) {
		Drawable result;
		try {
			int i = R.drawable.class.getDeclaredField(pResId.name()).getInt(null);
			result = context.getResources().getDrawable(i);
		}
		catch (Exception e) {
			result = super.getDrawable(pResId);
		}
		return result;
	}
}
