/*
 * A list of string vectors whose constructor fills it with three empty vectors; it is built like
 * DefaultAppGroups, except that here the vectors are created with a type argument.
 */
package de.melteza.mobilesecurity.activities.applock;

import java.util.ArrayList;
import java.util.Vector;

//------------------------------------------------------------------------------
final class SecondAppGroups extends ArrayList<Vector<String>> {
    //------------------------------------------------------------------------------
    SecondAppGroups() {
        add(new Vector<String>());
        add(new Vector<String>());
        add(new Vector<String>());
    }
    //------------------------------------------------------------------------------
}
//------------------------------------------------------------------------------
