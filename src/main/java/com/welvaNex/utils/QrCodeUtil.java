/*
 * Drives QR scanning for a screen. The constructor builds the camera, beep and inactivity helpers;
 * initCamera and onPause follow the screen's resume and pause, and onDestroy shuts them down. The
 * camera opens only after initCamera has run and the surface exists, which is tracked through
 * hasSurface and the SurfaceHolder callback. Opening also creates a CaptureActivityHandler, with
 * this object as its OnDealCodeListener.
 */
package com.welvaNex.utils;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.welvaNex.zxing.camera.BeepManager;
import com.welvaNex.zxing.camera.CameraManager;
import com.welvaNex.zxing.decoding.CaptureActivityHandler;
import com.welvaNex.zxing.decoding.InactivityTimer;
import com.welvaNex.zxing.decoding.OnDealCodeListener;
import com.welvaNex.zxing.view.ViewfinderView;

import java.io.IOException;

/**
 * QR scanning on a screen's SurfaceView: the camera opens once the surface exists, and each code
 * read is passed on, trimmed, to the OnCallbackListener.
 */
public class QrCodeUtil implements SurfaceHolder.Callback, OnDealCodeListener {

    private final Activity mActivity;
    private final SurfaceView mSurfaceView;
    private final ViewfinderView mViewfinderView;
    private final OnCallbackListener mListener;
    private final CameraManager mCameraManager;
    private final BeepManager mBeepManager;
    private final InactivityTimer mInactivityTimer;
    /**
     * Created on the first successful open and dropped in onPause, so each resume builds a new
     * one.
     */
    private CaptureActivityHandler mHandler;
    /**
     * True between surfaceCreated and surfaceDestroyed.
     */
    private boolean hasSurface;

    public interface OnCallbackListener {
        void onCallback(String code);
    }

    public QrCodeUtil(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView, OnCallbackListener listener) {
        mActivity = activity;
        mSurfaceView = surfaceView;
        mViewfinderView = viewfinderView;
        mListener = listener;
        // Integer division comes first: a 1920 px high screen gives 1920 / 3 * 2 = 1280.
        mCameraManager = new CameraManager(activity, ScreenUtil.getScreenHeight(activity) / 3 * 2);
        mViewfinderView.setCameraManager(mCameraManager);
        mBeepManager = new BeepManager(activity);
        mInactivityTimer = new InactivityTimer(activity);
    }

    /**
     * Called from onResume once the camera permission is held.
     */
    public void initCamera() {
        mBeepManager.updatePrefs();
        mInactivityTimer.onResume();
        startCamera();
    }

    /**
     * Opens the camera now if the surface is ready, else as soon as it is.
     */
    public void startCamera() {
        SurfaceHolder holder = mSurfaceView.getHolder();
        if (hasSurface) {
            openCamera(holder);
        } else {
            // surfaceCreated will open the camera once the surface exists.
            holder.addCallback(this);
        }
    }

    public void onPause() {
        if (mHandler != null) {
            // Stopped and dropped before closeDriver, so the next open builds a fresh handler.
            mHandler.quitSynchronously();
            mHandler = null;
        }
        mInactivityTimer.onPause();
        mCameraManager.closeDriver();
        // Without a surface, the callback added in startCamera may still be registered; removing
        // it stops a later surfaceCreated from opening the camera while paused. With a surface,
        // the callback stays so hasSurface keeps updating.
        if (!hasSurface) {
            mSurfaceView.getHolder().removeCallback(this);
        }
    }

    public void onDestroy() {
        mInactivityTimer.shutdown();
        mCameraManager.closeDriver();
    }

    private void openCamera(SurfaceHolder holder) {
        // A second call from surfaceCreated or startCamera does nothing once the camera is open.
        if (mCameraManager.isOpen()) {
            return;
        }
        try {
            mCameraManager.openDriver(holder);
        } catch (IOException | RuntimeException e) {
            MyLog.e("open camera failed: " + e);
            return;
        }
        if (mHandler == null) {
            mHandler = new CaptureActivityHandler(mActivity, mCameraManager, null, null, mViewfinderView, false);
            mHandler.setOnDealCodeListener(this);
        }
    }

    @Override
    public void decodeSuccess(Result result) {
        // Each code read resets the inactivity timer and plays the beep before the trimmed text
        // reaches the listener.
        mInactivityTimer.onActivity();
        mBeepManager.playBeepSoundAndVibrate();
        mListener.onCallback(result.getText().trim());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Ignores a repeated surfaceCreated that comes before surfaceDestroyed.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes; the camera stays open until onPause or onDestroy calls
        // closeDriver.
        hasSurface = false;
    }
}
