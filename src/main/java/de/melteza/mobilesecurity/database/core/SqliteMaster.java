package de.melteza.mobilesecurity.database.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and changes the table layout of a database through sqlite_master and PRAGMA table_info.
 * Columns are added with the definitions from Schema.
 */
public final class SqliteMaster {

    private SqliteMaster() {
    }

    /**
     * Creates every Schema table that is missing and adds every Schema column that an existing
     * table lacks. Data and columns the schema does not know stay untouched.
     */
    public static void extendSchemaAndTables(final SQLiteDatabase database) {
        for (final TableDefinition table : Schema.getTableDefinitions()) {
            database.execSQL(table.getSql(true));
            for (final String column : table.getColumnNames()) {
                addColumn(database, table.getName(), column);
            }
        }
    }

    /**
     * Drops every table of the database except SQLite's and Android's own.
     */
    public static void dropAllTables(final SQLiteDatabase database) {
        for (final String table : getTables(database)) {
            if (!table.startsWith("sqlite_") && !"android_metadata".equals(table)) {
                database.execSQL("DROP TABLE IF EXISTS " + table);
            }
        }
    }

    /**
     * @param tableDefinitions tables that must exist
     * @param tables names of the tables that do exist
     * @return true if every defined table is among the existing ones
     */
    public static boolean isTableSubSet(final List<TableDefinition> tableDefinitions,
            final List<String> tables) {
        for (final TableDefinition table : tableDefinitions) {
            if (!tables.contains(table.getName())) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return names of all tables in the database
     */
    public static List<String> getTables(final SQLiteDatabase database) {
        final List<String> tables = new ArrayList<String>();
        final Cursor cursor = database.rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table'", null);
        try {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return tables;
    }

    /**
     * Adds the column with its Schema definition unless the table has it already.
     */
    public static void addColumn(final SQLiteDatabase database, final String table,
            final String column) {
        if (!hasColumn(database, table, column)) {
            database.execSQL("ALTER TABLE " + table + " ADD COLUMN "
                    + Schema.getTableDefinition(table).getColumnDefinition(column));
        }
    }

    /**
     * @return true if the table exists and has the column
     */
    public static boolean hasColumn(final SQLiteDatabase database, final String table,
            final String column) {
        return getColumns(database, table).contains(column);
    }

    /**
     * @return true if the database has a table of that name
     */
    public static boolean isTableCreated(final SQLiteDatabase database, final String table) {
        return getTables(database).contains(table);
    }

    /**
     * Rebuilds the table with the given definition: the old table is renamed, the new one
     * created, the values of the columns both have are copied and the old table dropped. Columns
     * the old table lacked get their default.
     */
    public static void migrateTable(final SQLiteDatabase database, final String table,
            final TableDefinition tableDefinition) {
        final String oldTable = "temp_" + table;
        database.execSQL("ALTER TABLE " + table + " RENAME TO " + oldTable);
        database.execSQL(tableDefinition.getSql(false));

        final List<String> oldColumns = getColumns(database, oldTable);
        final StringBuilder columns = new StringBuilder();
        for (final String column : tableDefinition.getColumnNames()) {
            if (oldColumns.contains(column)) {
                if (columns.length() > 0) {
                    columns.append(", ");
                }
                columns.append(column);
            }
        }
        if (columns.length() > 0) {
            database.execSQL("INSERT INTO " + table + " (" + columns + ") SELECT " + columns
                    + " FROM " + oldTable);
        }
        database.execSQL("DROP TABLE " + oldTable);
    }

    private static List<String> getColumns(final SQLiteDatabase database, final String table) {
        final List<String> columns = new ArrayList<String>();
        final Cursor cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            final int nameColumn = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameColumn));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
