package de.melteza.mobilesecurity.activities.panicbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import de.melteza.mobilesecurity.TestDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PanicProfilesDBTest {

    /** A widget finds its profile; a profile's actions keep their type, and one call action marks the profile. */
    @Test
    public void profilesByWidgetAndTheirActions() throws Exception {
        TestDatabase.fresh();
        Context context = RuntimeEnvironment.getApplication();
        PanicProfilesDB db = new PanicProfilesDB(context);
        PanicProfile profile = new PanicProfile(0, "", 0, 0);
        profile.setId((int) db.addPanicProfile(profile));
        int other = (int) db.addPanicProfile(new PanicProfile(0, "Other", 1, 8));
        profile.setTitle("Help");
        profile.setWidgetId(7);
        profile.setColor(2);
        db.updatePanicProfile(profile);

        assertEquals(profile.getId(), db.getPanicProfileByWidgetId(7).getId());
        assertEquals("Help", db.getPanicProfileByWidgetId(7).getTitle());
        assertNull(db.getPanicProfileByWidgetId(9));

        long sms = db.addPanicAction(new PanicAction(0, "Text message", profile.getId(), PanicAction.TYPE_SMS, "Help me", "+4917012345"));
        db.addPanicAction(new PanicAction(0, "Call", other, PanicAction.TYPE_CALL, "", "+4917099999"));
        assertFalse(db.hasAlreadyCallAction(context, profile.getId()));
        assertTrue(db.hasAlreadyCallAction(context, other));
        assertTrue(db.containsProfileAction((int) sms, PanicAction.TYPE_SMS));
        assertFalse(db.containsProfileAction((int) sms, PanicAction.TYPE_MAIL));

        db.updateAction(new PanicAction((int) sms, "E-mail", profile.getId(), PanicAction.TYPE_MAIL, "Help me", "me@mail.example", "Panic"));
        List<PanicAction> actions = db.getAllPanicActionsById(context, profile.getId());
        assertEquals(1, actions.size());
        assertEquals(PanicAction.TYPE_MAIL, actions.get(0).TYPE);
        assertEquals("Panic", actions.get(0).getHeader());

        db.removePanicAction((int) sms);
        assertEquals(0, db.getAllPanicActionsById(context, profile.getId()).size());
    }
}
