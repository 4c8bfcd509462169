/*
 * Declares an empty package-private class with no fields or methods.
 */
package de.melteza.mobilesecurity.updateserver.util;

class UtilSyntheticAccess {
}
