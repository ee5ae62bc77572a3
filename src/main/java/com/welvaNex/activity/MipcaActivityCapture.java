/*
 * Runs a camera QR scanner. The camera opens on the preview SurfaceView once its surface exists,
 * and a CaptureActivityHandler drives decoding until a result reaches handleDecode. A non-blank
 * result is submitted through RequestTask.submitCode, and CaptureResultHandler closes the screen
 * when the answer comes. Two handlers are kept apart: captureHandler belongs to the decoder and is
 * what getHandler returns, while handler receives the server answer. onResume or surfaceCreated
 * opens the camera, onPause stops decoding and closes the driver, and each decode is marked by a
 * beep and a vibration.
 */
package com.welvaNex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.Result;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.util.ActivityManager;
import com.welvaNex.util.RequestTask;
import com.welvaNex.util.common.NetworkChecker;
import com.welvaNex.widget.LoadingDialog;
import com.welvaNex.widget.TipDialog;
import com.welvaNex.zxing.camera.CameraManager;
import com.welvaNex.zxing.decoding.CaptureActivityHandler;
import com.welvaNex.zxing.decoding.InactivityTimer;
import com.welvaNex.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * Scans QR codes with the camera.
 */

public class MipcaActivityCapture extends BaseActivity implements
		SurfaceHolder.Callback {

	/**
	 * Null while the activity is paused; initCamera creates it when it is missing.
	 */
	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed. onResume uses it to decide whether to
	 * open the camera now or wait for the callback.
	 */
	private boolean hasSurface;
	private Vector decodeFormats;
	private String characterSet;
	TipDialog toast;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed on every onResume from the ringer mode.
	 */
	private boolean playBeep;
	private boolean vibrate;
	Context context;
	LoadingDialog progressDialog;

	@SuppressLint("HandlerLeak")
	private Handler handler = new CaptureResultHandler(this);

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns the decoding handler, not the handler field that receives the server answer.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mipca_capture);
		ActivityManager.getInstance().addActivity(this);
		context = this;
		checkPermission(1, Manifest.permission.CAMERA);
		toast = new TipDialog(this);
		try {
			CameraManager.init(getApplication());
		} catch (Exception e) {

		}
		viewfinderView = findViewById(R.id.viewfinder_view);
		setupListeners();

		findViewById(R.id.iv_scan_close).setOnClickListener(
				new BackClickListener(this));

		// No surface exists yet, so the first onResume installs the SurfaceHolder callback.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	// -------------------------------监听
	private void setupListeners() {
		findViewById(R.id.btn_titlebar_back).setOnClickListener(new CloseClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// Releases the beep player that initBeepSound created.
		inactivityTimer.shutdown();
		if (mediaPlayer != null)
			mediaPlayer.release();
		ActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			// Decoding stops before the camera driver closes. Setting the handler to null makes
			// the next initCamera build a new one.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = findViewById(R.id.capture_preview);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// A silent or vibrate ringer turns the beep off for this resume, while the vibration stays
		// on.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Builds the player at most once. When playBeep is false it does nothing, and a later
		// resume with a normal ringer builds it.
		initBeepSound();
		vibrate = true;

	}

	/** Init the camera */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// After an IOException captureHandler stays unset, so no decoding starts until
			// initCamera runs again.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			showCameraErrorDialog();
		}
		// An existing handler is kept, so a retry while it is alive does not create a second one.
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(
					MipcaActivityCapture.this, decodeFormats, characterSet);
		}
	}

	// 相机错误 显示
	private void showCameraErrorDialog() {
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.no_login_dialog, null);
		AlertDialog dialogCameraError = new AlertDialog.Builder(context)
				.create();
		dialogCameraError.show();
		dialogCameraError.getWindow().setContentView(dialogView);
		// The dialog cannot be closed by touching outside it, so the user has to pick Retry or
		// Exit.
		dialogCameraError.setCanceledOnTouchOutside(false);
		TextView titleView = dialogView.findViewById(R.id.dia_title);
		TextView positiveButton = dialogView
				.findViewById(R.id.yes_button);
		TextView negativeButton = dialogView
				.findViewById(R.id.no_button);
		titleView.setText(R.string.camera_error_notice);
		positiveButton.setText(R.string.btn_retry_upload);
		negativeButton.setText(R.string.exit);

		// 监听 重新打开摄像头
		positiveButton.setOnClickListener(new RetryClickListener(this,
				dialogCameraError));

		// 监听 退出程序
		negativeButton.setOnClickListener(new ExitClickListener(this,
				dialogCameraError));

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against a repeated callback opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume then waits for surfaceCreated instead of opening the camera itself.
		hasSurface = false;

	}

	// 扫描 成功 后，提交扫描结果
	public void handleDecode(Result result, Bitmap barcode) {
		// Feedback comes before the text is checked, so a blank result also beeps and vibrates.
		inactivityTimer.onActivity();
		playBeepAndVibrate(); // 成功【滴】一声
		String code = result.getText();
		// A blank decoded text sends no request.
		if (code.trim().equals("")) {
			toast.show(
					getResources().getString(R.string.qrcode_not_code),
					100);
		} else {
			// Without a network the tip is shown and the scanner closes without sending anything.
			if (!NetworkChecker.isNetworkAvailable(this)) {
				new TipDialog(this).show(R.string.network_error,
						100);
				finish();
			} else {
				progressDialog = LoadingDialog.showLoading(context,
						context.getString(R.string.waiting), false, null);
				// The trimmed text is sent with its case unchanged.
				RequestTask.submitCode(code.trim(), this, handler);
			}
		}

	}

	// --------------------------扫描成功之后的振动与声音提示

	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			// The volume keys control the music stream, which the beep plays on, while this screen
			// is shown.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Plays both channels at a tenth of the stream volume.
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// A failed setup leaves no player, so playBeepAndVibrate skips the sound.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds, as Vibrator.vibrate(long) expects.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private final MediaPlayer.OnCompletionListener beepCompletionListener = new BeepCompletionListener(
			this);

	/**
	 * The answer of submitCode: a bound code makes the story screen reload; the scanner closes
	 * either way (on an error the pipeline has shown the server's message).
	 */
	static class CaptureResultHandler extends Handler {
		private final MipcaActivityCapture activity;

		CaptureResultHandler(MipcaActivityCapture activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// This is the loading dialog that handleDecode showed before submitting.
			activity.progressDialog.dismiss();
			if (msg.what == RequestTask.SUCCESS) {
				activity.toast.show(R.string.bind_code_success, 100);
				MyApplication.refreshPending = true;
			}
			activity.finish();
		}
	}

	static class BackClickListener implements View.OnClickListener {
		private final MipcaActivityCapture activity;

		BackClickListener(MipcaActivityCapture activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * Behaves like BackClickListener and is attached to the title-bar back button.
	 */
	static class CloseClickListener extends BackClickListener {

		CloseClickListener(MipcaActivityCapture activity) {
			super(activity);
		}
	}

	/**
	 * Opens the camera again on the preview's surface.
	 */
	static class RetryClickListener implements View.OnClickListener {
		private final MipcaActivityCapture activity;
		private final AlertDialog dialog;

		RetryClickListener(MipcaActivityCapture activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			// Without a surface the button only dismisses the dialog, and opening the camera is
			// left to surfaceCreated.
			if (activity.hasSurface) {
				activity.initCamera(((SurfaceView) activity.findViewById(R.id.capture_preview)).getHolder());
			}
		}
	}

	static class ExitClickListener implements View.OnClickListener {
		private final MipcaActivityCapture activity;
		private final AlertDialog dialog;

		ExitClickListener(MipcaActivityCapture activity, AlertDialog dialog) {
			this.activity = activity;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			activity.finish();
		}
	}

	/**
	 * Rewinds the beep for the next scan.
	 */
	static class BeepCompletionListener implements MediaPlayer.OnCompletionListener {

		BeepCompletionListener(MipcaActivityCapture activity) {
		}

		@Override
		public void onCompletion(MediaPlayer player) {
			player.seekTo(0);
		}
	}

}
