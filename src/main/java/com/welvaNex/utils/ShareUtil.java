/*
 * Wraps system share intents for images, videos and text, each sent through a chooser that grants
 * read access to the shared Uris. The list constructor downloads every URL on a MyIoThread and
 * turns each file into a Uri with FileUtils.fileToUri2. It then reports from onSuccess on the main
 * thread: onLoad gets the Uris, or onError gets the failure's text. onLoad also receives this
 * ShareUtil, so a share method can be called on it.
 */
package com.welvaNex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welvaNex.R;
import com.welvaNex.common.Common;
import com.welvaNex.http.RetrofitManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Shares through the system share sheet. The URL constructors first fetch each URL into the
 * download folder on a worker thread, then hand the files' Uris to the listener on the main
 * thread, or the error if a fetch failed.
 */
public class ShareUtil {
    /**
     * One client for all instances, so downloads share its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private Context mContext;
    /**
     * Written on the worker thread and read in onSuccess; null means every download succeeded.
     */
    private String error;

    public interface OnShareListener {
        void onLoad(ShareUtil shareUtil, ArrayList<Uri> uris);

        void onError(String msg);
    }

    public ShareUtil(Context context) {
        mContext = context;
    }

    public ShareUtil(Context context, String url, OnShareListener listener) {
        // Wraps the single URL in a mutable list and takes the list constructor's path.
        this(context, new ArrayList<>(Collections.singletonList(url)), listener);
    }

    public ShareUtil(Context context, final ArrayList<String> urls, final OnShareListener listener) {
        mContext = context;
        final ArrayList<Uri> uris = new ArrayList<>();
        new MyIoThread(context, new MyCallback() {
            @Override
            public void onDoSomeThing() {
                super.onDoSomeThing();
                // The try surrounds the whole loop, so the first failed URL stops the rest, and
                // Uris already collected are not delivered.
                try {
                    for (String url : urls) {
                        uris.add(FileUtils.fileToUri2(mContext, download(url)));
                    }
                } catch (Exception e) {
                    // Caught rather than thrown, so MyIoThread still calls onSuccess and the error
                    // is reported from there; a download error never reaches onFailure.
                    error = e.toString();
                }
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                if (error == null) {
                    listener.onLoad(ShareUtil.this, uris);
                } else {
                    MyLog.e("share: " + error);
                    listener.onError(error);
                }
            }
        });
    }

    private File download(String url) throws IOException {
        // The URL passes through RetrofitManager.redirect first, and try-with-resources closes the
        // response on every path.
        try (Response response = client.newCall(new Request.Builder().url(RetrofitManager.redirect(url)).build()).execute()) {
            // A failed status or a missing body becomes an IOException, e.g. "HTTP 404 " followed
            // by the URL.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            FileUtils.createDirFile(Common.PHOTO_DOWNLOAD_PATH);
            // The name is share_ plus the URL's last path segment, so sharing the same URL again
            // overwrites the earlier file.
            File file = new File(Common.PHOTO_DOWNLOAD_PATH, "share_" + Uri.parse(url).getLastPathSegment());
            // The body streams straight into the file through Okio instead of being held in
            // memory.
            try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeAll(response.body().source());
            }
            return file;
        }
    }

    public void shareMultipleImage(ArrayList<Uri> uris) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startChooser(intent, mContext.getString(R.string.share));
    }

    public void shareSingleVideo(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startChooser(intent, mContext.getString(R.string.share));
    }

    public void shareText(String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startChooser(intent, title);
    }

    private void startChooser(Intent intent, String title) {
        // Lets the receiving app read the content Uris given in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(intent, title));
    }
}
