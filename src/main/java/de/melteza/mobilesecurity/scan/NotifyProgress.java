package de.melteza.mobilesecurity.scan;

/**
 * Receives the progress of a scan: a bar with a limit and a position, a status text and the end.
 */
public interface NotifyProgress {

	void setProgress(int value);

	/**
	 * Moves the position on by value.
	 */
	void advance(int value);

	/**
	 * true while the length of the work is not known.
	 */
	void flipIndeterminate(boolean value);

	void reset();

	/**
	 * The amount tick() moves the position on.
	 */
	void setAdvanceStep(int value);

	void setLimit(int limit);

	/**
	 * The item being scanned, e.g. a package name or a path.
	 */
	void updateStatus(String status);

	/**
	 * One item was scanned.
	 */
	void tick();

	void finished();
}
