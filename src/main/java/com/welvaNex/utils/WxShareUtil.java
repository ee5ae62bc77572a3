/*
 * Shares content through the WeChat SDK. Single images, web pages and videos become media messages
 * with a small PNG thumbnail and are sent through the registered API object. Several images are
 * instead fetched, saved as files and sent by intent to the app's timeline share screen through a
 * chooser. The constructor registers the app before any share call sends, and each share method
 * first stores its scene in a field that the request then reads.
 */
package com.welvaNex.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welvaNex.MyApp;
import com.welvaNex.R;
import com.welvaNex.base.BaseActivity;
import com.welvaNex.common.Common;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WxShareUtil {

    /**
     * Thumbnails are forced to 80 by 80 pixels, so non-square sources are stretched rather than
     * cropped.
     */
    private static final int THUMB_SIZE = 80;
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private IWXAPI api;
    private BaseActivity mContext;
    private int mTargetScene  = 0;


    public WxShareUtil(BaseActivity context) {
        mContext = context;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(mContext, null);
        // 将应用的appId注册到微信
        api.registerApp(WX_APP_ID);
    }

    public void shareImage(int scene, String imagePath) {
        mTargetScene = scene;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        WXImageObject wxImageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObject;
        // The thumbnail is scaled before the full bitmap is recycled, because a recycled bitmap
        // cannot be read; bmpToByteArray then recycles the thumbnail itself.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        bitmap.recycle();
        msg.thumbData = bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = mTargetScene;
        api.sendReq(req);
    }

    public void shareImages(int scene, List<String> imagesUrl) {
        mTargetScene = scene;
        // Blocks the calling thread while each image is loaded and saved; failures leave fewer
        // URIs, possibly none.
        ArrayList<Uri> shareData = getShareData(imagesUrl);

        Intent intent = new Intent();
        // The explicit component targets that share screen directly, and the chooser wraps it
        // under the share title.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareData);
        intent.setType("image/*");
        intent.setComponent(comp);
        mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.share)));
    }

    public void shareWebPage(int scene, String url, String title, String description) {
        mTargetScene = scene;
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(wxWebpageObject);
        msg.title = title;
        msg.description = description;

        // Web page and video shares use the app's bundled logo as thumbnail, not content from the
        // link.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.logo_air);
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        bitmap.recycle();
        msg.thumbData = bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScene;

        api.sendReq(req);
    }

    public void shareVideo(int scene, String url, String title, String description, String photoUrl) {
        mTargetScene = scene;
        WXVideoObject wxVideoObject = new WXVideoObject();
        wxVideoObject.videoUrl = url;
        WXMediaMessage msg = new WXMediaMessage(wxVideoObject);
        msg.title = title;
        msg.description = description;

        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.logo_air);
        // Unlike the other shares, the logo is encoded at its full size here.
        msg.thumbData = bmpToByteArray(bitmap, true);
        bitmap.recycle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = mTargetScene;

        api.sendReq(req);
    }

    /**
     * Makes a request id from a type prefix and the current millisecond time, so type "img" gives
     * img followed by the digits, and null gives the digits alone.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes the bitmap as PNG, where the quality value has no effect because the format is
     * lossless. With needRecycle true, the bitmap is unusable once this returns.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * For each URL, Glide loads and center-crops a bitmap, which is written to share_ plus its
     * index .jpg in the download directory, replacing files from earlier shares, and turned into a
     * content URI. A directory failure skips just that image, but any exception ends the loop:
     * with three URLs and a failure on the second, the list holds one URI.
     */
    private ArrayList<Uri> getShareData(List<String> images) {
        ArrayList<Uri> uris = new ArrayList<>();
        try {
            for (int i = 0; i < images.size(); i++) {
                Bitmap bitmap = Glide.with(mContext).load(images.get(i))
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(521, 512)
                        .get();

                if (FileUtils.createDirFile(Common.PHOTO_DOWNLOAD_PATH)) {
                    File file = new File(Common.PHOTO_DOWNLOAD_PATH, "share_" + i + ".jpg");
                    file = FileUtils.bitmap2File(bitmap, file);
                    uris.add(FileUtils.fileToUri2(MyApp.getInstance(), file));
                } else {
                    MyLog.e("Create File Failed");
                }
            }
        } catch (Exception e) {
            MyLog.e(e.getMessage());
        }

        return uris;
    }

    /**
     * Passes on the SDK's own check of whether the app is installed.
     */
    public boolean isWXAppInstalled() {
        if (!api.isWXAppInstalled()) {
            return false;
        } else {
            return true;
        }
    }

}
