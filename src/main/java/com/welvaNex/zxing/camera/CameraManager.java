package com.welvaNex.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.welvaNex.utils.ScreenUtil;

import java.io.IOException;
import java.util.List;

/**
 * Drives the legacy camera for scanning: opens it on a surface in portrait, runs the preview and
 * hands single preview frames (NV21) to a decode handler.
 * <p>
 * The scan frame is a square in the middle of the preview, 3/4 of the screen width but at most
 * framingSize pixels wide.
 */
public class CameraManager {

    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private final int framingSize;
    private final Point screenResolution;
    private Camera camera;
    private Point cameraResolution;
    private boolean previewing;
    private boolean autoFocusNeeded;

    private Handler previewHandler;
    private int previewMessage;

    /**
     * Sends one frame to the waiting handler as (width, height, data), then waits for the next
     * request.
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera theCamera) {
            Handler handler = previewHandler;
            if (handler != null && cameraResolution != null) {
                previewHandler = null;
                handler.obtainMessage(previewMessage, cameraResolution.x, cameraResolution.y, data).sendToTarget();
            }
        }
    };

    private static CameraManager sharedManager;

    /**
     * Makes, once, the CameraManager shared by MipcaActivityCapture (the older scan screen), with
     * the frame size of CaptureActivity's.
     */
    public static void init(Context context) {
        if (sharedManager == null) {
            sharedManager = new CameraManager(context, ScreenUtil.getScreenHeight(context) / 3 * 2);
        }
    }

    /**
     * The shared CameraManager; null before init.
     */
    public static CameraManager get() {
        return sharedManager;
    }

    public CameraManager(Context context, int framingSize) {
        this.framingSize = framingSize;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the back camera on the holder's surface. A camera that can't be opened throws a
     * RuntimeException.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new RuntimeException("No back camera");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        Camera.Parameters parameters = theCamera.getParameters();
        Camera.Size size = findPreviewSize(parameters);
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        autoFocusNeeded = false;
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            autoFocusNeeded = true;
        }
        theCamera.setParameters(parameters);
        theCamera.setDisplayOrientation(90);
        Camera.Size previewSize = theCamera.getParameters().getPreviewSize();
        cameraResolution = new Point(previewSize.width, previewSize.height);
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        previewHandler = null;
    }

    /**
     * The next preview frame goes to handler as message: arg1 width, arg2 height, obj the data.
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * Focuses once when the camera has no continuous focus; message arrives at handler a moment
     * after, to ask again.
     */
    public void requestAutoFocus(final Handler handler, final int message) {
        if (camera == null || !previewing || !autoFocusNeeded) {
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera theCamera) {
                    handler.sendEmptyMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
                }
            });
        } catch (RuntimeException e) {
            // Focusing is not needed to decode.
        }
    }

    /**
     * Switches the torch, where the camera has one.
     */
    public void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (flashModes != null && flashModes.contains(mode) && !mode.equals(parameters.getFlashMode())) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * The scan frame on the screen: a square centred on the screen.
     */
    public Rect getFramingRect() {
        int side = Math.min(screenResolution.x * 3 / 4, framingSize);
        int left = (screenResolution.x - side) / 2;
        int top = (screenResolution.y - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * The same frame in preview frame pixels. The preview is turned by 90 degrees on the screen, so
     * its height spans the screen width.
     */
    public Rect getFramingRectInPreview() {
        if (cameraResolution == null) {
            return null;
        }
        int side = getFramingRect().width() * cameraResolution.y / screenResolution.x;
        side = Math.min(side, Math.min(cameraResolution.x, cameraResolution.y));
        int left = (cameraResolution.x - side) / 2;
        int top = (cameraResolution.y - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * The supported size whose shape is nearest the screen's (both taken landscape), the larger
     * one on a tie.
     */
    private Camera.Size findPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        float screenRatio = (float) Math.max(screenResolution.x, screenResolution.y)
                / Math.max(1, Math.min(screenResolution.x, screenResolution.y));
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - screenRatio);
            if (best == null || diff < bestDiff - 0.001f
                    || (diff < bestDiff + 0.001f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = Math.min(diff, bestDiff);
            }
        }
        return best;
    }
}
