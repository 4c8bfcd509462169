/*
 * Moves call log entries and SMS whose numbers are in a per-slot suppression list out of the
 * phone's own stores and into slot-specific tables of PrivacyContentProvider. Any change
 * notification runs cleanAll, which holds a class-wide lock while it reloads the suppression map
 * and then moves calls, then SMS. Both moves read the same suppressedNumbers map, keyed by slot
 * id, so it has to be refreshed first. Each move removes rows from the source before inserting
 * them into the hidden table.
 */
package de.melteza.mobilesecurity.privacy;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.MatchType;

import de.melteza.mobilesecurity.privacy.provider.PrivacyContentProvider;
import de.melteza.mobilesecurity.sms.SMS;
import de.melteza.mobilesecurity.sms.SMSStore;
import de.melteza.mobilesecurity.util.MyLog;
import de.melteza.mobilesecurity.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A content observer that will move calls and sms of suppressed numbers from the phone's providers to hidden database tables.
 */
public class CallLogObserver extends ContentObserver {

    /**
     * Static, so passes from every observer instance in the process run one at a time.
     */
    private static final Object lock = new Object();
    Context context;
    /**
     * Maps each slot id to the raw numbers suppressed in that slot; refreshSuppressedNumbers
     * replaces the whole map.
     */
    Map<Integer, List<String>> suppressedNumbers = new HashMap<Integer, List<String>>();

    public CallLogObserver(Context context) {
        // With no Handler, onChange runs on the thread that delivers the notification instead of
        // being posted.
        super(null);
        this.context = context;
    }

