package de.melteza.mobilesecurity;

import de.melteza.mobilesecurity.database.core.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * DatabaseHelper keeps one instance per process and reports.db outlives a test: a test that uses
 * the database starts from a new, empty one, bound to its own application.
 */
public final class TestDatabase {
    private TestDatabase() {
    }

    public static void fresh() throws Exception {
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        DatabaseHelper open = (DatabaseHelper) instance.get(null);
        if (open != null) {
            open.close();
        }
        instance.set(null, null);
        RuntimeEnvironment.getApplication().deleteDatabase("reports.db");
        // bound to this test's app at once, so that late work of an earlier test finds this one
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }
}
