/*
 * Selects which HTTPManager2 call HttpRequestTask makes in doInBackground.
 */
package com.bd.android.shared;

enum RequestMethod {
	GET,
	POST,
	CLOUD
}
