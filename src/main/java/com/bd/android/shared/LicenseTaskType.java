/*
 * Request kinds that a LicenseRequestTask asks its activator to build.
 */
package com.bd.android.shared;

enum LicenseTaskType {
	CHECK,
	NEW_SERIAL
}
