/*
 * Checks a server version endpoint for a newer build and, if one exists, shows an update dialog
 * whose confirm button downloads the package and opens it in the installer. Callers take the
 * shared instance from getInstance with their activity, then call startCheck. The permission
 * check, request, comparison, dialog, download and install follow in that order, each started from
 * the previous step's callback. The activity, optional listener and download URL sit in fields
 * that later callbacks read, so a new check replaces them for any dialog still open.
 */
package com.welvaNex.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.common.Common;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 版本检查，检测新版本并弹出升级提示
 */

public class UpDataManager {
    private DownloadTask task;
    /**
     * Used for toasts, dialogs, permission checks and the installer; getInstance rebinds it, so
     * pending callbacks use whichever activity was bound last.
     */
    private BaseActivity mContext;
    private UpdateListener mUpdateListener;
    private String downloadUrl;

    private static WeakReference<BaseActivity> weakReference;
    private static UpDataManager updataManager;
    private UpDataManager() {

    }

    private void setContext(BaseActivity mContext) {
        this.mContext = mContext;
    }

    /**
     * Creates the single shared manager on first use under the class lock. It then rebinds the
     * context whenever the weakly held activity differs from the argument, including after that
     * activity has been collected and get() returns null, so the next check runs against the
     * caller's activity.
     */
    public static UpDataManager getInstance(BaseActivity activity) {
        if (updataManager == null) {
            synchronized (UpDataManager.class) {
                if (updataManager == null) {
                    updataManager = new UpDataManager();
                }
            }
        }
        if (weakReference == null || weakReference.get() != activity) {
            synchronized (UpDataManager.class) {
                if (weakReference == null || weakReference.get() != activity) {
                    weakReference = new WeakReference<>(activity);
                    updataManager.setContext(activity);
                }
            }
        }

        return updataManager;
    }

    /**
     * 升级检测
     */
    public void startCheck() {
        // Clears a listener left from an earlier check so it gets no callbacks from this one.
        mUpdateListener = null;
        storagePermission();
    }

    public void startCheck(UpdateListener listener) {
        mUpdateListener = listener;
        storagePermission();
    }

    private void storagePermission() {
        // The request goes out only when the activity reports the storage permission as held;
        // otherwise no listener callback fires at all.
        if (mContext.checkPermission(3, PermissionsUtil.getReadWriteStoragePermission())) {
            checkNewVersion();
        }
    }

