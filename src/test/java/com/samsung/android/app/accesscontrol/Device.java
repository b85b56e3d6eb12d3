package com.samsung.android.app.accesscontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.android.motion.MotionRecognitionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the device for the app under Robolectric: a launcher as the top task, the motion service
 * registered, broadcasts sent through the context, the services and activities that the app
 * starts built and started, and the screen capture that the platform would have taken.
 */
final class Device {
    static final String TOGGLE_MODE = "com.samsung.android.app.accesscontrol.TOGGLE_MODE";
    static final String LAUNCHER = "com.android.launcher";
    static final String PAUSE_MAGNIFIER = "com.samsung.android.app.accesscontrol.PAUSE_MAGNIFIER";

    final Application app = RuntimeEnvironment.getApplication();
    ServiceController<AccessControlMainService> service;
    ActivityController<AccessControlActivity> editor;

    /** motionTypes: the motion types that the device's sensors support, as a bit mask. */
    Device(int motionTypes) {
        AccessControlMainService.mService = null;
        AccessControlActivity.mActivity = null;
        ReflectionHelpers.setStaticField(Utils.class, "mDeviceType", null);
        topTask(LAUNCHER);
        savedAreas("savedata_port.txt").delete();
        savedAreas("savedata_land.txt").delete();
        ShadowContextImpl context = Shadow.extract(app.getBaseContext());
        context.setSystemService("motion_recognition", new MotionRecognitionManager(motionTypes));
    }

    /** The running tasks, the top one first. */
    void topTask(String... packageNames) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
        for (String packageName : packageNames) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(packageName, packageName + ".Main");
            task.id = tasks.size() + 1;
            tasks.add(task);
        }
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(tasks);
    }

    void send(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    void toggle() {
        send(new Intent(TOGGLE_MODE));
    }

    /** The last broadcast with this action that the app sent. */
    Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Builds and starts the service that the app asked for, as the system would. */
    AccessControlMainService startService() {
        Intent intent = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(AccessControlMainService.class, intent).create().startCommand(0, 1);
        return service.get();
    }

    /** Puts a capture of the display's size where SurfaceControl.screenshot would have put it. */
    Bitmap capture() {
        Point size = new Point();
        ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        Bitmap screen = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.rgb(0x30, 0x60, 0x90));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(0xF0, 0xC0, 0x40));
        for (int x = size.x / 8; x < size.x; x += size.x / 4) {
            for (int y = size.y / 8; y < size.y; y += size.y / 5) {
                canvas.drawCircle(x, y, size.x / 14f, paint);
            }
        }
        ReflectionHelpers.setField(service.get(), "mBGImageBitmap", screen);
        return screen;
    }

    /** Launches the editor that the service scheduled, and gives its window focus, which runs Init. */
    AccessControlActivity openEditor() {
        idleFor(50);
        Intent intent = shadowOf(app).getNextStartedActivity();
        editor = Robolectric.buildActivity(AccessControlActivity.class, intent).setup();
        editor.windowFocusChanged(true);
        idle();
        return editor.get();
    }

    /** Toggle, service, capture and editor, as one start of the setting mode. */
    AccessControlActivity startSettingMode() {
        toggle();
        startService();
        capture();
        return openEditor();
    }

    /** Destroys the service once it stopped itself, as the system does. */
    void destroyService() {
        service.destroy();
        idle();
    }

    /** The file where the app keeps the areas of one orientation, as on the device. */
    File savedAreas(String name) {
        return new File(Environment.getDataDirectory(), "data/" + app.getPackageName() + "/" + name);
    }

    /** Leaves areas saved by an earlier run of the editor in portrait. */
    void saveAreas(Rect... areas) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(savedAreas("savedata_port.txt")))) {
            out.writeInt(areas.length);
            for (Rect area : areas) {
                out.writeInt(area.left);
                out.writeInt(area.top);
                out.writeInt(area.right);
                out.writeInt(area.bottom);
            }
        }
    }

    static List<String> toasts() {
        List<String> texts = new ArrayList<String>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add((String) ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        return texts;
    }
}
