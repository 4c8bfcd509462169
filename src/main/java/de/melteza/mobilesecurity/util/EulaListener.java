package de.melteza.mobilesecurity.util;

/**
 * Receives the user's answer to the EULA dialog.
 */
public interface EulaListener {

	void onAccepted();

	void onRejected();
}
