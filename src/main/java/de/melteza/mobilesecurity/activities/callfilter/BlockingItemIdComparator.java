/*
 * Orders BlockingItem objects by ascending numeric id, so sorting a list with it puts the smallest
 * id first.
 */
package de.melteza.mobilesecurity.activities.callfilter;

import java.util.Comparator;

final class BlockingItemIdComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
	return compareById((BlockingItem) lhs, (BlockingItem) rhs);
    }

    public int compareById(BlockingItem o1, BlockingItem o2) {

	if (o1.getId() > o2.getId()) {
	    return 1;
	}
	else if (o1.getId() < o2.getId()) {
	    return -1;
	}
	return 0;
    }

}
