package de.melteza.mobilesecurity.database.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Runs the SQL statements of a file on reports.db (debug options). Statements end with ';',
 * lines starting with "--" are comments.
 */
public class SqlLoader {

    private final Context context;

    public SqlLoader(final Context context) {
        this.context = context;
    }

    /**
     * @param name file name in the app's assets
     */
    public void loadAssetFile(final String name) throws IOException {
        load(context.getAssets().open(name), name);
    }

    /**
     * @param path path of a file on the device
     */
    public void loadFile(final String path) throws IOException {
        load(new FileInputStream(path), path);
    }

    private void load(final InputStream stream, final String tag) throws IOException {
        final StringBuilder text = new StringBuilder();
        final Reader reader = new InputStreamReader(stream, "UTF-8");
        try {
            final char[] buffer = new char[4096];
            int length;
            while ((length = reader.read(buffer)) != -1) {
                text.append(buffer, 0, length);
            }
        } finally {
            reader.close();
        }

        final SQLiteDatabase database = DatabaseHelper.getDatabase(context, "SqlLoader " + tag);
        try {
            final StringBuilder statement = new StringBuilder();
            boolean quoted = false;
            for (final String line : text.toString().split("\n")) {
                if (!quoted && line.trim().startsWith("--")) {
                    continue;
                }
                for (final char c : (line + "\n").toCharArray()) {
                    if (c == '\'') {
                        quoted = !quoted;
                    }
                    if (c == ';' && !quoted) {
                        if (statement.toString().trim().length() > 0) {
                            database.execSQL(statement.toString());
                        }
                        statement.setLength(0);
                    } else {
                        statement.append(c);
                    }
                }
            }
            if (statement.toString().trim().length() > 0) {
                database.execSQL(statement.toString());
            }
        } finally {
            DatabaseHelper.close("SqlLoader " + tag);
        }
    }

}
