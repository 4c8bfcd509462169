/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lantavia.scanner;

class ScanHelperOne {
}
