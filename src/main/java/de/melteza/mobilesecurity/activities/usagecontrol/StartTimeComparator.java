/*
 * Orders LockedLocation objects by start time, latest first; the untyped compare casts both
 * arguments and delegates to compareStartTime.
 */
package de.melteza.mobilesecurity.activities.usagecontrol;

import java.text.Collator;
import java.util.Comparator;

final class StartTimeComparator implements Comparator {

	private final Collator collator = Collator.getInstance();

	@Override
	public int compare(Object object1, Object object2) {
		return compareStartTime((LockedLocation) object1, (LockedLocation) object2);
	}

	public int compareStartTime(LockedLocation location1, LockedLocation location2) {
		long startTime1 = location1.getStartTime();
		long startTime2 = location2.getStartTime();
		// Example: start times 100 and 200 return 1, so the location starting at 200 sorts ahead;
		// equal times return 0.
		return startTime2 > startTime1 ? 1 : (startTime1 > startTime2 ? -1 : 0);
	}
}
