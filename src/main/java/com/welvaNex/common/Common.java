package com.welvaNex.common;

import android.os.Environment;

import java.io.File;

/**
 * App-wide constants.
 */
public class Common {
    /**
     * Folder of downloaded photos, videos and updates; ends with a separator.
     */
    public static final String PHOTO_DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "welvaNex" + File.separator;
}
