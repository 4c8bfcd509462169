package de.melteza.mobilesecurity.activities.kidsguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.VideoView;

import de.melteza.mobilesecurity.receiver.DevAdminReceiver;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity2g.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;

/**
 * A toddler's daily usage time runs out: the watcher service shows the time-up video
 * (MediaPlaybackActivity), and when it ends the phone is locked.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageTimeUpTest {

    private Application app;
    private MobileSecurityPreferences preferences;
    private ServiceController<WatcherService> watcher;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        preferences = new MobileSecurityPreferences(app);
        preferences.setKidsguardToddlerActive(true);
        preferences.setKidsguardOverallUsageTimeLimited(true);
        preferences.setKidsguardOverallAllowedUsageTimeLimit("30");
        preferences.setKidsguardOverallUsageTime(31L * 60L * 1000L);
    }

    @After
    public void tearDown() {
        MediaPlaybackActivity.monitoring = false;
        if (watcher != null) {
            watcher.destroy();
        }
        WatcherService.stopTaskWatchDog();
    }

    private Intent awaitStarted(Class<?> activity, int tenthsOfASecond) throws InterruptedException {
        for (int i = 0; i < tenthsOfASecond; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if (activity.getName().equals(started.getComponent().getClassName())) {
                    return started;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void theTimeUpVideoEndsInALockedPhone() throws Exception {
        watcher = Robolectric.buildService(WatcherService.class).create();
        Intent video = awaitStarted(MediaPlaybackActivity.class, 50);
        assertNotNull(video);
        Intent usage = null;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            usage = "de.melteza.mobilesecurity2g.ACTION_UPDATE_USAGE_TIME".equals(broadcast.getAction()) ? broadcast : usage;
        }
        assertEquals(31L, usage.getLongExtra("USAGE_TIME", 0));
        assertEquals(30, usage.getIntExtra("USAGE_LIMIT", 0));

        // the video is in front while it plays
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MediaPlaybackActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(app, DevAdminReceiver.class));

        MediaPlaybackActivity playback = Robolectric.buildActivity(MediaPlaybackActivity.class, video).setup().get();
        VideoView view = (VideoView) playback.findViewById(R.id.kidsguard_video_view);
        assertTrue(MediaPlaybackActivity.monitoring);
        assertFalse(playback.isFinishing());

        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(preferences.wasKidsguardUsageTimeExceededShown());
        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
        assertFalse(MediaPlaybackActivity.monitoring);
        assertTrue(playback.isFinishing());

        // the watcher goes on, and does not show the video again
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, awaitStarted(MediaPlaybackActivity.class, 10));
    }
}
