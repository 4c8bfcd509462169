/*
 * Hands SQLiteOpenHelper's create and upgrade callbacks to the Database object given at
 * construction. The schema work therefore lives in that object, while the Android helper opens the
 * file and compares version numbers.
 */
package de.melteza.mobilesecurity.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * Helper class that delegates database creation and upgrades to the Database class.
 * 
 */
class DatabaseOpenHelper extends SQLiteOpenHelper {

    /**
     * Target of both callbacks; it is set once in the constructor and never replaced.
     */
    final Database database;

    DatabaseOpenHelper(final Database database, final Context context, final String name,
            final SQLiteDatabase.CursorFactory factory, final int version) {
        super(context, name, factory, version);
        this.database = database;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        database.onCreate(db);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        database.onUpgrade(db, oldVersion, newVersion);
    }

}
