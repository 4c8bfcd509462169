/*
 * A list of string vectors whose constructor fills it with three empty vectors.
 */
package de.melteza.mobilesecurity.activities.applock;

import java.util.ArrayList;
import java.util.Vector;

final class DefaultAppGroups extends ArrayList<Vector<String>> {
    DefaultAppGroups() {
        add(new Vector());
        add(new Vector());
        add(new Vector());
    }
}
