package de.melteza.mobilesecurity.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * A database whose tables are created and upgraded by its own code; DatabaseOpenHelper hands
 * the callbacks of SQLiteOpenHelper on to it.
 */
public abstract class Database {

    /**
     * Creates the tables of a new database.
     */
    public abstract void onCreate(SQLiteDatabase db);

    /**
     * Brings the tables of an existing database from oldVersion to newVersion.
     */
    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

}
