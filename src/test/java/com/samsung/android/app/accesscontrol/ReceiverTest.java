/*
 * Tests the access-control receiver's two jobs, boot completion and the toggle action, on a
 * simulated device under Robolectric. Each test sets device state through Settings, system
 * properties, shadows and the "AccessControlPreference" preferences. It then sends an intent or
 * toggles, and checks the settings, preferences, started service, magnifier broadcast and toasts
 * that result. The static moved-task record is shared between the shadow and the tests, so setUp
 * clears it before each test.
 */
package com.samsung.android.app.accesscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Arrays;
import java.util.List;

/** The boot and toggle jobs of AccessControlReceiver, as the device delivers them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReceiverTest.TaskMovingActivityManager.class)
public class ReceiverTest {
    /**
     * Motion-type bits for the device's recognition mask; being distinct bits, OR keeps all three,
     * so 4194304 | 4 | 1 = 4194309.
     */
    private static final int PALM_SWIPE = 4194304, PICK_UP = 4, MUTE = 1;

    /** Records the task that the app moves to the front, which the stock shadow drops. */
    @Implements(ActivityManager.class)
    public static class TaskMovingActivityManager extends ShadowActivityManager {
        /**
         * Static so the shadow and the test read the same value; null means no task was moved, and
         * it outlives a test unless setUp resets it.
         */
        static Integer movedTask;

        @Implementation
        protected void moveTaskToFront(int taskId, int flags) {
            movedTask = taskId;
        }
    }

    private Device device;
    private ContentResolver resolver;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The device reports only these three motion types as available, which shapes which useful
        // features the toggle counts as supported.
        device = new Device(PALM_SWIPE | PICK_UP | MUTE);
        resolver = device.app.getContentResolver();
        // The name must match the preferences file the receiver reads, or the saved values seeded
        // below would never be seen.
        prefs = device.app.getSharedPreferences("AccessControlPreference", Context.MODE_PRIVATE);
        TaskMovingActivityManager.movedTask = null;
    }

    @Test
    public void bootRestoresTheSettingsSavedWhileTheModeWasOn() {
        // Saved booleans come back as the int setting 1, and saved ints are written back
        // unchanged, including master_motion 1 and the engines 2 and 3.
        prefs.edit().putBoolean("use_auto_rotate_screen_preference", true)
                .putBoolean("use_auto_rotate_screen_second_preference", true)
                .putBoolean("accessibility_display_magnification_enabled", true)
                .putInt("master_motion", 1).putInt("air_motion_engine", 2).putInt("surface_motion_engine", 3)
                .putInt("last_svc_mode", 2).commit();
        Settings.System.putInt(resolver, "access_control_enabled", 1);

        device.send(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(0, Settings.System.getInt(resolver, "access_control_enabled", -1));
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(1, Settings.System.getInt(resolver, "accelerometer_rotation_second", -1));
        assertEquals(1, Settings.Secure.getInt(resolver, "accessibility_display_magnification_enabled", -1));
        assertEquals(1, Settings.System.getInt(resolver, "master_motion", -1));
        assertEquals(2, Settings.System.getInt(resolver, "air_motion_engine", -1));
        assertEquals(3, Settings.System.getInt(resolver, "surface_motion_engine", -1));
        // Boot resets last_svc_mode from 2 to 1 whether or not the mode was on, as the next test
        // also shows.
        assertEquals(1, prefs.getInt("last_svc_mode", 0));
    }

    @Test
    public void bootWithTheModeOffRestoresNothing() {
        prefs.edit().putBoolean("use_auto_rotate_screen_preference", true).putInt("master_motion", 1)
                .putInt("last_svc_mode", 2).commit();

        device.send(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(0, Settings.System.getInt(resolver, "access_control_enabled", -1));
        // The -1 default proves the receiver wrote nothing here, because access_control_enabled
        // was never set.
        assertEquals(-1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(-1, Settings.System.getInt(resolver, "master_motion", -1));
        assertEquals(1, prefs.getInt("last_svc_mode", 0));
    }

    @Test
    public void toggleStartsTheServiceAndPausesTheMagnifier() {
        prefs.edit().putInt("last_svc_mode", 2).commit();

        device.toggle();

        // Toggling resets last_svc_mode from 2 to 1 as well as starting the service.
        assertEquals(1, prefs.getInt("last_svc_mode", 0));
        Intent started = shadowOf(device.app).getNextStartedService();
        assertEquals(AccessControlMainService.class.getName(), started.getComponent().getClassName());
        Intent pause = device.lastBroadcast(Device.PAUSE_MAGNIFIER);
        // The pause broadcast carries true when the mode turns on; the stop paths below expect
        // false.
        assertTrue(pause.getBooleanExtra("ACCESSCONTROL_ENABLED", false));
        assertTrue(Device.toasts().isEmpty());
    }

    @Test
    public void eachRefusalShowsItsToastAndStartsNothing() {
        // Each condition is set and then cleared before the next, so every refusal is reached on
        // its own and yields exactly one toast.
        ShadowSystemProperties.override("dev.knoxapp.running", "true");
        assertRefused("Access control can't be used right now.");
        ShadowSystemProperties.override("dev.knoxapp.running", "false");

        KeyguardManager km = (KeyguardManager) device.app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(km).setKeyguardLocked(true);
        // With the keyguard locked, the setup-wizard property picks the message: "FINISH" gives
        // the lock-screen toast, "RUNNING" the "this screen" toast.
        ShadowSystemProperties.override("persist.sys.setupwizard", "FINISH");
        assertRefused("Access control can't be used on the lock screen.");
        ShadowSystemProperties.override("persist.sys.setupwizard", "RUNNING");
        assertRefused("Access control isn't available on this screen.");
        shadowOf(km).setKeyguardLocked(false);

        ActivityManager am = (ActivityManager) device.app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_PINNED);
        assertRefused("Access control and Pin windows can't be used at the same time.");
        shadowOf(am).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_NONE);

        Settings.System.putInt(resolver, "kids_home_mode", 1);
        assertRefused("Access control can't be used in Kids mode.");
        Settings.System.putInt(resolver, "kids_home_mode", 0);
        // Kids mode is detected either by the setting or by this package being the top task;
        // topTask(LAUNCHER) afterwards restores a plain home screen.
        device.topTask("com.example.kidshome");
        assertRefused("Access control can't be used in Kids mode.");
        device.topTask(Device.LAUNCHER);

        // Android's user id is uid / 100000, so 10010001 belongs to user 100 and 10001 to user 0;
        // only the non-zero user is refused.
        ShadowProcess.setUid(100 * 100000 + 10001);
        assertRefused("Access control can't be used right now.");
        ShadowProcess.setUid(10001);

        // Multi-window refuses only when the platform feature exists and the setting is on.
        shadowOf(device.app.getPackageManager()).setSystemFeature("com.sec.feature.multiwindow", true);
        Settings.System.putInt(resolver, "multi_window_enabled", 1);
        assertRefused("Access control can't be used while Multi window is on.");
    }

    @Test
    public void usefulFeaturesRefusalListsTheFeaturesThatAreOnAndSupported() {
        // Direct call is on but not supported, smart alert supported but off.
        Settings.System.putInt(resolver, "surface_palm_swipe", 1);
        // Pick-up-to-call-out is on, but the expected message leaves it out, so it does not add to
        // the list.
        Settings.System.putInt(resolver, "motion_pick_up_to_call_out", 1);
        Settings.System.putInt(resolver, "motion_merged_mute_pause", 1);
        assertRefused("To use Access control, turn off: Palm swipe to capture, Mute");

        // With the smart-pause feature present, pick-up adds "Smart alert" and the mute label
        // becomes "Mute/pause"; list order stays palm swipe, smart alert, mute.
        shadowOf(device.app.getPackageManager()).setSystemFeature("com.sec.android.smartface.smart_pause", true);
        Settings.System.putInt(resolver, "motion_pick_up", 1);
        assertRefused("To use Access control, turn off: Palm swipe to capture, Smart alert, Mute/pause");
    }

    @Test
    public void laterChecksOverwriteOrSkipEarlierMessages() {
        // Lock task mode ends the checks with its own toast alone.
        ActivityManager am = (ActivityManager) device.app.getSystemService(Context.ACTIVITY_SERVICE);
        // Pinned and kids mode together still give only the pin message, so the lock-task check
        // ends the checks.
        shadowOf(am).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_PINNED);
        Settings.System.putInt(resolver, "kids_home_mode", 1);
        assertRefused("Access control and Pin windows can't be used at the same time.");
        shadowOf(am).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_NONE);

        // A secondary user overwrites the kids mode message.
        ShadowProcess.setUid(100 * 100000 + 10001);
        // Kids mode is still on here, yet the secondary-user toast replaces its message.
        assertRefused("Access control can't be used right now.");
        ShadowProcess.setUid(10001);

        // Kids mode skips the multi-window and useful-feature checks.
        shadowOf(device.app.getPackageManager()).setSystemFeature("com.sec.feature.multiwindow", true);
        Settings.System.putInt(resolver, "multi_window_enabled", 1);
        Settings.System.putInt(resolver, "surface_palm_swipe", 1);
        // Multi-window and palm swipe are both on, but only the kids toast appears, so their
        // checks are skipped.
        assertRefused("Access control can't be used in Kids mode.");

        // Features that are on but that the device does not support refuse nothing.
        Settings.System.putInt(resolver, "kids_home_mode", 0);
        Settings.System.putInt(resolver, "multi_window_enabled", 0);
        Settings.System.putInt(resolver, "surface_palm_swipe", 0);
        Settings.System.putInt(resolver, "motion_pick_up_to_call_out", 1);
        // Only the call-out setting remains on, and the service starts, so this setting alone
        // refuses nothing.
        device.toggle();
        assertEquals(AccessControlMainService.class.getName(),
                shadowOf(device.app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void toggleStopsTheActivatedServiceOrTheOneWhoseTaskIsOnTop() {
        device.toggle();
        AccessControlMainService service = device.startService();
        // Handler message 1 followed by idling the looper is what leaves the service reporting
        // IsActivated.
        service.getHandler().sendEmptyMessage(1);
        Device.idle();
        assertTrue(service.IsActivated());

        // The toggle now stops the activated service instead of starting one, and sends the pause
        // broadcast with false.
        device.toggle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(device.lastBroadcast(Device.PAUSE_MAGNIFIER).getBooleanExtra("ACCESSCONTROL_ENABLED", true));
        // Tears the first service down before the second, not-yet-activated scenario.
        device.destroyService();

        device.toggle();
        service = device.startService();
        // The app's task is listed on top, so the toggle stops the service even though it never
        // activated, and moves no task.
        device.topTask(device.app.getPackageName(), Device.LAUNCHER);
        device.toggle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(device.lastBroadcast(Device.PAUSE_MAGNIFIER).getBooleanExtra("ACCESSCONTROL_ENABLED", true));
        assertNull(TaskMovingActivityManager.movedTask);
    }

    @Test
    public void toggleBringsTheAppsTaskToTheFrontWhileEditing() {
        device.toggle();
        AccessControlMainService service = device.startService();
        // The launcher is on top with the app's task second; the toggle should bring task 2
        // forward and keep the service running.
        device.topTask(Device.LAUNCHER, device.app.getPackageName());

        device.toggle();

        assertFalse(shadowOf(service).isStoppedBySelf());
        assertEquals(Integer.valueOf(2), TaskMovingActivityManager.movedTask);
        assertTrue(device.lastBroadcast(Device.PAUSE_MAGNIFIER).getBooleanExtra("ACCESSCONTROL_ENABLED", false));
    }

    /**
     * Refusal means exactly one new toast with this text, no started service and a null static
     * service reference.
     */
    private void assertRefused(String toast) {
        // Counting toasts first lets the check compare only those this toggle adds, since toasts
        // from earlier calls remain listed.
        int before = Device.toasts().size();
        device.toggle();
        List<String> toasts = Device.toasts();
        assertEquals(Arrays.asList(toast), toasts.subList(before, toasts.size()));
        assertNull(shadowOf(device.app).getNextStartedService());
        assertNull(AccessControlMainService.mService);
    }
}
