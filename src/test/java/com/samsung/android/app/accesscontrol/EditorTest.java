/*
 * Robolectric tests of the setting mode: the service's start and the editor activity shown over a
 * fake screen capture scaled to 60%. They cover the loading, drawing, moving, resizing and
 * removing of areas through touch events dispatched to the AccessControlView, along with select
 * all, Done and Cancel. They also test RectAnimator, overlay scaling and the service's clamping
 * and saving of areas directly. Most tests go through open(), which runs Device.startSettingMode
 * and then show() to find the view. areas() and focus() read the view's private fields. Touch
 * changes land only when the rect animation ends, so drag() and the tap tests call finishAnimation
 * before checking.
 */
package com.samsung.android.app.accesscontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The setting mode: the service's start, the editor over the capture, its areas, Done and Cancel. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    // Robolectric's display is 320 x 470; the portrait scale of 60% centres a 192 x 282 capture
    // below the 48 px buttons and the 16 px padding.
    private static final Rect CAPTURE = new Rect(64, 64, 256, 346);

    private Device device;
    private ContentResolver resolver;
    private SharedPreferences prefs;
    /**
     * Set by show(), so it is null until open() or show() runs.
     */
    private AccessControlActivity editor;
    private AccessControlView view;

    @Before
    public void setUp() {
        device = new Device(0);
        resolver = device.app.getContentResolver();
        prefs = device.app.getSharedPreferences("AccessControlPreference", Context.MODE_PRIVATE);
    }

    private void open() {
        show(device.startSettingMode());
    }

    /**
     * The AccessControlView is DrawLayout's first child. The second child is the close button that
     * theCloseButton... clicks.
     */
    private void show(AccessControlActivity opened) {
        editor = opened;
        ViewGroup drawLayout = editor.findViewById(R.id.DrawLayout);
        view = (AccessControlView) drawLayout.getChildAt(0);
    }

    private List<Rect> areas() {
        List<Rect> areas = new ArrayList<Rect>();
        // Each mRect is copied, so a later edit in the view cannot change a list already returned.
        for (AccessControlRectBitmap area : ReflectionHelpers.<List<AccessControlRectBitmap>>getField(view, "mGuidedRectBitmapList")) {
            areas.add(new Rect(area.mRect));
        }
        return areas;
    }

    private int focus() {
        // The index in areas() of the focused area.
        return ReflectionHelpers.<Integer>getField(view, "mFocusViewIndex");
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, which is enough for single presses and
        // moves. The double tap test below builds its own times.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Takes x, y pairs: the first pair is the DOWN, every later pair a MOVE, and the last pair is
     * repeated as the UP. It needs at least one pair, and an odd count throws.
     */
    private void drag(float... xy) {
        touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        finishAnimation();
    }

    /** RectAnimator redraws with no delay, so the clock moves a frame at a time while it runs. */
    private void finishAnimation() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs at most 200 frames of 16 ms, 3.2 s in all, and up to four queued tasks per frame.
        // It stops as soon as mIsRectAnimationDone is true.
        for (int frame = 0; frame < 200 && !ReflectionHelpers.<Boolean>getField(view, "mIsRectAnimationDone"); frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int task = 0; task < 4; task++) {
                looper.runOneTask();
            }
        }
        // An animation that never ends fails here instead of leaving the area unchecked.
        assertTrue(ReflectionHelpers.<Boolean>getField(view, "mIsRectAnimationDone"));
    }

    @Test
    public void settingModeSavesAndSwitchesOffRotationAndMagnificationThenLaunchesTheEditor() {
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(resolver, "accelerometer_rotation_second", 1);
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, 1);
        // Rotation 90 lets the test see the start reset USER_ROTATION to 0.
        Settings.System.putInt(resolver, Settings.System.USER_ROTATION, Surface.ROTATION_90);

        device.toggle();
        device.startService();

        // Each value that was 1 is remembered as true in the preferences before being switched to
        // 0.
        assertTrue(prefs.getBoolean("use_auto_rotate_screen_preference", false));
        assertTrue(prefs.getBoolean("use_auto_rotate_screen_second_preference", false));
        assertTrue(prefs.getBoolean("accessibility_display_magnification_enabled", false));
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(0, Settings.System.getInt(resolver, "accelerometer_rotation_second", -1));
        assertEquals(0, Settings.Secure.getInt(resolver, Settings.Secure.ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED, -1));
        assertEquals(Surface.ROTATION_0, Settings.System.getInt(resolver, Settings.System.USER_ROTATION, -1));

        // The editor starts exactly 50 ms after the service: nothing at 49 ms and one activity at
        // 50 ms. Device.openEditor idles 50 ms for this reason.
        Device.idleFor(49);
        assertNull(shadowOf(device.app).peekNextStartedActivity());
        Device.idleFor(1);
        assertEquals(AccessControlActivity.class.getName(),
                shadowOf(device.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lastBlockModeStartsStraightInTheBlockMode() {
        prefs.edit().putInt("last_svc_mode", 2).commit();

        // No toggle broadcast and no Device.startService here: the service is built with no
        // intent, and the stored mode 2 alone decides the start.
        AccessControlMainService service = Robolectric.buildService(AccessControlMainService.class).create().startCommand(0, 1).get();
        Device.idleFor(100);

        assertTrue(service.IsActivated());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertNull(shadowOf(device.app).getNextStartedActivity());
    }

    @Test
    public void editorShowsTheScaledCaptureAndLoadsTheSavedAreasClampedToIt() throws Exception {
        // The first area runs past the capture's left and bottom edges, 10 < 64 and 400 > 346, and
        // the second lies inside it.
        device.saveAreas(new Rect(10, 100, 120, 400), new Rect(100, 100, 150, 150));

        open();

        BitmapDrawable image = (BitmapDrawable) ((ImageView) editor.findViewById(R.id.ImageCaptureView)).getDrawable();
        // 320 x 470 at 60% gives 192 x 282.
        assertEquals(192, image.getBitmap().getWidth());
        assertEquals(282, image.getBitmap().getHeight());
        assertEquals(CAPTURE, new Rect(AccessControlMainService.mCaptureViewLeft, AccessControlMainService.mCaptureViewTop,
                AccessControlMainService.mCaptureViewRight, AccessControlMainService.mCaptureViewBottom));
        // Clamping moves only the edges that were outside: left 10 becomes 64 and bottom 400
        // becomes 346.
        assertEquals(Arrays.asList(new Rect(64, 100, 120, 346), new Rect(100, 100, 150, 150)), areas());
        // The last loaded area gets the focus.
        assertEquals(1, focus());
    }

    @Test
    public void withNoSavedAreasTheStatusBarBecomesTheFirstArea() {
        device.toggle();
        AccessControlMainService service = device.startService();
        device.capture();
        // The status bar height must be known before the editor opens, since it sets the first
        // area when no saved areas exist.
        service.onHeightChanged(24);
        show(device.openEditor());

        // 24 px of status bar at the portrait scale of 60%.
        assertEquals(Arrays.asList(new Rect(64, 64, 256, 78)), areas());
        assertEquals(0, focus());
    }

    @Test
    public void aStrokeOutsideEveryAreaBecomesAFocusedAreaAtItsClippedBoundingBox() {
        open();

        // The closed loop's bounding box is exactly 100..200 by 100..200.
        drag(100, 100, 200, 100, 200, 200, 100, 200, 100, 110);
        assertEquals(Arrays.asList(new Rect(100, 100, 200, 200)), areas());

        // The stroke spans 30..180 by 250..400. Clipping to the capture gives a left of 64 and a
        // bottom of 346, and the new area takes focus.
        drag(80, 250, 180, 250, 180, 400, 30, 400, 80, 260);
        assertEquals(Arrays.asList(new Rect(100, 100, 200, 200), new Rect(64, 250, 180, 346)), areas());
        assertEquals(1, focus());

        // Neither a three-point stroke nor a loop of only 5 x 5 px adds an area.
        drag(220, 220, 240, 220, 240, 240);
        drag(220, 250, 225, 250, 225, 255, 220, 255, 220, 251);
        assertEquals(2, areas().size());
    }

    @Test
    public void draggingTheFocusedAreaMovesItInsideTheCapture() throws Exception {
        device.saveAreas(new Rect(100, 100, 180, 180));
        open();

        // A press inside the focused area moves it by the drag, +100 and +10, to 200..280 by
        // 110..190. The right edge is then held at the capture's 256, so the left becomes 256 - 80
        // = 176 and the size is kept.
        drag(150, 150, 200, 150, 250, 160);

        assertEquals(Arrays.asList(new Rect(176, 110, 256, 190)), areas());
    }

    @Test
    public void draggingAHandleResizesTheAreaWithinTheMinimumAndTheCapture() throws Exception {
        device.saveAreas(new Rect(100, 100, 180, 180));
        open();

        // The press on the bottom-right corner resizes, and the far target is clamped to the
        // capture's corner, 256, 346.
        drag(180, 180, 400, 400);
        assertEquals(Arrays.asList(new Rect(100, 100, 256, 346)), areas());

        // Dragging that corner back past the top-left stops at a 24 px square, 100 + 24 = 124.
        drag(256, 346, 110, 110);
        assertEquals(Arrays.asList(new Rect(100, 100, 124, 124)), areas());
    }

    @Test
    public void theCloseButtonRemovesTheFocusedAreaAndFocusesTheLastOneLeft() throws Exception {
        device.saveAreas(new Rect(70, 70, 100, 100), new Rect(100, 120, 150, 170), new Rect(160, 200, 220, 260));
        open();
        // A tap inside the first area moves the focus there from the last loaded one.
        touch(MotionEvent.ACTION_DOWN, 80, 80);
        touch(MotionEvent.ACTION_UP, 80, 80);
        finishAnimation();
        assertEquals(0, focus());

        ViewGroup drawLayout = editor.findViewById(R.id.DrawLayout);
        // DrawLayout's second child is the close button, and it removes the focused area, index 0.
        drawLayout.getChildAt(1).performClick();

        assertEquals(Arrays.asList(new Rect(100, 120, 150, 170), new Rect(160, 200, 220, 260)), areas());
        // Of the two areas left, the focus goes to the last one, index 1.
        assertEquals(1, focus());
    }

    @Test
    public void selectAllReplacesTheAreasWithTheCaptureAndIsRememberedOnDone() throws Exception {
        device.saveAreas(new Rect(100, 100, 180, 180));
        open();
        CheckBox selectAll = editor.findViewById(R.id.SelectAll);

        // Checking select all replaces the saved area with one area equal to the capture, and
        // unchecking empties the list.
        selectAll.performClick();
        assertEquals(Arrays.asList(CAPTURE), areas());
        selectAll.performClick();
        assertTrue(areas().isEmpty());

        long now = SystemClock.uptimeMillis();
        // Two taps 150 ms apart at one point of an empty editor select everything again and check
        // the box.
        for (int[] tap : new int[][] {{0, MotionEvent.ACTION_DOWN}, {50, MotionEvent.ACTION_UP},
                {150, MotionEvent.ACTION_DOWN}, {200, MotionEvent.ACTION_UP}}) {
            MotionEvent event = MotionEvent.obtain(now, now + tap[0], tap[1], 150, 150, 0);
            view.dispatchTouchEvent(event);
        }
        assertEquals(Arrays.asList(CAPTURE), areas());
        assertTrue(selectAll.isChecked());

        editor.findViewById(R.id.custom_done_button).performClick();
        // The check state is stored under the portrait key only, because the editor runs in
        // portrait.
        assertTrue(prefs.getBoolean("save_cbselectall_port_preference", false));
        assertFalse(prefs.getBoolean("save_cbselectall_land_preference", false));
    }

    @Test
    public void doneHandsTheAreasOverAndStartsTheBlockMode300MsLater() throws Exception {
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(resolver, "multi_window_enabled", 1);
        // With 5 minutes set, Done schedules the timer alarm checked at the end of this test.
        Settings.System.putInt(resolver, "access_control_time_set_min", 5);
        device.saveAreas(new Rect(100, 100, 196, 172));
        open();
        AccessControlMainService service = device.service.get();

        editor.findViewById(R.id.custom_done_button).performClick();

        assertTrue(editor.isFinishing());
        assertEquals(1, Settings.System.getInt(resolver, "access_control_enabled", -1));
        // The service receives the saved area unchanged, since it lies inside the capture.
        assertEquals(Arrays.asList(new Rect(100, 100, 196, 172)), service.GetRectDataList());
        assertTrue(device.savedAreas("savedata_port.txt").exists());
        // Until 300 ms after Done the service stays inactive.
        Device.idleFor(299);
        assertFalse(service.IsActivated());
        Device.idleFor(1);

        assertTrue(service.IsActivated());
        List<AccessControlImageView> overlays = ReflectionHelpers.getField(service, "mGuidedViewList");
        assertEquals(1, overlays.size());
        WindowManager.LayoutParams window = ReflectionHelpers.getField(overlays.get(0), "mIVPointLayoutParams");
        // Offsets of 36 and sizes of 96 x 72 in the capture, at 1 / 60%.
        assertEquals(Arrays.asList(60, 60, 160, 120), Arrays.asList(window.x, window.y, window.width, window.height));
        assertEquals("Access control", shadowOf(service).getLastForegroundNotification().extras.getString("android.title"));
        assertEquals(0, Settings.System.getInt(resolver, "multi_window_enabled", -1));
        // The multi-window setting is saved as true in the preferences before being set to 0.
        assertTrue(prefs.getBoolean("multi_window_enabled", false));
        assertEquals("Access control turned on. Auto rotate has been turned off.", Device.toasts().get(0));
        AlarmManager alarms = (AlarmManager) device.app.getSystemService(Context.ALARM_SERVICE);
        long delay = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        // The alarm is due more than 4 and at most 5 minutes from now, matching the 5 minutes set.
        assertTrue(delay > 4 * 60 * 1000 && delay <= 5 * 60 * 1000);
    }

    @Test
    public void onATabletTheMenusDoneStartsTheBlockMode() throws Exception {
        ReflectionHelpers.setStaticField(Utils.class, "mDeviceType", "tablet");
        device.saveAreas(new Rect(100, 100, 196, 172));
        open();

        RoboMenu menu = new RoboMenu(editor);
        assertTrue(editor.onCreateOptionsMenu(menu));
        // The menu hides its Next item, and Done is clicked through the menu.
        assertFalse(menu.findItem(R.id.menu_next).isVisible());
        shadowOf(editor).clickMenuItem(R.id.menu_done);
        Device.idleFor(300);

        assertTrue(editor.isFinishing());
        assertEquals(1, Settings.System.getInt(resolver, "access_control_enabled", -1));
        assertTrue(device.service.get().IsActivated());
        assertEquals(1, ReflectionHelpers.<List<?>>getField(device.service.get(), "mGuidedViewList").size());
    }

    @Test
    public void cancelClearsTheAreasAndStopsTheServiceUnlessTheScreenIsPinned() throws Exception {
        Settings.System.putInt(resolver, "multi_window_enabled", 1);
        device.saveAreas(new Rect(100, 100, 196, 172));
        open();
        AccessControlMainService service = device.service.get();
        ActivityManager am = (ActivityManager) editor.getSystemService(Context.ACTIVITY_SERVICE);
        // A pinned screen keeps the service running when the editor is left.
        shadowOf(am).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_PINNED);

        // Back finishes the editor, but with the screen pinned the service keeps running and keeps
        // its one area.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertEquals(1, service.GetRectDataList().size());

        shadowOf(am).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_NONE);
        // Without pinning, Cancel clears the areas and stops the service.
        editor.findViewById(R.id.custom_cancel_button).performClick();
        assertTrue(service.IsRectDataEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The default of true makes a broadcast without the extra fail as well.
        assertFalse(device.lastBroadcast(Device.PAUSE_MAGNIFIER).getBooleanExtra("ACCESSCONTROL_ENABLED", true));

        // The block mode never saved the multi-window state, so stopping leaves it as it was.
        device.destroyService();
        assertEquals(1, Settings.System.getInt(resolver, "multi_window_enabled", -1));
    }

    /**
     * Ignores every callback, so RectAnimator can run without an AccessControlView.
     */
    private static class Recorder implements RectAnimator.OnRectAnimatorListener {
        public void onStartAnimation() {
        }

        public void onUpdateCanvas() {
        }

        public void onEndAnimation(boolean isComplete, float left, float top, float right, float bottom) {
        }
    }

    private static List<Float> targets(RectAnimator animator) {
        List<Float> xy = new ArrayList<Float>();
        // Flattens the animator's target list to x, y pairs, in its order.
        for (Vertex target : ReflectionHelpers.<List<Vertex>>getField(animator, "mRectPositionList")) {
            xy.add(target.getX());
            xy.add(target.getY());
        }
        return xy;
    }

    /**
     * Pairs become Vertex objects, and an odd count throws.
     */
    private static ArrayList<Vertex> points(float... xy) {
        ArrayList<Vertex> points = new ArrayList<Vertex>();
        for (int i = 0; i < xy.length; i += 2) {
            points.add(new Vertex(xy[i], xy[i + 1]));
        }
        return points;
    }

    @Test
    public void rectAnimatorSpreadsTheTargetsFromTheStartQuadrantInTheDrawingDirection() {
        RectAnimator clockwise = new RectAnimator(new Recorder());
        // The loop starts at the top right and runs clockwise on screen, with y growing down. That
        // gives quadrant 1 and eight targets on the 0..100 square, from its top-right corner
        // onward.
        clockwise.StartAnimation(points(90, 10, 100, 50, 90, 90, 50, 100, 10, 90, 0, 50, 10, 10, 50, 0), 10, 0, 0, 1000, 1000);
        assertEquals(1, (int) ReflectionHelpers.<Integer>getField(clockwise, "mQuadrant"));
        assertTrue(ReflectionHelpers.<Boolean>getField(clockwise, "mIsClockwise"));
        assertEquals(Arrays.asList(100f, 0f, 100f, 50f, 100f, 100f, 50f, 100f, 0f, 100f, 0f, 50f, 0f, 0f, 50f, 0f), targets(clockwise));

        RectAnimator counterClockwise = new RectAnimator(new Recorder());
        // Started at the bottom left and drawn the other way, the loop gives quadrant 3. The
        // targets begin at the bottom-left corner and run anticlockwise.
        counterClockwise.StartAnimation(points(10, 90, 50, 100, 90, 90, 100, 50, 90, 10, 50, 0, 10, 10, 0, 50), 10, 0, 0, 1000, 1000);
        assertEquals(3, (int) ReflectionHelpers.<Integer>getField(counterClockwise, "mQuadrant"));
        assertFalse(ReflectionHelpers.<Boolean>getField(counterClockwise, "mIsClockwise"));
        assertEquals(Arrays.asList(0f, 100f, 50f, 100f, 100f, 100f, 100f, 50f, 100f, 0f, 50f, 0f, 0f, 0f, 0f, 50f), targets(counterClockwise));

        // Ten points give the sides 3, 3, 2 and 2 targets.
        RectAnimator uneven = new RectAnimator(new Recorder());
        uneven.StartAnimation(points(90, 10, 100, 40, 100, 70, 90, 90, 60, 100, 30, 100, 10, 90, 0, 50, 10, 10, 50, 0), 10, 0, 0, 1000, 1000);
        // The right side's three targets sit at y 0, 100 / 3 and 200 / 3, and the top side's two
        // at x 0 and 50.
        assertEquals(Arrays.asList(100f, 0f, 100f, 100f / 3, 100f, 200f / 3), targets(uneven).subList(0, 6));
        assertEquals(Arrays.asList(0f, 0f, 50f, 0f), targets(uneven).subList(16, 20));
    }

    @Test
    public void handlesAreHitInOrderAndResizingStopsAtTheCapture() throws Exception {
        // On a narrow area the left-top handle and the close handle overlap: left-top wins.
        device.saveAreas(new Rect(100, 100, 110, 130));
        open();
        // The press at (105, 100) takes the left-top handle. Dragging it to (40, 40) moves the
        // top-left corner only as far as the capture's corner, 64, 64.
        drag(105, 100, 40, 40);
        assertEquals(Arrays.asList(new Rect(64, 64, 110, 130)), areas());

        // The close handle alone takes the press, and the moves after it change nothing.
        drag(120, 64, 200, 200);
        assertEquals(Arrays.asList(new Rect(64, 64, 110, 130)), areas());

        // The left handle is hit only on a side longer than the minimum size, and keeps that size.
        drag(64, 97, 200, 97);
        // The press at (64, 97) is the middle of the 64..130 left side. Dragged to x 200, past the
        // right edge, the left edge stops at 110 - 24 = 86.
        assertEquals(Arrays.asList(new Rect(86, 64, 110, 130)), areas());
    }

    @Test
    public void overlaysScaleTheCaptureBackByTheOrientationsFraction() {
        // Rotation 90 makes the service treat the display as landscape.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        device.toggle();
        AccessControlMainService service = device.startService();
        service.setCaptureViewRect(100, 50, 300, 250);

        AccessControlImageView landscape = new AccessControlImageView(service, new Rect(110, 70, 210, 120));
        WindowManager.LayoutParams window = ReflectionHelpers.getField(landscape, "mIVPointLayoutParams");
        // The area's offsets in the capture, 10 and 20, and its 100 x 50 size are all doubled, so
        // landscape scales by 50%.
        assertEquals(Arrays.asList(20, 40, 200, 100, 2097), Arrays.asList(window.x, window.y, window.width, window.height, window.type));

        // With this product name the same area is scaled by 2.5, from 40%, and the window type
        // changes.
        ShadowSystemProperties.override("ro.product.name", "tbltexx");
        AccessControlImageView edge = new AccessControlImageView(service, new Rect(110, 70, 210, 120));
        window = ReflectionHelpers.getField(edge, "mIVPointLayoutParams");
        assertEquals(Arrays.asList(25, 50, 250, 125, 2222), Arrays.asList(window.x, window.y, window.width, window.height, window.type));
    }

    @Test
    public void theServiceClampsTheAreasToTheCaptureAndReadsBackWhatItSaved() {
        device.toggle();
        AccessControlMainService service = device.startService();
        service.setCaptureViewRect(64, 64, 256, 346);

        // Areas given to the service are clamped to the capture in the same way the editor clamps
        // them.
        service.SetRectDataList(new ArrayList<Rect>(Arrays.asList(new Rect(10, 20, 500, 600), new Rect(100, 100, 150, 150))));
        List<Rect> clamped = Arrays.asList(new Rect(64, 64, 256, 346), new Rect(100, 100, 150, 150));
        assertEquals(clamped, service.GetRectDataList());

        // After clearing, setting the capture again reads back the same clamped areas. They were
        // saved to the portrait file only.
        service.ClearRectData();
        service.setCaptureViewRect(64, 64, 256, 346);
        assertEquals(clamped, service.GetRectDataList());
        assertTrue(device.savedAreas("savedata_port.txt").exists());
        assertFalse(device.savedAreas("savedata_land.txt").exists());
    }
}
