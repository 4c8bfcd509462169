package de.melteza.mobilesecurity.activities.usagecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import android.widget.EditText;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity.activities.filter.LocationBean;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

/**
 * The rules the usage control locks by: schedule days, times of day, the on/off switch, full day,
 * and entries kept per profile.
 */
@RunWith(RobolectricTestRunner.class)
public class LockedLocationTest {

    private static final long HOUR = 60L * 60L * 1000L;
    private static final long DAY = 24L * HOUR;

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestDatabase.fresh();
    }

    private static long nowOfDay() {
        final Calendar c = Calendar.getInstance();
        return (c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60L * 1000L;
    }

    /** In the editor an end picked at midnight keeps the start: the entry runs till midnight. */
    @Test
    public void anEndPickedAtMidnightKeepsTheStart() throws Exception {
        final NewLockedLocationFragment editor = new NewLockedLocationFragment();
        editor.startTimeInput = new EditText(context);
        editor.endTimeInput = new EditText(context);
        editor.startTimeInput.setText("22:00");
        final Thread pick = new Thread(() -> new EndTimeSetListener(editor).onTimeSet(null, 0, 0));
        pick.setDaemon(true);
        pick.start();
        pick.join(5000);
        assertFalse(pick.isAlive());
        assertEquals("22:00|00:00", editor.startTimeInput.getText() + "|" + editor.endTimeInput.getText());
    }

    @Test
    public void locksOnScheduledDaysWithinItsHoursWhileSwitchedOn() {
        final long now = nowOfDay();
        final int today = MyUtil.getCurrentDay();
        final StringBuilder onlyToday = new StringBuilder("0000000");
        onlyToday.setCharAt(today, '1');

        // from an hour ago till in an hour; around midnight the window spans it
        final LockedLocation current = new LockedLocation("School", onlyToday.toString(),
                (now + DAY - HOUR) % DAY, (now + HOUR) % DAY, true, "Private");
        assertTrue(current.isActiveToday(today));
        assertFalse(current.isActiveToday((today + 1) % 7));
        assertTrue(current.isActiveRightNow());

        current.setActivated(false);
        assertFalse(current.isActiveRightNow());

        final LockedLocation later = new LockedLocation("Evening", "1111111",
                (now + HOUR) % DAY, (now + 2 * HOUR) % DAY, true, "Private");
        assertFalse(later.isActiveRightNow());
        later.setFullDay(true);
        assertTrue(later.isActiveRightNow());
        assertEquals("00:00", later.getStringStartTime());
        assertEquals("24:00", later.getStringEndTime());
    }

    @Test
    public void entriesAreSavedPerProfileAndStayDeleted() {
        final MobileSecurityPreferences preferences = new MobileSecurityPreferences(context);
        preferences.setProfile("Teenager");

        final LockedLocation school = new LockedLocation("School", "1111100", 0L, DAY, true, "Teenager");
        school.setFromTime(MyUtil.timeStringToDate("08:00"));
        school.setTillTime(MyUtil.timeStringToDate("13:30"));
        school.setmLocationId(4);
        school.saveIntoDB(context);
        final LockedLocation night = new LockedLocation("Night", "0000000", 0L, DAY, true, "Teenager");
        night.setEveryday(true);
        night.setFullDay(true);
        night.saveIntoDB(context);
        new LockedLocation("Work", "1111111", 0L, DAY, true, "Private").saveIntoDB(context);

        List<LockedLocation> loaded = LockedLocation.loadLockedLocations(context);
        assertEquals(2, loaded.size());
        final LockedLocation first = loaded.get(0);
        assertEquals(school.getId(), first.getId());
        assertEquals("School|1111100|08:00|13:30|true|true|false",
                first.getName() + "|" + first.getSchedule() + "|" + first.getStringStartTime() + "|"
                        + first.getStringEndTime() + "|" + first.getIsActivated() + "|" + first.hasLocation() + "|"
                        + first.isFullDay());
        assertTrue(loaded.get(1).isFullDay() && loaded.get(1).isEveryday());

        // the editor gets the entry through its intent
        final Parcel parcel = Parcel.obtain();
        first.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        final LockedLocation copy = (LockedLocation) LockedLocation.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setName("Math");
        copy.saveIntoDB(context);
        assertEquals("Math", LockedLocation.loadLockedLocations(context).get(0).getName());

        DatabaseHelper.getDatabase(context, "test").delete("lockedlocations", "id = " + copy.getId(), null);
        copy.setDeleted();
        copy.saveIntoDB(context);
        loaded = LockedLocation.loadLockedLocations(context);
        assertEquals(1, loaded.size());
        assertEquals("Night", loaded.get(0).getName());
    }

    /**
     * The editor stores the picked place and its id; the watcher and the lock screen read it back
     * by that id. A second pick changes the same place, unticking drops it.
     */
    @Test
    public void aRestrictionFindsItsPlaceUntilItIsDropped() {
        final LockedLocation school = new LockedLocation("School", "1111100", 0L, DAY, true,
                new MobileSecurityPreferences(context).getProfile());
        assertNull(school.getmLocation(context));
        final LocationBean place = new LocationBean("Main Street 1", 13.4, 52.5, 2);
        school.setmLocation(place);
        LocationBean.updateLocationIntoDB(context, place);
        school.setmLocationId(place.getmId());
        school.saveIntoDB(context);

        final LockedLocation loaded = LockedLocation.loadLockedLocations(context).get(0);
        final LocationBean read = loaded.getmLocation(context);
        assertEquals("Main Street 1|2|52.5|13.4", read.getmAddress() + "|" + read.getmRadius() + "|"
                + read.getmLatitude() + "|" + read.getmLongitude());
        read.setmAddress("Park Road 2");
        LocationBean.updateLocationIntoDB(context, read);
        assertEquals(place.getmId(), read.getmId());

        loaded.setmLocationId(0);
        assertNull(loaded.getmLocation(context));
        assertFalse(loaded.hasLocation());
    }
}
