package de.melteza.mobilesecurity.database.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Name and columns of one table of reports.db. Each column is given as its SQL definition, e.g.
 * "status INTEGER DEFAULT 0"; the first word is the column name.
 */
public class TableDefinition {

    private final String name;

    private final List<String> columns = new ArrayList<String>();

    TableDefinition(final String name, final String... columns) {
        this.name = name;
        for (final String column : columns) {
            this.columns.add(column);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Column names in table order, the first one is always "id".
     */
    List<String> getColumnNames() {
        final List<String> names = new ArrayList<String>();
        for (final String column : columns) {
            names.add(column.split(" ")[0]);
        }
        return names;
    }

    /**
     * SQL definition of the named column, as ALTER TABLE ... ADD COLUMN takes it, or null if the
     * table has no such column.
     */
    String getColumnDefinition(final String columnName) {
        for (final String column : columns) {
            if (column.split(" ")[0].equals(columnName)) {
                return column;
            }
        }
        return null;
    }

    /**
     * CREATE statement of this table. With ifNotExists the statement does nothing for a table that
     * is already there, so the upgrade steps may create the same table more than once.
     * 
     * @param ifNotExists true for CREATE TABLE IF NOT EXISTS
     * @return SQL statement
     */
    public String getSql(final boolean ifNotExists) {
        final StringBuilder sql = new StringBuilder("CREATE TABLE ");
        if (ifNotExists) {
            sql.append("IF NOT EXISTS ");
        }
        sql.append(name).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columns.get(i));
        }
        return sql.append(");").toString();
    }
}
