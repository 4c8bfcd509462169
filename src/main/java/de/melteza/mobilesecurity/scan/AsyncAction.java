package de.melteza.mobilesecurity.scan;

/**
 * A long running action that can be cancelled. The scan engine polls it between the items it
 * scans.
 */
public interface AsyncAction {

	/**
	 * @return true once the user asked to stop the action
	 */
	boolean hasCancelled();
}
