package com.welvaNex.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.welvaNex.http.RetrofitManager;

import java.io.File;
import java.util.Locale;

/**
 * Loads pictures with Glide. Remote urls follow the api.url setting like every request.
 */
public class ImageUtil {
    private static final String PHOTO_HOST = "https://web.photo-host.example/";

    public static void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, 0);
    }

    public static void loadImage(Object model, ImageView imageView) {
        Glide.with(imageView.getContext()).load(model).into(imageView);
    }

    /**
     * placeholderRes 0 means none; otherwise it shows while loading and when loading fails.
     */
    public static void loadImage(String url, ImageView imageView, int placeholderRes) {
        DrawableRequestBuilder<String> request = Glide.with(imageView.getContext()).load(RetrofitManager.redirect(url));
        if (placeholderRes != 0) {
            request = request.placeholder(placeholderRes).error(placeholderRes);
        }
        request.into(imageView);
    }

    public static void loadLocalImage(String path, ImageView imageView) {
        Glide.with(imageView.getContext()).load(new File(path)).into(imageView);
    }

    /**
     * Full url of a photo path that the server gives relative to the photo host.
     */
    public static String getImageUrl(String relativePath) {
        return RetrofitManager.redirect(PHOTO_HOST + relativePath);
    }

    public static String getCacheSize(Context context) {
        long size = folderSize(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR));
        return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
    }

    /**
     * Must run off the main thread.
     */
    public static void clearDiskCache(Context context) {
        Glide.get(context).clearDiskCache();
    }

    public static void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    private static long folderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }
}