    private void checkNewVersion() {
        if (mUpdateListener != null) {
            mUpdateListener.onStart();
        }
        String url = "https://api.snapshot-cloud.example/ai/version/geAndroidUp";
        HashMap<String, Object> params = new HashMap<>();
        HttpUtil.getCallback(mContext, url, null, params, new HttpCallback() {
            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                // onFinish gets true as soon as the dialog is shown, before the user has chosen
                // anything; a network failure below shows a toast and reports false.
                boolean haveNewVersion = confirmDialog(data);
                if (mUpdateListener != null) {
                    mUpdateListener.onFinish(haveNewVersion);
                }
            }

            @Override
            public void onFailure(int errorNo) {
                super.onFailure(errorNo);
                mContext.showToast(R.string.error_internet);
                if (mUpdateListener != null) {
                    mUpdateListener.onFinish(false);
                }
            }
        });
    }

    /**
     * Shows the dialog only when the server's version code is larger than the installed one:
     * installed 11 and server 12 gives true, while equal codes give false and no dialog. Any parse
     * failure is caught, shows a data error toast and returns false.
     */
    private boolean confirmDialog(Object data) {
        boolean haveNewVersion = false;
        try {
            PackageInfo pi = MyApp.getInstance().getPackageManager().getPackageInfo(MyApp.getInstance().getPackageName(), 0);
            final int versionCode = pi.versionCode;

            JSONObject result = JsonUtil.parseObject(data);
            //判断是否强制升级
            boolean forcedUpgrade = result.getBoolean("mandatory");
            final String versionName = result.getString("version");
            // getIntValue yields 0 for a missing key, which is not larger than any positive
            // installed code, so no dialog appears.
            final int approveVersionCode = result.getIntValue("versionCode");
            String content = result.getString("content");
            // 取第一个下载渠道的下载地址
            downloadUrl = JSON.parseArray(result.getString("downloadChannel")).getJSONObject(0).getString("downloadUrl");

            // An empty downloadChannel array makes the line above throw. content must itself be
            // JSON with zh_CN and en_US keys, chosen by whether the language type contains zh.
            JSONObject contentJson = JsonUtil.parseObject(content);
            String tip;
            if (MyApp.getInstance().getLanguageType().contains("zh")) {
                tip = contentJson.getString("zh_CN");
            } else {
                tip = contentJson.getString("en_US");
            }
            if (approveVersionCode > versionCode) {
                haveNewVersion = true;
                final View[] view = new View[3];
                MyDialogUtil.showDialog(mContext, mContext.getFragmentManager(), R.layout.update_info_dialog, 1, new MyDialogUtil.onClickListener() {
                    @Override
                    public void start(MyDialogUtil dialogUtil, Dialog dialog) {
                        // Neither outside touches nor back can dismiss the dialog, and keyListener
                        // also consumes back, so only the buttons close it.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);
                        dialog.setOnKeyListener(keyListener);
                        dialogUtil.setOnClicks(R.id.cancel_bnt, R.id.confirm_btn);
                        dialogUtil.setText(R.id.update_info_title, mContext.getString(R.string.found_new_version) + "(" + versionName + ")");
                        dialogUtil.setText(R.id.content_tips, tip);
                        view[0] = dialog.findViewById(R.id.input_info);
                        view[1] = dialog.findViewById(R.id.content_tips);
                        view[2] = dialog.findViewById(R.id.cancel_bnt);
                        view[0].setVisibility(View.GONE);
                        view[1].setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onClick(int resId) {
                        switch (resId) {
                            case R.id.confirm_btn:
                                MyDialogUtil.dismissDialog();
                                startUpdate(downloadUrl, mContext.getResources().getString(R.string.app_name) + ".apk");
                                break;
                            case R.id.cancel_bnt:
                                // For a mandatory update cancel does nothing, leaving confirm as
                                // the only way out.
                                if (!forcedUpgrade) {
                                    MyDialogUtil.dismissDialog();
                                }
                                break;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            mContext.showToast(R.string.dialog_datafail);
        }

        return haveNewVersion;
    }

    /**
     * Returns true, consuming the event, only for the first back press. Other keys and repeated
     * back events fall through, and setCancelable(false) keeps those from closing the dialog.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };


    private void startUpdate(String url, String fileName) {
        mContext.showToast(R.string.auto_installed);
        // okdownload runs the task on its own threads and reports through the listener below; the
        // file goes into Common.PHOTO_DOWNLOAD_PATH under fileName.
        task = new DownloadTask.Builder(url, Common.PHOTO_DOWNLOAD_PATH, fileName)
                .setMinIntervalMillisCallbackProcess(30)//下载进度回调的间隔时间（毫秒）
                .setPassIfAlreadyCompleted(false)//任务过去已完成是否要重新下载
                .build();

        task.enqueue(new DownloadListener1() {
            @Override
            public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
            }

            @Override
            public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {

            }

            @Override
            public void progress(DownloadTask task, long currentOffset, long totalLength) {
                MyLog.i("正在下載");
                DecimalFormat df = new DecimalFormat("0.00");
                // Percent with two decimals: 512 of 2048 bytes gives 25.00. Because the division
                // is in double, a total length of 0 gives infinity or NaN instead of throwing.
                String percent = df.format(currentOffset * 1.0 / totalLength * 100);
                MyLog.i("percent: " + percent);
                mContext.showPWProgressDialog(mContext.getString(R.string.download) + ": " + percent + " " + "%");
            }

            @Override
            public void retry(DownloadTask task, ResumeFailedCause cause) {

            }

            @Override
            public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
                MyLog.i("下載完成");
                mContext.dismissPWProgressDialog();
                // Only a completed download is installed; an error or a cancel is reported instead.
                if (cause == EndCause.COMPLETED) {
                    install(url, fileName);
                } else {
                    mContext.showToast(R.string.dialog_datafail);
                }
            }
        });
    }

    /**
     * Rebuilds the path by plain concatenation, so it names the downloaded file only when the path
     * constant ends with a separator and fileName matches what startUpdate used.
     */
    private void install(String url, String fileName) {
        // The downloaded file goes to the system's package installer through the app's FileProvider.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUtils.fileToUri2(mContext, new File(Common.PHOTO_DOWNLOAD_PATH + fileName)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }

    /**
     * onStart fires before the version request; onFinish gets false when no newer code is found,
     * the reply cannot be parsed or the network fails.
     */
    public interface UpdateListener {
        void onStart();

        void onFinish(boolean needUpdate);
    }
}
