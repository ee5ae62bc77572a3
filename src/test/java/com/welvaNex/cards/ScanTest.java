/*
 * Binds cards by QR code through the two scan screens. CameraActivity keeps its camera manager
 * inside mQrCodeUtil, while CaptureActivity holds it directly; both are reached with
 * ReflectionHelpers to get the shadow camera, which is then fed synthetic NV21 frames. showSurface
 * has to run before cameraOf, because the camera opens when the surface appears. Picks from the
 * gallery are answered with a generated PNG delivered as an activity result, and each binding is
 * checked through the card owner in the server store.
 */
package com.welvaNex.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvaNex.R;
import com.welvaNex.activity.CameraActivity;
import com.welvaNex.activity.CaptureActivity;
import com.welvaNex.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Binding a card by its QR code: read by the camera of the scan screens, or from a picture of the
 * gallery.
 */
public class ScanTest extends CardsTest {

    /**
     * Returns the owner stored for a card, which is null while the card is unbound.
     */
    private String owner(String code) {
        return server.store.find("cards", "code", code).getString("owner");
    }

    private CameraActivity openScanScreen(MainActivity main) {
        main.findViewById(R.id.index_bind_tv).performClick();
        return next(CameraActivity.class);
    }

    @Test
    public void aScannedCodeIsBoundAndTheListShowsTheNewCard() throws Exception {
        MainActivity main = openMain();
        CameraActivity scan = openScanScreen(main);
        // The camera opens when the surface is created, so it is read only after showSurface.
        showSurface(scan.findViewById(R.id.preview_view));
        Camera camera = cameraOf(ReflectionHelpers.getField(ReflectionHelpers.getField(scan, "mQrCodeUtil"), "mCameraManager"));

        // scan feeds frames for up to 10 seconds and stops early once the screen finishes.
        scan(camera, frame(camera, FREE_CARD), scan, 10000);
        assertTrue(scan.isFinishing());
        assertEquals(text(R.string.bind_code_success), lastToast());
        assertEquals("anna@example.com", owner(FREE_CARD));

        mainController.pause().resume();
        idle();
        // The three seeded cards plus the newly bound one give four rows.
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void framesWithoutACodeReadNothingAndScanningGoesOn() throws Exception {
        logIn("anna@example.com");
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        showSurface(capture.findViewById(R.id.preview_view));
        Camera camera = cameraOf(ReflectionHelpers.getField(capture, "mCameraManager"));

        // A second of blank white frames must not close the screen, show a toast or bind anything.
        scan(camera, frame(camera, null), capture, 1000);
        assertFalse(capture.isFinishing());
        assertNull(lastToast());
        assertNull(owner(FREE_CARD));

        // The same open screen then reads a frame with the code, showing that blank frames did not
        // stop the scanning.
        scan(camera, frame(camera, FREE_CARD), capture, 10000);
        assertTrue(capture.isFinishing());
        assertEquals("anna@example.com", owner(FREE_CARD));

        // The top right icon starts a picker for a picture.
        capture.findViewById(R.id.top_right_iv).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(capture).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aCameraPermissionGrantedAtThePromptStartsTheScan() throws Exception {
        logIn("anna@example.com");
        // The camera permission is not granted yet, so the screen opens without scanning and stays
        // open.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity capture = controller.get();
        showSurface(capture.findViewById(R.id.preview_view));
        assertFalse(capture.isFinishing());

        controller.pause();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // The prompt's answer is simulated between pause and resume, with the permission granted
        // to the shadow application first so a later check agrees with the result.
        capture.onRequestPermissionsResult(3, new String[]{android.Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        Camera camera = cameraOf(ReflectionHelpers.getField(capture, "mCameraManager"));
        scan(camera, frame(camera, FREE_CARD), capture, 10000);
        assertEquals("anna@example.com", owner(FREE_CARD));
    }

    @Test
    public void aBlankCodeIsReportedAndBindsNothing() throws Exception {
        logIn("anna@example.com");
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        CameraActivity scan = Robolectric.buildActivity(CameraActivity.class).setup().get();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        showSurface(scan.findViewById(R.id.preview_view));
        showSurface(capture.findViewById(R.id.preview_view));
        Camera scanCamera = cameraOf(ReflectionHelpers.getField(ReflectionHelpers.getField(scan, "mQrCodeUtil"), "mCameraManager"));
        Camera captureCamera = cameraOf(ReflectionHelpers.getField(capture, "mCameraManager"));

        // A single space encodes to a valid QR code whose text is blank. Both screens report it as
        // not found and stay open.
        scan(scanCamera, frame(scanCamera, " "), scan, 2000);
        assertEquals(text(R.string.not_found_qr_code), lastToast());
        assertFalse(scan.isFinishing());
        // The toast record is cleared, so the second check cannot pass on the first screen's
        // toast.
        ShadowToast.reset();
        scan(captureCamera, frame(captureCamera, " "), capture, 2000);
        assertEquals(text(R.string.not_found_qr_code), lastToast());
        assertFalse(capture.isFinishing());
    }

    @Test
    public void aGalleryPictureIsReadAndAPictureWithoutACodeIsReported() throws Exception {
        CameraActivity scan = openScanScreen(openMain());
        scan.findViewById(R.id.top_right_layout).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // With a null text the picture is plain white.
        pickPicture(scan, pick, null);
        // The result is reported only after some time, so waitFor polls until a toast exists.
        waitFor(() -> lastToast() != null);
        assertEquals(text(R.string.not_found_qr_code), lastToast());
        assertFalse(scan.isFinishing());

        pickPicture(scan, pick, FREE_CARD);
        waitFor(scan::isFinishing);
        assertEquals("anna@example.com", owner(FREE_CARD));
    }

    /**
     * The gallery answers with a PNG file: white, with the text's QR code when there is a text.
     */
    private void pickPicture(Activity scan, Intent pick, String text) throws Exception {
        // Draws a 400 by 400 picture: black where the QR matrix sets a module, white elsewhere.
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        // A placeholder text is encoded when text is null, because the QR writer rejects empty
        // content. Its matrix is then ignored, since no module is drawn without a text.
        BitMatrix matrix = new QRCodeWriter().encode(text == null ? "-" : text, BarcodeFormat.QR_CODE, 400, 400);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                image.setRGB(x, y, text != null && matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = File.createTempFile("picked", ".png");
        ImageIO.write(image, "png", file);
        // Delivers the picture's file URI to the screen as the picker's successful result.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
