package com.welvaNex.util.common;

import com.welvaNex.activity.MyApplication;
import com.welvaNex.common.Common;
import com.welvaNex.utils.NetUtils;

import java.io.File;

/**
 * What a download needs: the network, and a folder to save into.
 */
public class ConnectionChecker {
	/**
	 * Where the older screens save pictures: the main version's download folder.
	 */
	public static File downloadTarget = new File(Common.PHOTO_DOWNLOAD_PATH);

	public static boolean isAvailable() {
		return NetUtils.isConnected(MyApplication.getInstance().getAppContext());
	}

	/**
	 * True when the folder exists or can be made, and can be written.
	 */
	public static boolean isAvailable(File folder) {
		return (folder.isDirectory() || folder.mkdirs()) && folder.canWrite();
	}
}
