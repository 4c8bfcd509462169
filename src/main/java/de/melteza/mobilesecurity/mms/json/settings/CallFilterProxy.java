/*
 * Turns a received call filter setting into two local filter groups, one for incoming and one for
 * outgoing calls, and saves them. write reads each side's mode bits and contact list and builds a
 * FilterGroup for each with a full-day, every-day schedule. It fills each group with one
 * FilterGroupContact per phone number, stores both groups and records their ids in the
 * preferences. If detailed logging is on, it also writes one log entry per side. A null call
 * filter only produces a log entry.
 */
package de.melteza.mobilesecurity.mms.json.settings;

import android.content.Context;

import de.melteza.mobilesecurity.activities.callfilter.ContactItem;
import de.melteza.mobilesecurity.activities.filter.FilterGroup;
import de.melteza.mobilesecurity.activities.filter.FilterGroupContact;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.CallFilter;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.Incoming;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.Outgoing;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.incoming.Contact;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;
import de.melteza.mobilesecurity2g.R;

import java.util.ArrayList;

public class CallFilterProxy {
    /**
     * incomingFilter and outgoingFilter are assigned only by write and stay null until it runs
     * with a non-null filter.
     */
    CallFilter callFilter;
    Context context;
    FilterGroup incomingFilter;
    FilterGroup outgoingFilter;

    public CallFilterProxy(Context callcontext, CallFilter callfilter) {
        callFilter = callfilter;
        context = callcontext;
    }

