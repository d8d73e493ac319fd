/*
 * Makes a blurred, downscaled copy of a bitmap or of a view's current drawing. getScreenshot draws
 * the view into a new ARGB_8888 bitmap, and blur shrinks the image to 40% and runs RenderScript's
 * intrinsic blur into a copy of the shrunk image.
 */
package com.brivolio.clientapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

public class BlurBuilder {
	/**
	 * A 1080x1920 image becomes 432x768 before blurring.
	 */
	private static final float BITMAP_SCALE = 0.4f;
	/**
	 * Radius in pixels of the scaled bitmap; ScriptIntrinsicBlur accepts values above 0 up to 25.
	 */
	private static final float BLUR_RADIUS = 15f;

	public static Bitmap blur(View v) {
		return blur(v.getContext(), getScreenshot(v));
	}

	public static Bitmap blur(Context ctx, Bitmap image) {
		int width = Math.round(image.getWidth() * BITMAP_SCALE);
		int height = Math.round(image.getHeight() * BITMAP_SCALE);

		Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height,
				false);
		// The output starts as a copy of the scaled input, so on API 16 and below the scaled image
		// is returned without blur.
		Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

		if (Build.VERSION.SDK_INT > 16) {
			RenderScript rs = RenderScript.create(ctx);
			ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs,
					Element.U8_4(rs));
			Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
			Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
			theIntrinsic.setRadius(BLUR_RADIUS);
			theIntrinsic.setInput(tmpIn);
			theIntrinsic.forEach(tmpOut);
			// Results are copied back into the bitmap before rs.destroy releases the allocations.
			tmpOut.copyTo(outputBitmap);
			// Releases the context with its script and allocations
			rs.destroy();
		}

		return outputBitmap;
	}

	public static Bitmap getScreenshot(View v) {
		Bitmap b = null;

		// A view with no width or height yields null.
		if (v.getWidth() > 0 && v.getHeight() > 0) {
			b = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			v.draw(c);
		}

		return b;
	}
}
