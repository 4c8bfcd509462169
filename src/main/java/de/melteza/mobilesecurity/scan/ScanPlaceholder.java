/*
 * Empty package-private class with no members or behaviour.
 */
package de.melteza.mobilesecurity.scan;

class ScanPlaceholder {
}
