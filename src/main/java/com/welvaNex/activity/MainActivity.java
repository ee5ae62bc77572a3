/*
 * Hosts the app's two main tabs, an albums list and a personal page, in one frame layout. It
 * switches tabs by hiding the current fragment and then showing the new one, adding it the first
 * time. onCreate binds the views, builds both fragments and shows the tab at curPosition. It then
 * tries to show a guide over the bind button and starts an update check. The three bottom labels
 * all go through onViewClicked: two of them swap tabs and restyle the labels, and the third opens
 * CameraActivity. curPosition indexes both mFragments and FRAGMENT_TAG, so the order of the list
 * and of the tags must match.
 */
package com.welvaNex.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.fragment.AlbumsFragment;
import com.welvaNex.fragment.MeFragment;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.PermissionsUtil;
import com.welvaNex.utils.SPUtils;
import com.welvaNex.utils.UpDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页相册、我的
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.index_photo_tv)
    TextView indexPhotoTv;
    @BindView(R.id.index_me_tv)
    TextView indexMeTv;
    @BindView(R.id.index_bind_tv)
    TextView indexBindTv;

    @BindView(R.id.main_frame_layout)
    FrameLayout mainFrameLayout;
    /**
     * Request code that openCamera passes to startActivityForResult; onActivityResult here only
     * forwards results to super.
     */
    public static final int REQUEST_BACK_MAIN_CODE = 2222;
    public static final int MY_HOME_REQUEST_CODE = 3333;

    // 当前fragment的下标
    private int curPosition = 0;
    /**
     * Holds the tab being left, so hideFragment can be given the old position before curPosition
     * is overwritten.
     */
    private int lastPosition = 0;
    private List<Fragment> mFragments;
    /**
     * Index 0 and 1 must match the order the fragments are added to mFragments. setShowFragment
     * adds each fragment under FRAGMENT_TAG[position], and stateCheck finds restored fragments by
     * these same tags.
     */
    private static final String[] FRAGMENT_TAG = new String[]{
            "AlbumsFragment",
            "MeFragment"};

    private AlbumsFragment mAlbumsFragment;
    private MeFragment mMeFragment;
    /**
     * Sent to CameraActivity as the "type" extra; it stays 0 until cameraPermission sets it, so
     * the bind label sends whatever type was set last.
     */
    private int cameraType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.i("onCreate");
        setContentView(R.layout.activity_main_layout);
        // Binding must come before setStatusBarColor and initView, because both read bound views
        // (mainFrameLayout, and indexBindTv in the guide).
        ButterKnife.bind(this);
        setStatusBarColor(mainFrameLayout);
        setLightMode(true);
        initView(savedInstanceState);
        UpDataManager.getInstance(this).startCheck();
    }

    private void initView(Bundle savedInstanceState) {
        // On recreation the fragment manager may restore the old tagged fragments; stateCheck
        // removes them before new instances are made, so the frame does not hold two copies.
        if (savedInstanceState != null) {
            stateCheck(savedInstanceState);
        }
        mFragments = new ArrayList<Fragment>();
        mAlbumsFragment = new AlbumsFragment(this);
        mMeFragment = new MeFragment(this);
        mFragments.add(mAlbumsFragment);
        mFragments.add(mMeFragment);
        // curPosition is not read from the bundle, so on a new instance it is 0 and the albums tab
        // shows first.
        setShowFragment(curPosition);
        // Any Throwable from the guide library is swallowed, so a guide failure cannot stop the
        // screen from loading.
        try {
            showGuide();
        } catch (Throwable throwable) {

        }
    }

    @OnClick({R.id.index_photo_tv, R.id.index_me_tv, R.id.index_bind_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.index_photo_tv:
                // Tapping the tab already shown returns early, so the current fragment is never
                // hidden and then shown again.
                if (curPosition == 0) {
                    return;
                }
                // Order matters: hide uses the old position, then the new one is shown. For
                // example, on tab 1 tapping albums runs hideFragment(1), sets curPosition = 0,
                // then setShowFragment(0).
                lastPosition = curPosition;
                hideFragment(lastPosition);
                curPosition = 0;
                setShowFragment(curPosition);
                setIndexTextStyle();
                break;
            case R.id.index_me_tv:
                if (curPosition == 1) {
                    return;
                }
                lastPosition = curPosition;
                hideFragment(lastPosition);
                curPosition = 1;
                setShowFragment(curPosition);
                setIndexTextStyle();
                break;
            // Opens the camera directly with the current cameraType, without the permission check
            // that cameraPermission does.
            case R.id.index_bind_tv:
                openCamera();
                break;
        }
    }

    /**
     * The active tab gets selected state and blue text, and the others get gray; indexBindTv is
     * never selected. A curPosition other than 0 or 1 leaves the styles unchanged.
     */
    private void setIndexTextStyle() {
        switch (curPosition) {
            case 0:
                indexPhotoTv.setSelected(true);
                indexBindTv.setSelected(false);
                indexMeTv.setSelected(false);
                indexPhotoTv.setTextColor(getResources().getColor(R.color.app_blue));
                indexBindTv.setTextColor(getResources().getColor(R.color.app_gray));
                indexMeTv.setTextColor(getResources().getColor(R.color.app_gray));
                break;
            case 1:
                indexPhotoTv.setSelected(false);
                indexBindTv.setSelected(false);
                indexMeTv.setSelected(true);
                indexPhotoTv.setTextColor(getResources().getColor(R.color.app_gray));
                indexBindTv.setTextColor(getResources().getColor(R.color.app_gray));
                indexMeTv.setTextColor(getResources().getColor(R.color.app_blue));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLog.i("onResume");
        // initView does not style the labels, so this call on each resume also sets them the first
        // time.
        setIndexTextStyle();
    }


    @Override
    protected void onPause() {
        super.onPause();
        MyLog.i("onPause");
    }


    @Override
    protected void onStop() {
        super.onStop();
        MyLog.i("onStop");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLog.i("onDestroy: ");
        // Writes 0 under "lastPosition" in the "app" preferences; this activity never reads that
        // key.
        SPUtils.put(this, "app", "lastPosition", 0);
        // After this the list is empty, so setShowFragment or hideFragment on this instance would
        // fail on get.
        mFragments.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 清除Fragment状态
     * @param savedInstanceState
     */
    private void stateCheck(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The casts assume anything found under these tags has the matching type; a tag with
            // no fragment gives null and is skipped below.
            AlbumsFragment albumsFragment = (AlbumsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG[0]);
            MeFragment meFragment = (MeFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG[1]);
            FragmentTransaction mFragTransaction = getSupportFragmentManager()
                    .beginTransaction();
            // Removes each tagged fragment that was restored, so only the fresh ones stay.
            if (albumsFragment != null) {
                mFragTransaction.remove(albumsFragment);
            }
            if (meFragment != null) {
                mFragTransaction.remove(meFragment);
            }
            mFragTransaction.commit();

        }
    }

    /**
     * Fragment显示
     *
     * @param position
     */
    private void setShowFragment(int position) {
        MyLog.i("setShowFragment: " + position);
        if (mFragments != null) {
            FragmentTransaction mFragTransaction = getSupportFragmentManager()
                    .beginTransaction();
            // position must be 0 or 1, or get throws.
            Fragment fragment = mFragments.get(position);
            // A fragment that is already added is only shown, and only if hidden. A new one is
            // added to main_frame_layout under its tag, which is the tag stateCheck looks for
            // after recreation.
            if (fragment.isAdded()) {
                if (fragment.isHidden()) {
                    mFragTransaction.show(fragment);
                }
            } else {
                mFragTransaction.add(R.id.main_frame_layout, fragment,
                        FRAGMENT_TAG[position]);
            }
            // commitAllowingStateLoss lets a tab switch commit even after state was saved, at the
            // cost of that change not surviving a restore.
            mFragTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Fragment隐藏
     *
     * @param position
     */
    public void hideFragment(int position) {
        // Hides the fragment at position without changing curPosition, so callers must update
        // curPosition themselves, as onViewClicked does.
        MyLog.i("hideFragment: " + position);
        if (mFragments != null) {
            FragmentTransaction mFragTransaction = getSupportFragmentManager()
                    .beginTransaction();
            //隐藏上一个fragment
            mFragTransaction.hide(mFragments.get(position));
            mFragTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always calls the base exitApp instead of the default back handling.
        exitApp();
    }

    public void cameraPermission( int type) {
        // type is stored first so openCamera sends it, whether it runs now or later from
        // onPermissionsGranted.
        cameraType = type;
        if (checkPermission(type, Manifest.permission.CAMERA))
            openCamera();
    }

    @Override
    public void onPermissionsGranted(int requestCode, String perm) {
        MyLog.i("权限同意");
        // Only request code 0 with CAMERA granted opens the camera; other codes are only logged.
        switch (requestCode) {
            case 0:
                if (perm.equals(Manifest.permission.CAMERA)) {
                    openCamera();
                }
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, String permission, String denyType) {
        MyLog.i("权限拒绝");
        // Only a denial of type "never" opens the settings prompt, with request code 100; other
        // denials are only logged.
        if (denyType.equals("never")) {
            PermissionsUtil.goSettings2Permissions(this, "", getString(R.string.go_setting), 100);
        }
    }

    private void openCamera() {
        Intent intent = new Intent();
        intent.putExtra("type", cameraType);
        intent.setClass(MainActivity.this, CameraActivity.class);
        startActivityForResult(intent, REQUEST_BACK_MAIN_CODE);
    }

    private void startAnimation() {
        // overridePendingTransition affects the transition just started or finished, so this must
        // run right after startActivity or finish.
        overridePendingTransition(R.anim.activity_scale_big, R.anim.activity_alpha_0);// Activity的过渡动画
    }   

    private void showGuide() {
        // Highlights indexBindTv over the guide_main_1 layout; main1_dismissview is the view that
        // closes the guide.
        NewbieGuide.with(this)
                .setLabel("Guide_Main_1")
                .addGuidePage(GuidePage.newInstance().addHighLight(indexBindTv).setLayoutRes(R.layout.guide_main_1,R.id.main1_dismissview))
                .show();
    }
}
