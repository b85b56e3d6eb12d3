package com.samsung.android.app.accesscontrol;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: plays the device, sends the app its toggle broadcast, and opens the editor that the
 * app's service launches over the screen capture. Prints the toasts shown and writes the editor's
 * screen to target/editor.png. Not part of the default test run: mvn test -Dtest=DeviceStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceStart {
    @Test
    public void start() throws Exception {
        Device device = new Device(0);
        AccessControlActivity editor = device.startSettingMode();

        View screen = editor.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/editor.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Editor open over the capture: " + (editor.isFinishing() ? "no" : "yes"));
        System.out.println("Capture area: " + AccessControlMainService.mCaptureViewLeft + ","
                + AccessControlMainService.mCaptureViewTop + " - " + AccessControlMainService.mCaptureViewRight
                + "," + AccessControlMainService.mCaptureViewBottom);
        System.out.println("Toasts shown: " + Device.toasts());
        System.out.println("Editor screen written to " + png.getAbsolutePath());
    }
}
