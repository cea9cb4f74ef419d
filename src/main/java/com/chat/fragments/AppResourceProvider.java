package com.chat.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.norvinor.R;

import org.osmdroid.c_2;
import org.osmdroid.d_2;

public class AppResourceProvider extends org.osmdroid.a_2 {
	private final Context context;

	public AppResourceProvider(Context context) {
		super(context);
		this.context = context;
	}

	// Resources are looked up by the constant's name, falling back to the default provider
	@Override
	public String a(d_2 pResId) {
		String result;
		try {
			// getInt(null) reads the static R field, so the enum name must match the resource name
			// exactly.
			int i = R.string.class.getDeclaredField(pResId.name()).getInt(null);
			result = context.getString(i);
		}
		catch (Exception e) {
			result = super.a(pResId);
		}
		return result;
	}

	@Override
	public Bitmap a(c_2 pResId) {
		Bitmap result;
		try {
			int i = R.drawable.class.getDeclaredField(pResId.name()).getInt(null);
			// A missing field or any other reflection error falls through to the base provider.
			result = BitmapFactory.decodeResource(context.getResources(), i);
		}
		catch (Exception e) {
			result = super.a(pResId);
		}
		return result;
	}

	@Override
	public Drawable b(c_2 pResId) {
		Drawable result;
		try {
			int i = R.drawable.class.getDeclaredField(pResId.name()).getInt(null);
			result = context.getResources().getDrawable(i);
		}
		catch (Exception e) {
			result = super.b(pResId);
		}
		return result;
	}
}
