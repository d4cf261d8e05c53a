package com.zenrerix.bratatec.helpper;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads test data shipped in the assets.
 */
public class TestData {

	/**
	 * Returns the text of the asset fileName, or null when it cannot be read.
	 */
	public static String loadJSONFromAsset(Context context, String fileName) {
		try (InputStream in = context.getAssets().open(fileName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// With a non-empty buffer read blocks until at least one byte or returns -1, so the
			// loop stops only at the end.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			// Decoding once at the end keeps multi-byte characters whole when they are split
			// across reads.
			return out.toString("UTF-8");
		} catch (IOException ex) {
			Log.e("TestData", "asset not read: " + fileName, ex);
			return null;
		}
	}
}
