/*
 * Orders PermissionsBean objects by description text and places beans that lack a description
 * after all others.
 */
package de.melteza.mobilesecurity.activities.permissions;

import java.util.Comparator;

class DescriptionComparator implements Comparator {
    final AppPermissionsFragment fragment;

    DescriptionComparator(AppPermissionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object p1, Object p2) {
        return compareDescriptions((PermissionsBean) p1, (PermissionsBean) p2);
    }

    /**
     * Nulls sort last: a null against "x" returns 1, and two nulls compare equal. Otherwise
     * String.compareTo decides, which is case-sensitive.
     */
    public int compareDescriptions(PermissionsBean p1, PermissionsBean p2) {
        if (p1.getDescription() == null && p2.getDescription() == null) {
            return 0;
        } else if (p1.getDescription() == null) {
            return 1;
        } else if (p2.getDescription() == null) {
            return -1;
        } else {
            return p1.getDescription().compareTo(p2.getDescription());
        }
    }
}
