package com.google.android.gms.maps;

import android.content.Context;

/**
 * Stand-in for Google Play services' MapsInitializer (Maps v2). There is nothing to initialise.
 */
public final class MapsInitializer {
	private MapsInitializer() {
	}

	public static void initialize(Context context) {
	}
}
