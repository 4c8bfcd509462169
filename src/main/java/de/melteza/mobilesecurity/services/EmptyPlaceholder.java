/*
 * Declares an empty package-private class with no fields or methods.
 */
package de.melteza.mobilesecurity.services;

class EmptyPlaceholder {}
