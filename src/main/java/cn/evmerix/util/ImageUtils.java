/*
 * Static helpers with no shared state. A design bitmap goes through compressBitmap to become JPEG
 * bytes, then through toInputStream or encodeBase64 to become a stream an upload can read.
 * transformBitmap draws a rounded copy, and loadBitmap and deleteFile work on file paths.
 */
package cn.evmerix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Picture helpers: read design files, turn bitmaps into JPEG bytes and upload streams, round the
 * avatar.
 */
public class ImageUtils {

	/** The bitmap in the file, or null when there is no such file. */
	public static Bitmap loadBitmap(String path) {
		if (!new File(path).exists())
			return null;
		// decodeFile can still return null when the file exists but is not a decodable image.
		return BitmapFactory.decodeFile(path);
	}

	/** The bitmap as JPEG bytes. */
	public static byte[] compressBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 90 out of 100; the whole encoded image is held in memory.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	public static InputStream toInputStream(byte[] bytes) {
		return new ByteArrayInputStream(bytes);
	}

	/** A stream of the Base64 text (one line) of the bytes. */
	public static InputStream encodeBase64(byte[] bytes) {
		// NO_WRAP leaves out the line breaks Base64 inserts by default.
		return toInputStream(Base64.encode(bytes, Base64.NO_WRAP));
	}

	/**
	 * A copy with corners rounded by the given radius in pixels; a radius of half the side or more
	 * gives the round avatar.
	 */
	public static Bitmap transformBitmap(Bitmap bitmap, int radius) {
		// The rounded rect is drawn first as a mask. SRC_IN then keeps bitmap pixels only where
		// the mask is opaque, leaving the corners transparent in the ARGB_8888 output. For
		// example, a 200×200 avatar with radius 100 comes out as a circle.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static void deleteFile(String path) {
		// The result of delete is ignored, so a missing file is not an error.
		new File(path).delete();
	}
}
