/*
 * Scanner screen that drives the zxing decoder through CameraManager and CaptureActivityHandler. A
 * live decode arrives in decodeSuccess and a gallery image is decoded in onActivityResult; both
 * pass non-empty text to addCodeToUser, which posts it and closes the screen. Opening the camera
 * needs both a surface and the CAMERA permission: onResume either uses a surface that still exists
 * or waits for surfaceCreated, and both routes go through requestCameraPermissionAndInit. onPause
 * quits the handler and closes the driver, so each resume opens them again.
 */
package com.welvaNex.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.common.Common;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.utils.AppUtil;
import com.welvaNex.utils.DecodeUtil;
import com.welvaNex.utils.FileUtils;
import com.welvaNex.utils.MyCallback;
import com.welvaNex.utils.MyDialogUtil;
import com.welvaNex.utils.MyIoThread;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.RxBus;
import com.welvaNex.utils.ScreenUtil;
import com.welvaNex.zxing.camera.AmbientLightManager;
import com.welvaNex.zxing.camera.BeepManager;
import com.welvaNex.zxing.camera.CameraManager;
import com.welvaNex.zxing.decoding.CaptureActivityHandler;
import com.welvaNex.zxing.decoding.InactivityTimer;
import com.welvaNex.zxing.decoding.OnDealCodeListener;
import com.welvaNex.zxing.view.ViewfinderView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class CaptureActivity extends BaseActivity implements OnDealCodeListener, SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Request code for the camera prompt; onRequestPermissionsResult handles only this code
     * itself. The flag below is set just before that prompt, and the next onResume clears it and
     * returns early, leaving setup to the permission result.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 3;
    //请求使用摄像头失败，又从授权界面回来
    private boolean mIsAskCameraPermission = false;

    private CameraManager mCameraManager;
    /**
     * Created by initCamera only after the driver opens, and quit in onPause; null means no
     * decoder is running and lets the next initCamera build a new one.
     */
    private CaptureActivityHandler handler;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private AmbientLightManager ambientLightManager;

    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; decides whether onResume opens the camera
     * now or registers for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Handed to CaptureActivityHandler; nothing here gives them a value other than null.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private static final int FINISH_CURRENT_ACTIVITY = 4;
    private ImageView scanCancel, localAlbumIv;
    private FrameLayout scanRootView;
    private RelativeLayout manualRl;
    private RelativeLayout.LayoutParams rl;

    private String qrCodeStr = "";
    /**
     * Passed to the handler; false unless checkStoragePermissionAndCopyData has run.
     */
    private boolean mNoStoragePermission;

    // Rewinds the beep sound after it has played
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            player.seekTo(0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持Activity处于唤醒状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);
        surfaceView = findViewById(R.id.preview_view);
        viewfinderView = findViewById(R.id.viewfinder_view);
        scanRootView = findViewById(R.id.scan_root_view);
        manualRl = findViewById(R.id.manual_rl);
        rl = new RelativeLayout.LayoutParams(scanRootView.getLayoutParams());
        scanCancel = findViewById(R.id.top_left_iv);
        localAlbumIv = findViewById(R.id.top_right_iv);

        scanCancel.setOnClickListener(this);
        localAlbumIv.setOnClickListener(this);
        manualRl.setOnClickListener(this);

        hasSurface = false;
        // The timer and the light manager are started in onResume and stopped in onPause;
        // beepManager only reloads its preferences on resume.
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        ambientLightManager = new AmbientLightManager(this);
        viewfinderView.setVisibility(View.VISIBLE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The second argument is two thirds of the screen height, with the division done first:
        // 2340 px gives 2340 / 3 = 780, then 1560; 2341 gives the same 1560 because the remainder
        // is dropped.
        mCameraManager = new CameraManager(this, ScreenUtil.getScreenHeight(this) / 3 * 2);
        viewfinderView.setCameraManager(mCameraManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsAskCameraPermission) {
            // 刚从询问用户授权摄像头权限返回，由于之后onResume被触发，直接return掉。
            mIsAskCameraPermission = false;
            return;
        }
        beepManager.updatePrefs();
        ambientLightManager.start(mCameraManager);
        inactivityTimer.onResume();
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // A surface that outlived the pause can be used at once; otherwise this activity registers
        // as the holder's callback and surfaceCreated carries on.
        if (hasSurface) {
            requestCameraPermissionAndInit();
        } else {
            surfaceHolder.addCallback(this);
        }

        decodeFormats = null;
        characterSet = null;
    }

    @Override
    protected void onPause() {
        // The handler is quit and dropped before the driver closes, so a new one is built around
        // the reopened camera on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        ambientLightManager.stop();
        mCameraManager.closeDriver();
        // The callback is removed only while still waiting for a surface; with a live surface it
        // stays registered so surfaceDestroyed can clear hasSurface.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inactivityTimer.shutdown();
        if (mCameraManager != null) {
            mCameraManager.stopPreview();
            mCameraManager.closeDriver();
            mCameraManager = null;
        }
    }

    /**
     * Text is trimmed before the empty check, so a result of only spaces shows the not-found
     * toast. The beep and the timer update run for every decode, found or not.
     */
    @Override
    public void decodeSuccess(Result result) {
        qrCodeStr = result.getText().trim();
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();

        if (TextUtils.isEmpty(qrCodeStr)) {
            showToast(R.string.not_found_qr_code);
        } else {
            addCodeToUser(qrCodeStr);
        }
    }

    /**
     * Used by both the camera and the gallery routes: the code becomes the single customerId
     * field. Success toasts, posts 0 under the "AlbumsFragment" RxBus tag and closes; failure only
     * closes. Both report REQUEST_BACK_MAIN_CODE.
     */
    private void addCodeToUser(String code) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("customerId", code);
        MyLog.i(maps.toString());
        HttpUtil.postCallback(CaptureActivity.this, "https://api.photo-scan.example/ai/card/addCodeToUser", null, maps, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                showToast(R.string.bind_code_success);
                RxBus.get().post("AlbumsFragment", 0);
                setResult(MainActivity.REQUEST_BACK_MAIN_CODE);
                finishActivity();
            }

            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                setResult(MainActivity.REQUEST_BACK_MAIN_CODE);
                finishActivity();
            }
        });
    }

    /**
     * Does nothing for a null holder or when the camera is already open, so the several routes
     * that call it do not reopen it. Either exception from openDriver shows confirmDialog with its
     * own message and leaves no handler. The handler is built only after a successful open, and
     * only if none exists.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            return;
        }

        if (mCameraManager.isOpen()) {
            MyLog.out("camera is open");
            return;
        }

        try {
            mCameraManager.openDriver(surfaceHolder);
        } catch (IOException ioe) {
            confirmDialog(getString(R.string.camera_error_notice));
            return;
        } catch (RuntimeException e) {
            // The camera could not be opened
            confirmDialog(getString(R.string.camera_permission));
            return;
        }

        if (handler == null) {
            handler = new CaptureActivityHandler(getApplicationContext(), mCameraManager, decodeFormats, characterSet, viewfinderView, mNoStoragePermission);
            handler.setOnDealCodeListener(this);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation after a destroy starts setup, because hasSurface stays true
        // until surfaceDestroyed.
        if (!hasSurface) {
            hasSurface = true;
            requestCameraPermissionAndInit();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for a fresh surface instead of using this one.
        hasSurface = false;
    }

    /**
     * Copies the asset ocrdata/eng.traineddata to path in chunks of up to 1024 bytes; the loop
     * stops when read returns 0 or less, which includes -1 at end of stream.
     */
    private void copyDataToSD(String path) throws IOException {
        OutputStream os = new FileOutputStream(path);
        InputStream is = getAssets().open("ocrdata" + "/" + "eng.traineddata");
        byte[] buffer = new byte[1024];
        int length = is.read(buffer);
        while (length > 0) {
            os.write(buffer, 0, length);
            length = is.read(buffer);
        }
        os.flush();
        is.close();
        os.close();
    }

    /**
     * Creates the directory if needed, then copies only when the path does not exist; any
     * exception from the copy is caught and ignored.
     */
    private void copyOCRDataToStorage() {
        File dir = new File(Common.PHOTO_DOWNLOAD_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(Common.PHOTO_DOWNLOAD_PATH);
        if (!file.exists()) {
            try {
                copyDataToSD(Common.PHOTO_DOWNLOAD_PATH);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Sets mNoStoragePermission to true without asking for any permission, then copies the data.
     */
    private void checkStoragePermissionAndCopyData() {
        mNoStoragePermission = true;
        copyOCRDataToStorage();
    }

    /**
     * Without the permission the request is recorded and the prompt is raised; its answer comes
     * to onRequestPermissionsResult. With it, the camera opens on the current holder.
     */
    private void requestCameraPermissionAndInit() {
        if (!AppUtil.checkPermission(getApplicationContext(), Manifest.permission.CAMERA)) {
            mIsAskCameraPermission = true;
            ActivityCompat.requestPermissions(CaptureActivity.this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA_PERMISSION);
        } else {
            initCamera(surfaceView.getHolder());
        }
    }

    // 摄像头授权回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                // An interrupted request answers with empty arrays and counts as a denial.
                if (grantResults.length > 0 && Manifest.permission.CAMERA.equalsIgnoreCase(permissions[0])
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 摄像头权限授权成功
                    initCamera(surfaceView.getHolder());
                } else {
                    // 摄像头权限授权失败
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(MainActivity.REQUEST_BACK_MAIN_CODE);
        super.onBackPressed();
        finishActivity();
    }

    @Override
    public void onClick(View view) {
        // top_left_iv closes with the back result; top_right_iv opens the gallery with the request
        // code 100 that onActivityResult checks; manual_rl replaces this screen with
        // ManualCodeActivity without setting a result.
        switch (view.getId()) {
            case R.id.top_left_iv:
                setResult(MainActivity.REQUEST_BACK_MAIN_CODE);
                finishActivity();
                break;
            case R.id.top_right_iv:
                openLocalPhotos(100);
                break;
            case R.id.manual_rl:
                startActivity(ManualCodeActivity.class);
                finishActivity();
                break;
        }
    }

    /**
     * Reuses the update-info dialog layout, with message as the title and the input field hidden.
     * Both buttons end the activity, cancel through finish and confirm through finishActivity, and
     * the dialog is dismissed after.
     */
    public void confirmDialog(String message) {
        // A one-element array lets the anonymous listener store the view it finds in start.
        final EditText[] updateInfo = new EditText[1];

        MyDialogUtil.showDialog(this, getFragmentManager(), R.layout.update_info_dialog, 1, new MyDialogUtil.onClickListener() {
            @Override
            public void start(MyDialogUtil util, Dialog dialog) {
                util.setOnClicks(R.id.cancel_bnt, R.id.confirm_btn);
                util.setText(R.id.update_info_title, message);
                updateInfo[0] = dialog.findViewById(R.id.input_info);
                updateInfo[0].setVisibility(View.INVISIBLE);
            }

            @Override
            public void onClick(int id) {
                switch (id) {
                    case R.id.cancel_bnt:
                        finish();
                        MyDialogUtil.dismissDialog();
                        break;
                    case R.id.confirm_btn:
                        finishActivity();
                        MyDialogUtil.dismissDialog();
                        break;
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery pick uses 100; a null data intent, such as one from a cancelled pick,
        // is ignored. onDoSomeThing resolves the URI to a file path and decodes it into qrCodeStr,
        // which onSuccess then checks.
        if (requestCode == 100) {
            if (data != null) {
                Uri uri = data.getData();
                new MyIoThread(this, new MyCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onDoSomeThing() {
                        super.onDoSomeThing();
                        String imagePathStr = FileUtils.getFilePath(uri, CaptureActivity.this);
                        qrCodeStr = DecodeUtil.parseQRcodeBitmap(imagePathStr);
                    }

                    @Override
                    public void onSuccess() {
                        super.onSuccess();
                        if (TextUtils.isEmpty(qrCodeStr)) {
                            showToast(R.string.not_found_qr_code);
                        } else {
                            addCodeToUser(qrCodeStr);
                        }
                    }
                });

            }
        }
    }

    public void openLocalPhotos(int requestCode) {
        Intent intent;
        // The test is strictly greater: API 19 takes the GET_CONTENT branch, and API 20 and later
        // pick from the external images collection.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, requestCode);
        } else {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, requestCode);
        }
    }

}
