/*
 * Scan screen that reads a code from the live camera through QrCodeUtil or from a gallery image,
 * then posts it to the server as customerId. Both routes meet in addCodeToUser: the camera route
 * via QrCodeUtil's callback, the gallery route via onActivityResult with request code 100. The
 * camera starts only once CAMERA is held, either in onResume or in onPermissionsGranted.
 * QrCodeUtil follows the pause and destroy lifecycle while isQrCode is set.
 */
package com.welvaNex.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.utils.DecodeUtil;
import com.welvaNex.utils.FileUtils;
import com.welvaNex.utils.MyCallback;
import com.welvaNex.utils.MyIoThread;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.PermissionsUtil;
import com.welvaNex.utils.QrCodeUtil;
import com.welvaNex.utils.RxBus;
import com.welvaNex.zxing.view.ViewfinderView;

import java.util.HashMap;
import java.util.Map;

public class CameraActivity extends BaseActivity implements View.OnClickListener{

    private QrCodeUtil mQrCodeUtil;
    /**
     * Filled by the gallery decode in onDoSomeThing and checked in onSuccess; TextUtils.isEmpty
     * treats null and empty text alike as no code.
     */
    private String qrCodeStr = "";
    /**
     * Guards each QrCodeUtil call; no code in this class ever sets it to false.
     */
    private boolean isQrCode = true;//判断是否扫描二维码
    private String[] needPermissions = {Manifest.permission.CAMERA,};
    /**
     * Request code given to checkPermission and matched in onPermissionsGranted.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 3;
    private int type = 0;

    @BindView(R.id.preview_view)
    SurfaceView surfaceView;
    @BindView(R.id.viewfinder_view)
    ViewfinderView viewfinderView;
    @BindView(R.id.manual_tv)
    TextView manualTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_camera_layout);
        // Binding must follow setContentView so the annotated views exist, and QrCodeUtil below
        // needs them bound.
        ButterKnife.bind(this);
        setLightMode(false);
        setStatusBarColor(R.color.black);
        setTopBarBgColor(R.color.black);
        setTopLeftLayout(R.mipmap.ic_back_white_circle, true);
        setTextColor(R.color.white);
        setTopTitle(R.string.scan);
        setTopRightLayout(R.drawable.cards_ic_album, true);

        // The callback gets the decoded text; empty or null text shows the not-found toast instead
        // of making a server call.
        mQrCodeUtil = new QrCodeUtil(this, surfaceView, viewfinderView, new QrCodeUtil.OnCallbackListener() {
            @Override
            public void onCallback(String code) {
                if (TextUtils.isEmpty(code)) {
                    showToast(R.string.not_found_qr_code);
                } else {
                    addCodeToUser(code);
                }
            }
        });

    }

    @Override
    public void TopLeftViewClick(View view) {
        super.TopLeftViewClick(view);
        // Each exit except manual entry reports REQUEST_BACK_MAIN_CODE to the calling activity.
        setResult(MainActivity.REQUEST_BACK_MAIN_CODE);
        finishActivity();
    }

    @Override
    public void TopRightViewClick(View view) {
        super.TopRightViewClick(view);
        openLocalPhotos(100);
    }

    @OnClick({R.id.manual_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.manual_tv:
                startActivity(ManualCodeActivity.class);
                finishActivity();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera setup runs here only when checkPermission returns true; a grant that arrives
        // later starts the camera in onPermissionsGranted instead.
        if (super.checkPermission(REQUEST_CAMERA_PERMISSION, needPermissions)) {
            if (isQrCode) mQrCodeUtil.initCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isQrCode) mQrCodeUtil.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isQrCode) mQrCodeUtil.onDestroy();
    }

    @Override
    public void onPermissionsGranted(int requestCode, String permission) {
        MyLog.i("权限同意");
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                if (permission.contains(Manifest.permission.CAMERA)) {
                    if (isQrCode) mQrCodeUtil.startCamera();
                }
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, String permission, String denied) {
        MyLog.i("权限拒绝");
        // Only a denial reported as "never" leads to the settings screen; any other denial leaves
        // the screen as it is.
        if (denied.equals("never")) {
            PermissionsUtil.goSettings2Permissions(this, "", getString(R.string.go_setting), 100);
        }
    }


    @Override
    public void onBackPressed() {
        // setResult comes before the finish so the result still reaches the caller.
        setResult(MainActivity.REQUEST_BACK_MAIN_CODE);
        super.onBackPressed();
        finishActivity();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, such as one from a cancelled pick, is ignored.
        if (requestCode == 100) {
            if (data != null) {
                Uri uri = data.getData();
                // onDoSomeThing turns the picked URI into a file path and decodes it into
                // qrCodeStr, which onSuccess then reads to choose between the toast and the server
                // call.
                new MyIoThread(this, new MyCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onDoSomeThing() {
                        super.onDoSomeThing();
                        String imagePathStr = FileUtils.getFilePath(uri, CameraActivity.this);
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


    /**
     * Sends the code as the single customerId field. On success it toasts, posts 0 under the
     * "AlbumsFragment" tag on RxBus and closes with REQUEST_BACK_MAIN_CODE; on failure it closes
     * with the same result and shows nothing here.
     */
    private void addCodeToUser(String code) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("customerId", code);
        MyLog.i(maps.toString());
        HttpUtil.postCallback(CameraActivity.this, "https://api.photo-scan.example/ai/card/addCodeToUser", null, maps, new HttpCallback() {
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

}
