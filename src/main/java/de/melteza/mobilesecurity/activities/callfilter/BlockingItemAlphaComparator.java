/*
 * Orders blocking items by name using the collator for the default locale, so names follow that
 * locale's alphabetical order rather than raw character codes.
 */
package de.melteza.mobilesecurity.activities.callfilter;

import java.text.Collator;
import java.util.Comparator;

final class BlockingItemAlphaComparator implements Comparator
        {
        private final Collator sCollator;
        BlockingItemAlphaComparator()
                {
                super();
                sCollator = Collator.getInstance();
                }

        @Override
        public int compare(Object o, Object o2)
                {
                // Both arguments are cast, so anything that is not a BlockingItem throws
                // ClassCastException.
                return this.compareByName((BlockingItem)o, (BlockingItem)o2);
                }

        public int compareByName(BlockingItem a, BlockingItem b)
                {
                return sCollator.compare(a.getName(), b.getName());
                }

        }
