/*
 * File name filter that accepts names beginning with privacy_ and ending in .db, such as
 * privacy_1.db but not privacy_1.db-journal.
 */
package de.melteza.mobilesecurity.privacy;

import java.io.File;
import java.io.FilenameFilter;

final class PrivacyDbFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        return filename.startsWith("privacy_") && filename.endsWith(".db");
    }
}
