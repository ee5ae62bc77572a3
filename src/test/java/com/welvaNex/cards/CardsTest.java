package com.welvaNex.cards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvaNex.AppTest;
import com.welvaNex.activity.MainActivity;
import com.welvaNex.activity.StartActivity;
import com.welvaNex.zxing.camera.CameraManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * Base of the cards tests: the seeded user anna, logged in, reaches the main screen from the start;
 * helpers for the camera and QR codes.
 */
public abstract class CardsTest extends AppTest {
    static final String ANNAS_CARD = "PPANNA0000000001";
    static final String FREE_CARD = "PPFREE0000000002";
    ActivityController<MainActivity> mainController;
    boolean guideSeen = true;

    /**
     * The main screen as the app opens it for a logged-in user, its first-run guide already seen.
     */
    protected MainActivity openMain() {
        logIn("anna@example.com");
        app.getSharedPreferences("NewbieGuide", 0).edit().putBoolean("Guide_Main_1", guideSeen).commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        mainController = start(MainActivity.class);
        idle();
        return mainController.get();
    }

    /**
     * Like next(), for a screen that the test pauses and resumes.
     */
    static <T extends Activity> ActivityController<T> start(Class<T> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        idle();
        return controller;
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The surface of the screen appears; the camera opens on it.
     */
    static void showSurface(SurfaceView surface) {
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    static Camera cameraOf(CameraManager manager) {
        return ReflectionHelpers.getField(manager, "camera");
    }

    /**
     * Sends the frame again and again, as a camera does, until the screen closes or the time passes.
     */
    static void scan(Camera camera, byte[] frame, Activity screen, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !screen.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(camera).invokePreviewCallback(frame);
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * A preview frame (NV21) of the camera's size: white, with the text's QR code in the middle when
     * there is a text.
     */
    static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        if (text != null) {
            int side = size.height / 2;
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (matrix.get(x, y)) {
                        frame[(y + (size.height - side) / 2) * size.width + x + (size.width - side) / 2] = 0;
                    }
                }
            }
        }
        return frame;
    }

    static String read(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
