/*
 * Holds one integer resource identifier constant for the application name string.
 */
package de.melteza.messaging.isfaserverdefinitions;

public final class R$string {
    public static final int app_name = 2131558606;
}
