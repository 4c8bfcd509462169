package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Stand-in for the Google Play Licensing (LVL) policy, which no public Maven repository serves.
 * It keeps no licence state: the stand-in checker refuses every check.
 */
public class ServerManagedPolicy {
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
