package de.melteza.mobilesecurity.activities.callfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.activities.filter.FilterGroup;
import de.melteza.mobilesecurity.activities.filter.FilterGroupContact;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The call and SMS filter as the filter screens store their groups.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockConfigurationTest {

    private static final int CALL = 1;
    private static final int SMS = 2;

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestDatabase.fresh();
    }

    private FilterGroup group(boolean blacklist, String... numbers) {
        // as NewFilterFragment starts a new group: all day, incoming calls and SMS
        final FilterGroup group = new FilterGroup("Group", new MobileSecurityPreferences(context).getCallfilterConfig(),
                0L, 86400000L, "1111111", true, blacklist);
        group.setIsIncoming(true);
        group.setIsSms(true);
        final ArrayList<FilterGroupContact> contacts = new ArrayList<FilterGroupContact>();
        for (String number : numbers) {
            contacts.add(new FilterGroupContact(number, number, number, 3, 15, ContactItem.STAT_NORMAL));
        }
        group.setContacts(contacts);
        group.updateInDB(context);
        return group;
    }

    @Test
    public void blacklistBlocksItsNumbersIncomingOnlyWhileActivated() {
        final FilterGroup group = group(true, "+49301234567", "0170.*");

        assertTrue(BlockConfiguration.shallBlock(context, "+49 30 1234567", CALL, BlockConfiguration.DIRECTION_IN));
        assertTrue(BlockConfiguration.shallBlock(context, "01709999", CALL, BlockConfiguration.DIRECTION_IN));
        assertFalse(BlockConfiguration.shallBlock(context, "+49301111111", CALL, BlockConfiguration.DIRECTION_IN));
        assertFalse(BlockConfiguration.shallBlock(context, "+49301234567", CALL, BlockConfiguration.DIRECTION_OUT));
        assertFalse("no caller id is let through", BlockConfiguration.shallBlock(context, "", CALL, BlockConfiguration.DIRECTION_IN));

        final FilterGroup stored = FilterGroup.loadFilterGroupById(context, group.getId());
        assertEquals(2, stored.getContacts().size());
        stored.setActivated(false);
        stored.updateInDB(context);
        assertFalse(BlockConfiguration.shallBlock(context, "+49301234567", CALL, BlockConfiguration.DIRECTION_IN));
    }

    @Test
    public void smsFilterFollowsTheGroupsSmsSwitchAndTheEntrysTypes() {
        final FilterGroup group = group(true, "+4917012345");
        assertTrue(BlockConfiguration.shallBlock(context, "+4917012345", SMS, BlockConfiguration.DIRECTION_IN));

        group.setIsSms(false);
        group.updateInDB(context);
        assertFalse(BlockConfiguration.shallBlock(context, "+4917012345", SMS, BlockConfiguration.DIRECTION_IN));
        assertTrue(BlockConfiguration.shallBlock(context, "+4917012345", CALL, BlockConfiguration.DIRECTION_IN));

        // an entry for calls only (message types 1) lets SMS through
        group.setIsSms(true);
        final ArrayList<FilterGroupContact> callsOnly = new ArrayList<FilterGroupContact>();
        callsOnly.add(new FilterGroupContact("A", "+4917012345", "+4917012345", CALL, 15, ContactItem.STAT_NORMAL));
        group.setContacts(callsOnly);
        group.updateInDB(context);
        assertFalse(BlockConfiguration.shallBlock(context, "+4917012345", SMS, BlockConfiguration.DIRECTION_IN));
    }

    @Test
    public void whitelistBlocksEveryoneElseAndCollidesWithABlacklist() {
        final FilterGroup whitelist = group(false, "+491111");
        assertFalse(BlockConfiguration.shallBlock(context, "+491111", CALL, BlockConfiguration.DIRECTION_IN));
        assertTrue(BlockConfiguration.shallBlock(context, "+492222", CALL, BlockConfiguration.DIRECTION_IN));
        assertTrue("no caller id is not on the list", BlockConfiguration.shallBlock(context, null, CALL, BlockConfiguration.DIRECTION_IN));

        final FilterGroup blacklist = new FilterGroup("Other", whitelist.getConfiguration(), 0L, 3600000L, "1000000", false, true);
        blacklist.setIsIncoming(true);
        assertEquals(whitelist.getId(), blacklist.isColliding(context).getId());
        blacklist.setIsIncoming(false);
        blacklist.setIsOutgoing(true);
        assertEquals(null, blacklist.isColliding(context));
    }
}