    /**
     * Do on calllog changes.
     * 
     * @param selfChange
     * @param uri
     */
    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // The uri is ignored; every change leads to a full scan of the call log and SMS.
        cleanAll();
    }

    @Override
    public void onChange(boolean selfChange) {
        // The older one-argument callback forwards here, so both paths do the same work.
        onChange(selfChange, null);
    }

    /**
     * Detects suppressed numbers and proxies call logs and sms.
     */
    public void cleanAll() {

        synchronized (lock) {
            refreshSuppressedNumbers();
            moveBlockedCalls();
            moveBlockedSms();
        }
    }

    /**
     * Re-fetches the list of phone numbers that should be hidden from persistent storage.
     */
    private void refreshSuppressedNumbers() {
        suppressedNumbers = PrivacyBlocker.fetchSuppressedNumbers(context);
    }

    /**
     * Moves call logs from the call_log table to the data isolated hidden calls table
     */
    private void moveBlockedCalls() {
        ContentResolver cr = context.getContentResolver();

        // Reads the whole call log with all columns; each row is compared against suppressed
        // numbers.
        Cursor callLogCursor = cr.query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        int column_number = callLogCursor.getColumnIndex(CallLog.Calls.NUMBER);
        int column_id = callLogCursor.getColumnIndex(CallLog.Calls._ID);

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        // A list of normalized call logs to insert into the isolated phone storage per slot id.
        Map<Integer, List<Call>> toBeHiddenCalls = new HashMap<Integer, List<Call>>();
        // Sized to the row count, the largest number of ids that can be collected.
        List<String> idsToBeDeleted = new ArrayList<String>(callLogCursor.getCount());

        while (callLogCursor.moveToNext()) {
            String phoneNumber = callLogCursor.getString(column_number);

            // for each number ensure that call and number match
            boolean isBlocked = false;
            for (Map.Entry<Integer, List<String>> suppressedEntry : suppressedNumbers.entrySet()) {
                Integer slotId = suppressedEntry.getKey();
                // Every slot gets a list, even if empty, so the insert step below visits each slot
                // whether or not anything matched there.
                if (!toBeHiddenCalls.containsKey(slotId)) {
                    toBeHiddenCalls.put(slotId, new ArrayList<Call>());
                }

                // Once a row has matched in one slot, the remaining slots are skipped. A number
                // suppressed in several slots goes to whichever slot the HashMap iteration reaches
                // first.
                if (isBlocked) {
                    break;
                }

                List<String> blockedNumbers = suppressedEntry.getValue();
                for (String blockedNumber : blockedNumbers) {
                    if (isBlocked) {
                        break;
                    }

                    // Exact, NSN and short-NSN matches from libphonenumber count as blocked;
                    // NO_MATCH and NOT_A_NUMBER leave the row in place.
                    MatchType match = phoneUtil.isNumberMatch(phoneNumber, blockedNumber);
                    switch (match) {
                    case EXACT_MATCH:
                    case NSN_MATCH:
                    case SHORT_NSN_MATCH:
                        // The Call is built while the cursor still points at the matching row, and
                        // the normalized number is stored with it.
                        Call log = new Call(callLogCursor);
                        String normalizedNumber = PrivacyPreferences.normalizeNumber(log.getNumber(), context);
                        log.setNormalizedNumber(normalizedNumber);
                        toBeHiddenCalls.get(slotId).add(log);
                        idsToBeDeleted.add(callLogCursor.getString(column_id));

                        // flag as handled. break in middle.
                        isBlocked = true;
                        // This break only leaves the switch; isBlocked ends the inner and outer
                        // loops on their next check.
                        break;

                    case NO_MATCH:
                    case NOT_A_NUMBER:
                    default:
                        break;
                    }
                }

            }
        }
        // The cursor is closed before rows are deleted from the same provider.
        callLogCursor.close();

        if (idsToBeDeleted.size() > 0) {
            int calllogCount = 0;
            // Delete in batches of 20 ids per statement.
            int batchSize = 20;

            // For example, 45 ids give index ranges 0–20, 20–40 and 40–45, that is three deletes
            // of 20, 20 and 5 ids, each with that many placeholders.
            for (int i = 0; i < idsToBeDeleted.size(); i += batchSize) {
                int lastIndex = Math.min(idsToBeDeleted.size(), i + batchSize);
                List<String> batchIds = idsToBeDeleted.subList(i, lastIndex);

                String placeHolder = MyUtil.buildInPlaceholders(batchIds.size());

                int currentReturnValue = cr
                        .delete(CallLog.Calls.CONTENT_URI, String.format("%s IN (%s)", CallLog.Calls._ID, placeHolder),
                                batchIds.toArray(new String[batchIds.size()]));

                calllogCount += currentReturnValue;
            }

            // A short count is only logged; the collected calls are still inserted below.
            if (calllogCount != idsToBeDeleted.size()) {
                MyLog.e("Privacy: deleted call count mismatch.");
            }
        }

        // Batch insert all deleted and filtered rows into the isolated content provider
        for (Integer slotId : toBeHiddenCalls.keySet()) {
            Uri uri = PrivacyContentProvider.getCallsUri(slotId);

            List<Call> calls = toBeHiddenCalls.get(slotId);
            ContentValues[] destContentValues = new ContentValues[calls.size()];
            for (int contentCounter = 0; contentCounter < destContentValues.length; contentCounter++) {
                destContentValues[contentCounter] = calls.get(contentCounter).toContentValues();
            }

            // Slots where nothing matched receive an empty array.
            cr.bulkInsert(uri, destContentValues);
        }
    }

    /**
     * Moves SMS logs from the phones sms table to the data isolated hidden sms table
     */
    private void moveBlockedSms() {
        SMSStore smsstore = new SMSStore(context);

        ContentResolver cr = context.getContentResolver();

        // Per slot, matching messages are read first, then removed from the phone store, then
        // inserted into that slot's SMS table.
        for (Map.Entry<Integer, List<String>> suppressedEntry : suppressedNumbers.entrySet()) {
            int slotId = suppressedEntry.getKey();
            // The suppressed numbers are passed to SMSStore as stored; this method does no
            // libphonenumber matching of its own.
            String[] numbers = suppressedEntry.getValue().toArray(new String[0]);
            List<SMS> smslist = smsstore.getSMS(numbers, false);
            smsstore.removeSMS(numbers, false);

            Uri uri = PrivacyContentProvider.getSMSUri(slotId);

            ContentValues[] destContentValues = new ContentValues[smslist.size()];
            for (int contentCounter = 0; contentCounter < destContentValues.length; contentCounter++) {
                destContentValues[contentCounter] = smslist.get(contentCounter).toContentValues();
            }
            cr.bulkInsert(uri, destContentValues);

        }
    }

}
