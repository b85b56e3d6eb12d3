/*
 * Robolectric tests of the block mode. Each test builds a fresh Device. Most tests then save one
 * portrait area, run the setting mode's editor to Done and wait 300 ms until the service reports
 * IsActivated. From there they send broadcasts, change settings or fire cover events, and check
 * what follows: the overlays, the fake notification windows, toasts, sound or vibration, and the
 * settings restored when the service stops. The helpers read the service's private fields through
 * ReflectionHelpers. They need the service field set by blockMode or startService first.
 */
package com.samsung.android.app.accesscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The block mode: what it does while on, what stops it, and what it restores. */
@RunWith(RobolectricTestRunner.class)
public class BlockModeTest {
    /**
     * Rebuilt for each test in setUp. The Device constructor clears the static service and
     * activity and deletes both saved area files, so no test sees another test's state.
     */
    private Device device;
    private ContentResolver resolver;
    /**
     * Set by blockMode or by a direct startService. overlays, fakeNotification and assertStops all
     * read it, so they fail if it is still null.
     */
    private AccessControlMainService service;

    /**
     * Also called from assertStops, to start each round inside one test from a clean device.
     */
    @Before
    public void setUp() {
        device = new Device(0);
        resolver = device.app.getContentResolver();
    }

    /** The setting mode with one saved area, then the editor's Done and its 300 ms. */
    private AccessControlMainService blockMode() throws Exception {
        // A 96 x 72 area that lies inside the 64..256 by 64..346 capture, so loading it changes
        // nothing.
        return blockMode(new Rect(100, 100, 196, 172));
    }

    /**
     * The area must be written to the portrait file before startSettingMode, because the editor
     * loads the saved areas when it opens. The 300 ms idle is needed because Done activates the
     * service exactly 300 ms later. The service is not active at 299 ms, so with less the
     * assertion below would fail.
     */
    private AccessControlMainService blockMode(Rect area) throws Exception {
        device.saveAreas(area);
        AccessControlActivity editor = device.startSettingMode();
        editor.findViewById(R.id.custom_done_button).performClick();
        Device.idleFor(300);
        service = device.service.get();
        assertTrue(service.IsActivated());
        return service;
    }

    private List<View> overlays() {
        List<View> views = new ArrayList<View>();
        // mGuidedViewList holds one AccessControlImageView per area. Each one's shown view is its
        // mIV field, and that view's visibility is what the panel events toggle.
        for (AccessControlImageView overlay : ReflectionHelpers.<List<AccessControlImageView>>getField(service, "mGuidedViewList")) {
            views.add(ReflectionHelpers.<View>getField(overlay, "mIV"));
        }
        return views;
    }

    private List<View> fakeNotification(String... names) {
        // The service keeps separate phone and tablet fake notification objects. The field is
        // picked with the same Utils.isTablet() check the test arranged, so the names read below
        // exist on the chosen object.
        Object fake = ReflectionHelpers.getField(service, Utils.isTablet() ? "mFakeNotifiTabletView" : "mFakeNotifiView");
        List<View> views = new ArrayList<View>();
        for (String name : names) {
            views.add(ReflectionHelpers.<View>getField(fake, name));
        }
        return views;
    }

    /**
     * The order matters: tests click index 1 (mNotiSettingView) on a phone and index 3
     * (mNotiSettingRightView) on a tablet.
     */
    private List<View> fakeNotification() {
        return Utils.isTablet()
                ? fakeNotification("mNotiView", "mNotiSettingView", "mNotiDragView", "mNotiSettingRightView")
                : fakeNotification("mNotiView", "mNotiSettingView", "mNotiDragView");
    }

    private static void assertVisibility(int visibility, List<View> views) {
        for (View view : views) {
            assertEquals(visibility, view.getVisibility());
        }
    }

    /**
     * Device.send idles the main looper after the broadcast, so each visibility is already final
     * when it is asserted. EXPANDED shows the fake notification and hides the overlays with GONE,
     * and COLLAPSED does the reverse.
     */
    private void assertPanelTogglesTheFakeNotificationAndTheOverlays(String prefix) {
        device.send(new Intent(prefix + ".statusbar.EXPANDED"));
        assertVisibility(View.VISIBLE, fakeNotification());
        assertVisibility(View.GONE, overlays());

        device.send(new Intent(prefix + ".statusbar.COLLAPSED"));
        assertVisibility(View.GONE, fakeNotification());
        assertVisibility(View.VISIBLE, overlays());
    }

