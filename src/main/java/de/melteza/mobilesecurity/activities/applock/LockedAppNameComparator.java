/*
 * Orders LockedApp objects by name using a Collator for the default locale, so names sort by that
 * locale's rules rather than by raw char codes.
 */
package de.melteza.mobilesecurity.activities.applock;

import java.text.Collator;
import java.util.Comparator;

//------------------------------------------------------------------------------
final class LockedAppNameComparator implements Comparator
//------------------------------------------------------------------------------
{
    private final Collator collator = Collator.getInstance();

    //------------------------------------------------------------------------------
    public int compare(final Object o1, final Object o2) {
        // Casts both arguments to LockedApp before delegating, so any other type throws
        // ClassCastException.
        return compareApps((LockedApp) o1, (LockedApp) o2);
    }
    //------------------------------------------------------------------------------

    //------------------------------------------------------------------------------
    public int compareApps(final LockedApp o1, final LockedApp o2) {
        return collator.compare(o1.getName(), o2.getName());
    }
    //------------------------------------------------------------------------------
}
//------------------------------------------------------------------------------
