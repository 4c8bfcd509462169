package de.melteza.mobilesecurity.intents;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import de.melteza.mobilesecurity.services.GdAccessibilityService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GdActivityTest {
    /** Main.ACTION_FINISH_MAIN (Main is not in the build yet). */
    private static final String FINISH_MAIN = "FINISH_MAIN";

    static class Recorder implements OnBroadcastExecutor {
        final List<String> got = new ArrayList<>();

        @Override
        public void execute(Context context, Intent intent) {
            got.add(context.getClass().getSimpleName() + ":" + intent.getAction());
        }
    }

    /**
     * A local broadcast reaches the executor last registered for its filter, with the activity as
     * context, until the activity is destroyed; while resumed the activity is the top one for app lock.
     */
    @Test
    public void localBroadcastReachesExecutorUntilDestroyed() {
        ActivityController<GdFragmentActivity> controller = Robolectric.buildActivity(GdFragmentActivity.class).setup();
        GdFragmentActivity activity = controller.get();
        assertEquals(GdFragmentActivity.class.getName(), GdAccessibilityService.getTopActivity());

        Recorder replaced = new Recorder();
        Recorder finisher = new Recorder();
        activity.registerLocalBroadcastReceiver(replaced, FINISH_MAIN);
        activity.registerLocalBroadcastReceiver(finisher, FINISH_MAIN);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
        broadcasts.sendBroadcastSync(new Intent(FINISH_MAIN));
        assertEquals("[]", replaced.got.toString());
        assertEquals("[GdFragmentActivity:FINISH_MAIN]", finisher.got.toString());

        controller.pause().stop().destroy();
        broadcasts.sendBroadcastSync(new Intent(FINISH_MAIN));
        assertEquals(1, finisher.got.size());
    }

    /** The theme gives the action bar that GdActivity sets up without a null check; the title is the app name. */
    @Test
    public void gdActivityStartsWithActionBarAndAppTitle() {
        GdActivity activity = Robolectric.buildActivity(GdActivity.class).setup().get();
        assertEquals(activity.getString(de.melteza.mobilesecurity2g.R.string.app_name), activity.getTitle().toString());
    }
}