    @Test
    public void theNotificationPanelSwapsTheOverlaysForTheFakeNotification() throws Exception {
        blockMode();
        assertPanelTogglesTheFakeNotificationAndTheOverlays("com.samsung.systemui");
        assertPanelTogglesTheFakeNotificationAndTheOverlays("com.android.systemui");

        // Index 1 is mNotiSettingView. Only the newest toast is compared, since starting the mode
        // shows one of its own earlier.
        fakeNotification().get(1).performClick();
        assertEquals("The notification panel can't be used while Access control is on.",
                Device.toasts().get(Device.toasts().size() - 1));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void onATabletTheFourFakeWindowsDoTheSame() throws Exception {
        // The Device constructor resets this static to null, so the tablet type lasts only for
        // this test. It makes both the service and fakeNotification() take the tablet branch with
        // its four windows.
        ReflectionHelpers.setStaticField(Utils.class, "mDeviceType", "tablet");
        blockMode();
        assertPanelTogglesTheFakeNotificationAndTheOverlays("com.samsung.systemui");
        // Index 3 is the fourth, right-hand setting window that only the tablet has.
        fakeNotification().get(3).performClick();
        assertEquals("The notification panel can't be used while Access control is on.",
                Device.toasts().get(Device.toasts().size() - 1));
    }

    @Test
    public void beforeTheModeIsOnOnlyTheFakeNotificationChangesAndScreenOffHidesIt() {
        // Toggle and a started service, but no editor and no Done, so the service is running but
        // never activated and has no overlays.
        device.toggle();
        service = device.startService();

        device.send(new Intent("com.android.systemui.statusbar.EXPANDED"));
        assertVisibility(View.VISIBLE, fakeNotification());
        // Screen off hides a shown fake notification even while the mode is not on.
        device.send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertVisibility(View.GONE, fakeNotification());

        // With the keyguard locked, a later EXPANDED broadcast leaves the fake notification
        // hidden.
        shadowOf((android.app.KeyguardManager) device.app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        device.send(new Intent("com.samsung.systemui.statusbar.EXPANDED"));
        assertVisibility(View.GONE, fakeNotification());
        assertTrue(overlays().isEmpty());
        // None of these events stops the service while it is not active.
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    /**
     * Each round rebuilds the device with setUp and reaches the active block mode from scratch. It
     * then runs the event and idles so any posted work lands before the check. Finally it destroys
     * the service, as the system would after stopSelf, so the next round starts from a cleared
     * static service.
     */
    private void assertStops(Runnable event) throws Exception {
        setUp();
        blockMode();
        event.run();
        Device.idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        device.destroyService();
    }

    @Test
    public void eachStopEventWhileActiveStopsTheService() throws Exception {
        assertStops(() -> device.send(new Intent("com.sec.app.accesscontrol.ACTION_STOP_SELF")));
        assertStops(() -> device.send(new Intent("android.intent.action.VIDEOPLAYER_AUTO_OFF_COMPLETE")));
        // A cover broadcast whose coverOpen extra is false counts as closing the cover.
        assertStops(() -> device.send(new Intent("com.samsung.cover.OPEN").putExtra("coverOpen", false)));
        assertStops(() -> {
            // The cover manager keeps its listeners in mListeners, and each one is handed a closed
            // ScoverState directly, with no broadcast involved.
            ScoverManager covers = ReflectionHelpers.getField(service, "mCoverManager");
            for (ScoverManager.StateListener listener : ReflectionHelpers.<List<ScoverManager.StateListener>>getField(covers, "mListeners")) {
                listener.onCoverStateChanged(new ScoverState(false, 0));
            }
        });
        assertStops(() -> {
            // notifyChange delivers the change to observers registered on that URI, which is how
            // the service learns that access_control_use became 0.
            Settings.System.putInt(resolver, "access_control_use", 0);
            resolver.notifyChange(Settings.System.getUriFor("access_control_use"), null);
        });

        // An open cover, or access_control_use set to 1, leaves the mode on.
        setUp();
        // The same start, then the two events that must not stop it.
        blockMode();
        device.send(new Intent("com.samsung.cover.OPEN").putExtra("coverOpen", true));
        Settings.System.putInt(resolver, "access_control_use", 1);
        resolver.notifyChange(Settings.System.getUriFor("access_control_use"), null);
        Device.idle();
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theTimerPlaysTheNotificationSoundOrVibratesThenStops() throws Exception {
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // The listener records the shadow of each MediaPlayer in creation order, so players.get(n)
        // is the n-th sound attempt across all rounds.
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
        // Registers the default notification sound with a 500 ms duration and no preparation
        // delay, so the shadow player can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(device.app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        assertStops(() -> device.send(new Intent("com.sec.app.accesscontrol.ACTION_STOP_TIMER")));
        assertEquals(1, players.size());
        // One round, one player, and it reached STARTED, so the sound played before the service
        // stopped.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // A sound that cannot be loaded is not played, and its player is released.
        ShadowMediaPlayer.addException(DataSource.toDataSource(device.app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new IOException("no sound"));
        // The second round's player hits the registered IOException, and its END state shows it
        // was released.
        assertStops(() -> device.send(new Intent("com.sec.app.accesscontrol.ACTION_STOP_TIMER")));
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());

        // Silent and vibrate modes vibrate instead; SDK 35 lacks the platform's vibrate overload.
        AudioManager audio = (AudioManager) device.app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertStops(() -> device.send(new Intent("com.sec.app.accesscontrol.ACTION_STOP_TIMER")));
        // The count stays at 2, so vibrate mode created no player at all.
        assertEquals(2, players.size());
        assertFalse(shadowOf((Vibrator) device.app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void stoppingRemovesEveryWindowAndRestoresTheSavedSettings() throws Exception {
        // All four settings start at 1, so entering the mode has saved values to restore when it
        // stops.
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(resolver, "accelerometer_rotation_second", 1);
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, 1);
        Settings.System.putInt(resolver, "multi_window_enabled", 1);
        blockMode();
        List<View> windows = new ArrayList<View>(overlays());
        windows.addAll(fakeNotification());
        // The layout change detector adds a third kind of window, its mFakeView, next to the
        // overlays and the fake notification.
        Object detector = ReflectionHelpers.getField(service, "mLayoutChangeDetector");
        windows.add(ReflectionHelpers.<View>getField(detector, "mFakeView"));
        for (View window : windows) {
            assertTrue(window.isAttachedToWindow());
        }

        device.send(new Intent("com.sec.app.accesscontrol.ACTION_STOP_SELF"));
        // The service is destroyed before the checks, because the windows are removed and the
        // settings restored by the time it is gone.
        device.destroyService();

        assertEquals("Access control turned off.", Device.toasts().get(Device.toasts().size() - 1));
        for (View window : windows) {
            assertFalse(window.isAttachedToWindow());
        }
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(1, Settings.System.getInt(resolver, "accelerometer_rotation_second", -1));
        assertEquals(1, Settings.Secure.getInt(resolver, Settings.Secure.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, -1));
        assertEquals(1, Settings.System.getInt(resolver, "multi_window_enabled", -1));
        // Done sets access_control_enabled to 1, and stopping sets it back to 0.
        assertEquals(0, Settings.System.getInt(resolver, "access_control_enabled", -1));
        assertNull(AccessControlMainService.mService);
        SharedPreferences prefs = device.app.getSharedPreferences("AccessControlPreference", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("use_auto_rotate_screen_preference", true));
        assertFalse(prefs.contains("multi_window_enabled"));
        // Stored as 1, not the 2 that EditorTest shows makes the next start go straight into the
        // block mode.
        assertEquals(1, prefs.getInt("last_svc_mode", -1));
    }

    @Test
    public void rotatingWhileActiveResizesEachOverlay() throws Exception {
        // The area equals the whole capture. At 1 / 60% its 192 x 282 becomes the full 320 x 470
        // display.
        blockMode(new Rect(64, 64, 256, 346));
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) overlays().get(0).getLayoutParams();
        assertEquals(Arrays.asList(320, 470), Arrays.asList(window.width, window.height));
        Configuration landscape = new Configuration(device.app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;

        // Only the orientation changes, and the overlay's width and height swap to 470 x 320.
        service.onConfigurationChanged(landscape);

        window = (WindowManager.LayoutParams) overlays().get(0).getLayoutParams();
        assertEquals(Arrays.asList(470, 320), Arrays.asList(window.width, window.height));
    }

    @Test
    public void updateViewRectClipsAnOverlayThatNoLongerFits() {
        device.toggle();
        service = device.startService();
        service.setCaptureViewRect(0, 0, 192, 282);
        AccessControlImageView lower = new AccessControlImageView(service, new Rect(60, 120, 192, 282));

        // At 1 / 60% the window is 220 x 270 at (100, 200): its width fits in 470, its height not in 320.
        lower.UpdateViewRect(470, 320);

        WindowManager.LayoutParams window = ReflectionHelpers.getField(lower, "mIVPointLayoutParams");
        // The window starts at y 200 and would end at 200 + 270 = 470, past 320. Its height is
        // therefore cut to 320 - 200 = 120, while x 100 + 220 = 320 fits in 470 and the width
        // stays 220.
        assertEquals(Arrays.asList(220, 120), Arrays.asList(window.width, window.height));
    }

    @Test
    public void theMobileKeyboardAlertCannotBeCancelledAndOkFinishesIt() {
        Intent intent = new Intent(device.app, AccessControlMobileKeyboardAlertActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup() runs the activity through create, start and resume, which shows the dialog that
        // getLatestAlertDialog returns.
        ActivityController<AccessControlMobileKeyboardAlertActivity> alert =
                Robolectric.buildActivity(AccessControlMobileKeyboardAlertActivity.class, intent).setup();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mobile keyboard attached", shadowOf(dialog).getTitle().toString());
        assertEquals("Access control isn't available while the mobile keyboard is attached. Detach the keyboard to use Access control.",
                shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.idle();
        // Clicking OK finishes the activity, and the idle lets anything posted by the click run
        // first.
        assertTrue(alert.get().isFinishing());
    }

    /**
     * Gives x, y, width, height and gravity as one list, so a whole window's placement is checked
     * in one assertEquals.
     */
    private static List<Integer> window(View view) {
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) view.getLayoutParams();
        return Arrays.asList(p.x, p.y, p.width, p.height, p.gravity);
    }

    @Test
    public void fakeNotificationWindowsCoverThePanelAndFollowRtl() {
        int start = Gravity.START | Gravity.TOP, end = Gravity.END | Gravity.TOP;
        AccessControlNotificationView phone = new AccessControlNotificationView(device.app);
        // On the phone the three windows stack down the 320 px width: 48 px of settings, then 366
        // px from y 48 to 414, then a 32 px drag strip from 414.
        assertEquals(Arrays.asList(0, 0, 320, 48, start), window(ReflectionHelpers.getField(phone, "mNotiSettingView")));
        assertEquals(Arrays.asList(0, 48, 320, 366, start), window(ReflectionHelpers.getField(phone, "mNotiView")));
        assertEquals(Arrays.asList(0, 414, 320, 32, start), window(ReflectionHelpers.getField(phone, "mNotiDragView")));

        // An Arabic locale, which is right-to-left, on an 800 x 1280 dp screen.
        RuntimeEnvironment.setQualifiers("ar-w800dp-h1280dp");
        AccessControlNotificationTabletView tablet = new AccessControlNotificationTabletView(device.app);
        // The 640 px setting window and the 160 px right window together span the 800 px width.
        // Every window but the right one takes END gravity here.
        assertEquals(Arrays.asList(0, 0, 640, 48, end), window(ReflectionHelpers.getField(tablet, "mNotiSettingView")));
        assertEquals(Arrays.asList(0, 0, 160, 48, start), window(ReflectionHelpers.getField(tablet, "mNotiSettingRightView")));
        // The tablet stack is 48 px, then 1176 px from 48 to 1224, then the drag strip from 1224.
        assertEquals(Arrays.asList(0, 48, 800, 1176, end), window(ReflectionHelpers.getField(tablet, "mNotiView")));
        assertEquals(Arrays.asList(0, 1224, 800, 32, end), window(ReflectionHelpers.getField(tablet, "mNotiDragView")));
    }
}
