package de.melteza.mobilesecurity.database.core.dao;

import android.content.Context;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;

/**
 * Access to the eula table, the EULA texts of the management server.
 */
public class Eula {

    /**
     * Deletes every stored EULA, as when the server has none for the device any more.
     */
    public static void deleteAllEULAs(final Context context) {
        DatabaseHelper.getDatabase(context, "Eula.deleteAllEULAs").delete("eula", null, null);
        DatabaseHelper.close("Eula.deleteAllEULAs");
    }

}
