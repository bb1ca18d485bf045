package io.vov.vitamio;

import android.content.Context;

/**
 * Stand-in for the Vitamio decoder library's loader: there are no native libraries to unpack,
 * so it is always initialized.
 */
public class Vitamio {

	public static boolean isInitialized(Context context) {
		return true;
	}
}
