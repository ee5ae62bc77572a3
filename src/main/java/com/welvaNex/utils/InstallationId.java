/*
 * Gives the app a per-install identifier. id() caches in sID the text of a file in the app's files
 * directory, and writes a random UUID there first if the file is missing. Later calls, and later
 * runs that find the file, return that same text.
 */
package com.welvaNex.utils;

import com.welvaNex.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 安装标识：首次调用时生成一个 UUID 写入应用私有目录，之后一直返回同一个值，卸载后才会变化。
 */
public class InstallationId {
    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    /**
     * Synchronized, so two first calls in this process cannot both write the file.
     */
    public synchronized static String id() {
        if (sID == null) {
            File installation = new File(MyApp.getInstance().getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sID = readInstallationFile(installation);
            } catch (IOException e) {
                // Any read or write failure escapes unchecked and leaves sID null, so the next
                // call tries again.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        out.write(UUID.randomUUID().toString().getBytes());
        out.close();
    }
}