    public void write() {
        MobileSecurityPreferences mobileSecurityPreferences = new MobileSecurityPreferences(context);
        if(callFilter != null) {
            Integer callFilterProfileId = callFilter.getProfileId();
            // A missing incoming or outgoing section leaves its mode at 0, so every flag derived
            // from it below is false: the group is not a blacklist and has includesTB off.
            Integer incomingMode = 0;
            Integer outgoingMode = 0;
            if (callFilter.getIncoming() != null) {
                incomingMode = callFilter.getIncoming().getMode();
            }
            if (callFilter.getOutgoing() != null) {
                outgoingMode = callFilter.getOutgoing().getMode();
            }
            // Each flag tests one bit of the mode, so a single mode value can mark both blacklist
            // and phone book use; any matching set bit gives a result above zero.
            boolean mergedIsBlacklist = (incomingMode & Incoming.Modes.BLACKLIST) > 0;
            boolean mergedoutgoingIsBlacklist = (outgoingMode & Outgoing.Modes.BLACKLIST) > 0;
            boolean mergedisBlacklistTBEnabled = ((incomingMode & Incoming.Modes.ENABLE_PHONEBOOK) > 0);
            boolean mergedisOutgoingBlacklistTBEnabled = ((outgoingMode & Outgoing.Modes.ENABLE_PHONEBOOK) > 0);
            Integer incomingAllowAnony = 0;
            if (callFilter.getIncoming() != null) {
                // The anonymous-call setting is reduced to 1 or 0 here and stays 0 when the
                // incoming section is missing.
                incomingAllowAnony = callFilter.getIncoming().getAllowAnonymousCalls() == true ? 1 : 0;
            }
            // The time window runs from 0 to FilterGroup.DAY, which is 24 hours.
            incomingFilter = new FilterGroup(mobileSecurityPreferences.isMMSIncomingSet(),
                    context.getString(R.string.isincomingtext),
                    callFilterProfileId + "",
                    0L,
                    FilterGroup.DAY,
                    "1111111",
                    true,
                    mergedIsBlacklist);
            incomingFilter.setIsIncoming(true);
            incomingFilter.setIsOutgoing(false);
            incomingFilter.setIsSms(true);
            // The stored flag matches the server's allow value for a non-blacklist group and is
            // inverted for a blacklist, e.g. allow 1 with blacklist true stores false, and allow 0
            // with blacklist false also stores false.
            incomingFilter.setAllowAnonymousCalls(incomingAllowAnony == 1 ? !mergedIsBlacklist : mergedIsBlacklist);
            incomingFilter.setIncludesTB(mergedisBlacklistTBEnabled);
            // The outgoing group is built like the incoming one but from the outgoing mode, and it
            // gets no anonymous-call setting.
            outgoingFilter = new FilterGroup(mobileSecurityPreferences.isMMSOutgoingSet(),
                    context.getString(R.string.isoutgoingtext),
                    callFilterProfileId + "",
                    0L,
                    FilterGroup.DAY,
                    "1111111",
                    true,
                    mergedoutgoingIsBlacklist);
            outgoingFilter.setIsIncoming(false);
            outgoingFilter.setIsOutgoing(true);
            outgoingFilter.setIsSms(false);
            outgoingFilter.setIncludesTB(mergedisOutgoingBlacklistTBEnabled);

            ArrayList<FilterGroupContact> incomingContacts = new ArrayList<>();
            ArrayList<FilterGroupContact> outgoingContacts = new ArrayList<>();

            if (callFilter.getIncoming() != null) {
                // getEmptyIfNull lets a null contact list loop zero times; null contacts and
                // contacts without a number list are skipped.
                for (Contact c : MyUtil.getEmptyIfNull(callFilter.getIncoming().getContact())) {

                    if( c != null && c.getPhoneNumber() != null) {
                        for (String n : MyUtil.getEmptyIfNull(c.getPhoneNumber())) {
                            // Each number becomes its own entry holding both the normalized and
                            // the raw number, so a contact with two numbers gives two entries
                            // sharing its name.
                            incomingContacts.add(new FilterGroupContact(c.getName(),
                                    MyUtil.normalizePhoneNumber(n, true),
                                    n,
                                    3,
                                    0,
                                    ContactItem.ALLOW_REQUEST));
                        }
                    }
                }
            }

            if (callFilter.getOutgoing() != null) {
                // Outgoing contacts use a separate Contact type but are mapped to entries the same
                // way as incoming ones.
                for (de.melteza.mobilesecurity.mms.json.base.mdmsettings.callfilter.outgoing.Contact c : MyUtil.getEmptyIfNull(callFilter.getOutgoing().getContact())) {

                    if( c != null && c.getPhoneNumber() != null) {
                        for (String n : MyUtil.getEmptyIfNull(c.getPhoneNumber())) {
                            outgoingContacts.add(new FilterGroupContact(c.getName(),
                                    MyUtil.normalizePhoneNumber(n, true),
                                    n,
                                    3,
                                    0,
                                    ContactItem.ALLOW_REQUEST));
                        }
                    }
                }
            }

            // Contacts are attached before updateInDB so the saved group includes them.
            incomingFilter.setContacts(incomingContacts);
            incomingFilter.updateInDB(context);

            outgoingFilter.setContacts(outgoingContacts);
            outgoingFilter.updateInDB(context);

            // The ids are read only after both groups have been saved, so the preferences hold the
            // ids of the groups just written.
            mobileSecurityPreferences.setMMSIncomingId(incomingFilter.getId());
            mobileSecurityPreferences.setMMSOutgoingId(outgoingFilter.getId());

            if(mobileSecurityPreferences.getMMSLogDetails()) {
                // The error flag in each message is true when that side was missing from the
                // received filter and its defaults were used.
                WatcherService.insertLogEntry(context, 41, "MMS OutgoingFilter: is blacklist: " + mergedoutgoingIsBlacklist + " ServerMode: " + outgoingMode + " callfilter error: " + (callFilter.getOutgoing() == null), true, 0);
                WatcherService.insertLogEntry(context, 41, "MMS IncomingFilter: is blacklist: " + mergedIsBlacklist + " ServerMode: " + incomingMode + " callfilter error: " + (callFilter.getIncoming() == null), true, 0);
            }
        } else {
            // Without a call filter, the existing groups and stored ids are left unchanged.
            if(mobileSecurityPreferences.getMMSLogDetails()) {
                WatcherService.insertLogEntry(context, 41, "no call filter received", true, 0);
            }
        }
    }
}
