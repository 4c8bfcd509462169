package de.melteza.mobilesecurity.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.database.core.dao.Reports;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The security hub log: the texts of the scan events and how the entries are stored.
 */
@RunWith(RobolectricTestRunner.class)
public class LogEntryTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestDatabase.fresh();
    }

    private LogEntry entry(int id, String extra) {
        LogEntry entry = new LogEntry(app);
        entry.setMessageID(id);
        entry.setMessageExtra(extra);
        return entry;
    }

    /** The extras as ScanService writes them: "job|apps|files|viruses|pups|ms|details|sigdate|". */
    @Test
    public void scanEventTexts() {
        LogEntry summary = entry(11, "A|12|0|1|0|4000|Trojan.Fake: com.example.bad|0|");
        assertEquals("App scan: 12 apps and 0 files scanned, 1 malware and 0 potentially unwanted programs found.",
                summary.getMessage(app, false));
        String detailed = summary.getMessage(app, true);
        assertTrue(detailed.contains("\nDuration: 4 s. Signatures of "));
        assertTrue(detailed.endsWith("\nTrojan.Fake: com.example.bad"));
        assertTrue(entry(11, "S|3|40|0|0|10|||0|").getMessage(app, false).startsWith("System scan: 3 apps and 40 files"));

        assertEquals("Mail is infected with Trojan.Fake.",
                entry(12, "M|Mail|Trojan.Fake|com.example.mail|2.1|").getMessage(app, false));
        assertEquals("Ads is the potentially unwanted program Adware.Pops.\nPackage com.example.ads, version ",
                entry(12, "P|Ads|Adware.Pops|com.example.ads||").getMessage(app, true));
        assertEquals("Mail was installed and is clean.", entry(3, "Mail").getMessage(app, false));
        assertEquals("The scan was cancelled.", entry(-1, "").getMessage(app, false));
        assertEquals("http://bad.example", entry(13, "http://bad.example").getMessage(app, false));
    }

    /** Warnings carry status bit 4, which the management server's report selects. */
    @Test
    public void entriesAreStoredWithTheirFlags() {
        LogEntry warning = entry(13, "http://bad.example");
        warning.setStatus(1);
        warning.setWarning();
        Reports.insert(app, warning);
        LogEntry infected = entry(12, "M|Mail|Trojan.Fake|com.example.mail||");
        infected.setInfected();
        Reports.insert(app, infected);

        Cursor cursor = DatabaseHelper.getDatabase(app, "test").rawQuery(
                "SELECT msg_id FROM reports WHERE status & 4 <> 0", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(13, cursor.getInt(0));
        assertEquals(1, cursor.getCount());
        cursor.close();

        assertEquals(2, countOf(Reports.fillCursorWithLogs(app, "Private")));
        assertEquals(0, countOf(Reports.fillCursorWithLogs(app, "Teenager")));
    }

    /** insertOrReplace keeps one entry per event; the others can be moved to now or deleted. */
    @Test
    public void oneEntryPerEventWhenReplaced() {
        assertFalse(Reports.updateDateInLogEntryByMsgId(app, 27));
        Reports.insertOrReplace(app, entry(27, "first"));
        Reports.insertOrReplace(app, entry(27, "second"));
        Reports.insert(app, entry(3, "Mail"));

        assertEquals(2, countOf(Reports.fillCursorWithLogs(app, "")));
        Cursor cursor = DatabaseHelper.getDatabase(app, "test").rawQuery(
                "SELECT msg_extra FROM reports WHERE msg_id = 27", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("second", cursor.getString(0));
        cursor.close();
        assertTrue(Reports.updateDateInLogEntryByMsgId(app, 27));

        Reports.deleteLogEntryByMsgId(app, 27);
        assertEquals(1, countOf(Reports.fillCursorWithLogs(app, "")));
    }

    private static int countOf(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
