/*
 * Captures one face photo from a live camera preview and, depending on the cameraType intent
 * extra, either hands it to SearchPhotoActivity or uploads it as multipart form data for binding.
 * onCreate reads the extras and sizes the preview. onResume starts the preview once camera
 * permission is confirmed, and the confirm button takes a picture that arrives in mCallback.
 * isTakePhoto and isLoading are the shared state: the first records whether a shot is shown
 * instead of a live preview, and the second blocks both buttons while the bind-to-code upload
 * runs. A failed upload restarts the preview through reCameraView so the user can retake.
 */
package com.welvaNex.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.cameraview.CameraView;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.utils.ACache;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.PermissionsUtil;
import com.welvaNex.utils.RxBus;
import com.welvaNex.utils.ScreenUtil;
import com.welvaNex.view.FaceView;
import com.tools.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FaceCameraActivity extends BaseActivity {

    @BindView(R.id.camera_view)
    CameraView cameraView;
    @BindView(R.id.face_view)
    FaceView faceView;
    @BindView(R.id.rebind_tv)
    TextView rebindTv;
    @BindView(R.id.confirm_tv)
    TextView confirmTv;

    /**
     * Chooses the branch in onPictureTaken. It is compared only against the three TYPE_ constants
     * below, and any other value falls through to bindCardsByImage.
     */
    private int cameraType = 0;//0:身份识别, 1.人脸识别, 2:app端人脸绑定
    private String siteId;
    private String code;
    private String date;
    private String faceId;
    /**
     * True from the moment a picture is taken, or a failure asks for a retake, until the preview
     * restarts. Confirm is ignored while it is true and rebind is ignored while it is false.
     */
    private boolean isTakePhoto = false;
    /**
     * Set only by bindFaceToCode, so it locks the buttons only during that upload.
     */
    private boolean isLoading = false;

    public static final int TYPE_FACE_CAMERA_BIND = 0;
    public static final int TYPE_FACE_CAMERA_SEARCH = 1;
    public static final int TYPE_FACE_CAMERA_BIND_TO_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_camera_layout);
        ButterKnife.bind(this);
        setTopTitle(R.string.scan_face);

        cameraView.addCallback(mCallback);

        // A missing extra means mode 0, which binds by image alone and needs none of the site
        // fields read below.
        cameraType = getIntent().getIntExtra("cameraType", TYPE_FACE_CAMERA_BIND);
        // Only the search and bind-to-code modes read these extras; in mode 0 they stay null.
        if(cameraType == TYPE_FACE_CAMERA_SEARCH || cameraType == TYPE_FACE_CAMERA_BIND_TO_CODE){
            siteId = getIntent().getStringExtra("siteId");
            code = getIntent().getStringExtra("code");
            date = getIntent().getStringExtra("date");
            faceId = getIntent().getStringExtra("faceId");
        }

        // The preview is sized to the full screen and then scaled to 0.7 about its centre. On a
        // 1080 by 1920 screen it draws at 756 by 1344 and keeps the screen's aspect ratio.
        ViewGroup.LayoutParams layoutParams = cameraView.getLayoutParams();
        layoutParams.width = ScreenUtil.getScreenWidth(FaceCameraActivity.this);
        layoutParams.height = ScreenUtil.getScreenHeight(FaceCameraActivity.this);
        cameraView.setLayoutParams(layoutParams);
        cameraView.setScaleX(0.7f);
        cameraView.setScaleY(0.7f);
    }

    @Override
    public void TopLeftViewClick(View view) {
        super.TopLeftViewClick(view);
        finishActivity();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the permission is not yet granted, the start happens later in onPermissionsGranted.
        if(checkPermission(1002, Manifest.permission.CAMERA)){
            // Returning to the screen shows a live preview again, so any shown shot is dropped.
            isTakePhoto = false;
            cameraView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress is only started after a shot, so it is cleared only then.
        if(isTakePhoto) faceView.clearProgress();
        isTakePhoto = false;
        cameraView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the overlay progress that onPictureTaken starts.
        faceView.stopProgress();
    }

    private CameraView.Callback mCallback = new CameraView.Callback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
            LogUtil.i("onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            LogUtil.i("onCameraClosed");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            super.onPictureTaken(cameraView, data);
            LogUtil.i("onPictureTaken: " + data);
            cameraView.stop();
            isTakePhoto = true;
            faceView.startProgress();
            if(data != null){
                if(cameraType == TYPE_FACE_CAMERA_SEARCH){
                    // The picture goes through ACache under the key faceData rather than as an
                    // intent extra, which keeps the byte array out of the Intent. The search
                    // screen is started and this one closed, with no upload here.
                    ACache.get(FaceCameraActivity.this).put("faceData", data);
                    Intent intent = new Intent(FaceCameraActivity.this, SearchPhotoActivity.class);
                    intent.putExtra("searchType", SearchPhotoActivity.SEAR_TYPE_FACE);
                    intent.putExtra("siteId", siteId);
                    intent.putExtra("date", date);
                    intent.putExtra("mCustomerIdsBean", getIntent().getSerializableExtra("mCustomerIdsBean"));
                    startActivity(intent);
                    finishActivity();
                }else if(cameraType == TYPE_FACE_CAMERA_BIND_TO_CODE){
                    bindFaceToCode(data);
                }else{
                    bindCardsByImage(data);
                }
            }else{
                // With no data the preview stays stopped and isTakePhoto stays true, so the user
                // recovers by tapping rebind, which restarts the preview.
                showToast(R.string.scan_face_tips);
            }
        }
    };

    /**
     * Sends the picture with siteId, code and date as one multipart request. Success does nothing
     * here, and failure returns to the live preview the same way the bind methods do.
     */
    public void searchPhotosByImage(final byte[] data){
        Map<String,RequestBody> fileMap = new HashMap<>();
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), data);
        RequestBody siteIdBody = RequestBody.create(MediaType.parse("text/plain"), siteId);
        RequestBody codeBody = RequestBody.create(MediaType.parse("text/plain"), code);
        RequestBody dateBody = RequestBody.create(MediaType.parse("text/plain"), date);
        fileMap.put("file", requestFile);
        fileMap.put("siteId", siteIdBody);
        fileMap.put("code", codeBody);
        fileMap.put("date", dateBody);
        HttpUtil.upload(FaceCameraActivity.this, "https://api.snapshot.example/ai/face/searchPhotosByImage", null, fileMap, new HttpCallback(){
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
            }

            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);
                showToast(R.string.face_not_match);
                isTakePhoto = true;
                reCameraView();
            }
        });
    }

    /**
     * Uploads only the picture, with no site fields. On success it posts 0 to the AlbumsFragment
     * tag on RxBus and closes the screen.
     */
    public void bindCardsByImage(final byte[] data){
        Map<String,RequestBody> fileMap = new HashMap<>();
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), data);
        fileMap.put("file", requestFile);
        HttpUtil.upload(FaceCameraActivity.this, "https://api.snapshot.example/ai/face/bindCardsByImage", null, fileMap, new HttpCallback(){
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                RxBus.get().post("AlbumsFragment", 0);
                finishActivity();
            }

            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);
                showToast(R.string.face_not_match);
                isTakePhoto = true;
                reCameraView();
            }
        });
    }

    /**
     * Sends the picture together with faceId, siteId, code and date taken from the intent in
     * onCreate. Each of these is a text/plain part beside the file part.
     */
    public void bindFaceToCode(final byte[] data){
        // Set before the request and cleared in both callbacks, so the buttons stay locked exactly
        // while this upload is pending.
        isLoading = true;
        Map<String,RequestBody> fileMap = new HashMap<>();
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), data);
        RequestBody faceIdBody = RequestBody.create(MediaType.parse("text/plain"), faceId);
        RequestBody siteIdBody = RequestBody.create(MediaType.parse("text/plain"), siteId);
        RequestBody codeBody = RequestBody.create(MediaType.parse("text/plain"), code);
        RequestBody dateBody = RequestBody.create(MediaType.parse("text/plain"), date);
        fileMap.put("file", requestFile);
        fileMap.put("faceId", faceIdBody);
        fileMap.put("siteId", siteIdBody);
        fileMap.put("code", codeBody);
        fileMap.put("date", dateBody);
        HttpUtil.upload(FaceCameraActivity.this, "https://api.snapshot.example/ai/face/bindFaceToCode", null, fileMap, new HttpCallback(){
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                isLoading = false;
                // Posts 0 to the PhotoFragment tag, unlike bindCardsByImage, which notifies
                // AlbumsFragment.
                RxBus.get().post("PhotoFragment", 0);
                finishActivity();
            }

            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);
                showToast(R.string.face_not_match);
                isLoading = false;
                isTakePhoto = true;
                reCameraView();
            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, String permission) {
        MyLog.i("权限同意");
        // The preview restarts here for the CAMERA request that onResume makes.
        if(requestCode == 1002 && permission.equals(Manifest.permission.CAMERA)){
            isTakePhoto = false;
            cameraView.start();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, String permission, String deniedType) {
        // Only a permanent denial sends the user to the system settings, with request code 100.
        // Other denials leave the preview stopped until the next onResume asks again.
        if(deniedType.equals("never")){
            PermissionsUtil.goSettings2Permissions(FaceCameraActivity.this, "", getString(R.string.go_setting), 100);
        }
    }

    /**
     * Acts as a toggle. After a shot it clears the progress and restarts the live preview. Before
     * a shot it takes a picture. The failure callbacks set the flag first, since a retake or a
     * pause may have cleared it, so they always return to preview.
     */
    public void reCameraView(){
        if(isTakePhoto){
            isTakePhoto = false;
            faceView.clearProgress();
            cameraView.start();
        }else{
            isTakePhoto = true;
            cameraView.takePicture();
        }
    }

    @OnClick({R.id.confirm_tv, R.id.rebind_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rebind_tv:
                //重新拍摄
                if (!isTakePhoto || cameraView == null || isLoading) break;
                reCameraView();
                break;
            case R.id.confirm_tv:
                // Taking a picture is allowed only while the live preview runs. The result arrives
                // in mCallback.onPictureTaken.
                if (isTakePhoto || cameraView == null || isLoading) break;
                cameraView.takePicture();
                break;
        }
    }
}
