/*
 * Drives barcode scanning with two loopers: this handler on the main thread, and decodeHandler on
 * its own HandlerThread. The camera manager is asked for a preview frame addressed to
 * decodeHandler as DECODE. decode crops that frame to the scan frame and runs the reader, and the
 * answer comes back here as DECODE_SUCCEEDED or DECODE_FAILED. A failure asks for exactly one new
 * frame and a success asks for none, so only one frame is in flight at a time. state gates every
 * reaction: PREVIEW keeps frames and focus going, SUCCESS stops them, and DONE, set by
 * quitSynchronously, also drops late results.
 */
package com.welvaNex.zxing.decoding;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.welvaNex.activity.MipcaActivityCapture;
import com.welvaNex.zxing.camera.CameraManager;
import com.welvaNex.zxing.view.ViewfinderView;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan: starts the preview, sends frames one at a time to a decode thread, and asks for
 * the next frame until one holds a code. The code goes to the OnDealCodeListener and scanning
 * stops.
 */
public class CaptureActivityHandler extends Handler {

    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;
    private static final int AUTO_FOCUS = 4;

    /**
     * PREVIEW means frames and focus are being requested, SUCCESS means a code was read or
     * scanning has not started yet, and DONE means shut down, with results ignored.
     */
    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final CameraManager cameraManager;
    private final ViewfinderView viewfinderView;
    /**
     * Used only inside decode, which runs only on the decode thread, so two threads never use the
     * reader at once.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private OnDealCodeListener onDealCodeListener;
    private State state;

    /**
     * decodeFormats null reads QR codes; noStoragePermission belonged to text recognition, which
     * this version doesn't have.
     */
    public CaptureActivityHandler(Context context, CameraManager cameraManager, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet, ViewfinderView viewfinderView, boolean noStoragePermission) {
        super(context.getMainLooper());
        this.cameraManager = cameraManager;
        this.viewfinderView = viewfinderView;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // EnumSet.copyOf throws IllegalArgumentException on an empty collection that is not an
        // EnumSet, so an empty Vector falls back to QR only, the same as null.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE) : EnumSet.copyOf(decodeFormats));
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        multiFormatReader.setHints(hints);

        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    // obj is read as the frame's bytes, and arg1 and arg2 as its width and height.
                    Result result = decode((byte[]) message.obj, message.arg1, message.arg2);
                    if (result != null) {
                        CaptureActivityHandler.this.obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
                    } else {
                        // Every frame gets exactly one answer, so the main handler alone decides
                        // whether another frame is requested.
                        CaptureActivityHandler.this.sendEmptyMessage(DECODE_FAILED);
                    }
                }
            }
        };

        // restartPreviewAndDecode acts only from SUCCESS, so the state is set to it first; the
        // call then moves it to PREVIEW.
        state = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    /**
     * The form of MipcaActivityCapture (the older scan screen): the shared CameraManager.get() and
     * the activity's viewfinder, drawn at once; each code goes to activity.handleDecode, without a
     * picture of the frame.
     */
    public CaptureActivityHandler(final MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this(activity, CameraManager.get(), decodeFormats, characterSet, activity.getViewfinderView(), false);
        activity.drawViewfinder();
        setOnDealCodeListener(new OnDealCodeListener() {
            @Override
            public void decodeSuccess(Result result) {
                activity.handleDecode(result, null);
            }
        });
    }

    public void setOnDealCodeListener(OnDealCodeListener onDealCodeListener) {
        this.onDealCodeListener = onDealCodeListener;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // Once a code is read or the handler quits, the state is no longer PREVIEW and the
                // focus loop ends here.
                if (state == State.PREVIEW) {
                    cameraManager.requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                // A result that arrives after quitSynchronously is dropped. Setting SUCCESS also
                // stops the DECODE_FAILED and AUTO_FOCUS loops, and nothing restarts them, so
                // scanning ends.
                if (state != State.DONE) {
                    state = State.SUCCESS;
                    // With no listener the result is lost, but scanning still stops.
                    if (onDealCodeListener != null) {
                        onDealCodeListener.decodeSuccess((Result) message.obj);
                    }
                }
                break;
            case DECODE_FAILED:
                if (state == State.PREVIEW) {
                    cameraManager.requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
        }
    }

    /**
     * Stops the preview and the decode thread; no code is reported afterwards.
     */
    public void quitSynchronously() {
        // DONE is set first, so any message handled during or after shutdown is ignored.
        state = State.DONE;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            // Waits at most half a second for the current frame's decode to finish; an interrupt
            // just ends the wait.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Cleared after the join, so answers posted by the last decode are dropped. Anything
        // posted later is still ignored because state is DONE.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            // The frame request and the focus request each start a loop that handleMessage keeps
            // going while state is PREVIEW.
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
            cameraManager.requestAutoFocus(this, AUTO_FOCUS);
            viewfinderView.invalidate();
        }
    }

    /**
     * Reads the scan frame's part of an NV21 frame; null when it holds no code.
     */
    private Result decode(byte[] data, int width, int height) {
        // Crop rectangle in preview-frame pixels. For example, a 1920x1080 frame with rect (600,
        // 300, 1200, 900) is read as a 600x600 square starting at x 600, y 300.
        Rect rect = cameraManager.getFramingRectInPreview();
        if (data == null || rect == null) {
            return null;
        }
        try {
            // A rectangle that reaches past width or height makes this constructor throw
            // IllegalArgumentException, which is caught below and treated as no code.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            return multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            // Reset after every frame, whether a code was found or not, so state kept by
            // decodeWithState does not carry into the next frame.
            multiFormatReader.reset();
        }
    }
}
