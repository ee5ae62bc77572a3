/*
 * Wraps user actions on photos and videos (sharing, opening the download screen and deleting) and
 * reports the outcome through the nested ActionListener. Sharing hands the selected paths to
 * ShareUtil, which calls back with content Uris before the share starts. Deletion shows a
 * confirmation dialog first, and only a confirm posts the joined photo ids and the current code to
 * the server. Results arrive later in callbacks, so an action is not finished when its method
 * returns.
 */
package com.welvaNex.mode.viewmodle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welvaNex.R;
import com.welvaNex.activity.DownloadActivity;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.http.HttpCallback;
import com.welvaNex.http.HttpUtil;
import com.welvaNex.utils.MyDialogUtil;
import com.welvaNex.utils.MyLog;
import com.welvaNex.utils.ShareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActionViewModel {

    /**
     * Outcome callback; which method fires depends on whether the Uri load or the network request
     * succeeded.
     */
    public interface ActionListener{
        void onSuccess();

        void onFailed();
    }

    /**
     * Shares all selected images together; onSuccess fires once shareMultipleImage returns, so it
     * does not show that the user finished sharing.
     */
    public void share(Context context, ArrayList<String> selectPaths, final ActionListener actionListener) {
        new ShareUtil(context, selectPaths, new ShareUtil.OnShareListener() {
            @Override
            public void onLoad(ShareUtil shareUtil, ArrayList<Uri> uris) {
                shareUtil.shareMultipleImage(uris);
                actionListener.onSuccess();
            }

            @Override
            public void onError(String msg) {
                actionListener.onFailed();
            }
        });
    }

    /**
     * Only the first Uri is shared, so any further selected videos are ignored; an empty Uri list
     * would make get(0) throw.
     */
    public void shareVideo(Context context, ArrayList<String> selectVideos, final ActionListener actionListener) {
        new ShareUtil(context, selectVideos, new ShareUtil.OnShareListener() {
            @Override
            public void onLoad(ShareUtil shareUtil, ArrayList<Uri> uris) {
                shareUtil.shareSingleVideo(uris.get(0));
                actionListener.onSuccess();
            }

            @Override
            public void onError(String msg) {
                actionListener.onFailed();
            }
        });
    }

    public void download(Context context) {
        Intent intent = new Intent(context, DownloadActivity.class);
        // Passes type 0 as an extra to the download screen; nothing is reported back to the
        // caller.
        intent.putExtra("type", 0);
        context.startActivity(intent);
    }

    /**
     * Deletion always goes through confirmDialog, so nothing is sent until the user confirms.
     */
    public void delete(BaseActivity context, String[] ids, String currentPPCode, ActionListener listener){
        confirmDialog(context, ids, currentPPCode, listener);
    }

    public void confirmDialog(final BaseActivity context, final String[] ids, final String currentPPCode, final ActionListener actionListener) {
        // Reuses the update-info layout with the title replaced by the delete prompt and the input
        // field hidden; cancel and confirm are registered for onClick.
        MyDialogUtil.showDialog(context, context.getFragmentManager(), R.layout.update_info_dialog, 1, new MyDialogUtil.onClickListener() {
            @Override
            public void start(MyDialogUtil myDialogUtil, Dialog dialog) {
                // Touches outside the dialog do not close it.
                dialog.setCanceledOnTouchOutside(false);
                myDialogUtil.setOnClicks(R.id.cancel_bnt, R.id.confirm_btn);
                myDialogUtil.setText(R.id.update_info_title,context.getString(R.string.confirm_delete_photo));
                dialog.findViewById(R.id.input_info).setVisibility(View.GONE);
            }

            @Override
            public void onClick(int id) {
                switch (id) {
                    case R.id.cancel_bnt:
                        // Cancelling only closes the dialog; the listener is not called, so the
                        // caller gets no onFailed.
                        MyDialogUtil.dismissDialog();
                        break;
                    case R.id.confirm_btn:
                        // The request is only started here, so the dialog closes at once and the
                        // server result arrives later through actionListener.
                        removePhotosFromPP(context,ids, currentPPCode, actionListener);
                        MyDialogUtil.dismissDialog();
                        break;
                }
            }

        });
    }

    private void removePhotosFromPP(BaseActivity context, String[] ids, String currentPPCode, final ActionListener actionListener) {
        // Joins ids with commas and no trailing separator, e.g. {"12","34","56"} gives "12,34,56";
        // an empty array gives an empty string.
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < ids.length; i++) {
            stringBuffer.append(ids[i]);
            if (i < (ids.length - 1)) {
                stringBuffer.append(",");
            }
        }

       Map<String, Object> params = new HashMap<>();
        params.put("photoIds", stringBuffer.toString());

        params.put("code", currentPPCode);
        MyLog.e("params: " , params.toString());
        String url = "https://api.photo-service.example/ai/photo/removePhotosFromPP";
        // The base HttpCallback handling runs first; the error number itself is not passed on to
        // the listener.
        HttpUtil.postCallback(context, url, null, params, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                actionListener.onSuccess();
            }

            @Override
            public void onFailure(int errorNo) {
                super.onFailure(errorNo);
                actionListener.onFailed();
            }
        });
    }

}
