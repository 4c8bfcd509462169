/*
 * Declares three log level constants with no behavior attached here.
 */
package com.bd.android.shared;

enum LogLevel {
	ERROR,
	WARNING,
	ERROR_NO_STACKTRACE
}
