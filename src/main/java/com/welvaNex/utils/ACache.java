/*
 * Stores values as files named by key under the app cache folder "ACache". Serializable objects
 * become bytes through Java serialization and then go through the byte writer. Reads run the same
 * path backwards, from getAsString to getAsObject to getAsBinary. Each get builds a new instance
 * on the same folder, so instances share state only through the files. An IO or class failure is
 * logged, and the call returns null or skips the write.
 */
package com.welvaNex.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small file cache: one file per key in the app's cache folder "ACache".
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // The result is ignored; mkdirs returns false when the folder already exists.
        dir.mkdirs();
        return new ACache(dir);
    }

    /**
     * Stores the value with Java serialization; null removes the key.
     */
    public void put(String key, Serializable value) {
        if (value == null) {
            remove(key);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            MyLog.e("ACache", e.toString());
            return;
        }
        // The try block has closed the object stream, so its buffered bytes are all written before
        // they are taken.
        put(key, bytes.toByteArray());
    }

    public void put(String key, byte[] value) {
        // Writing to the same key replaces the earlier file.
        try (FileOutputStream out = new FileOutputStream(new File(dir, key))) {
            out.write(value);
        } catch (IOException e) {
            MyLog.e("ACache", e.toString());
        }
    }

    public byte[] getAsBinary(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        // The buffer is sized from the file length, and the loop keeps reading until it is full
        // because one read may return fewer bytes.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
            return data;
        } catch (IOException e) {
            MyLog.e("ACache", e.toString());
            return null;
        }
    }

    public Object getAsObject(String key) {
        byte[] data = getAsBinary(key);
        if (data == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            MyLog.e("ACache", e.toString());
            return null;
        }
    }

    public String getAsString(String key) {
        Object value = getAsObject(key);
        // Any stored object is turned into its toString, not only stored strings.
        return value == null ? null : value.toString();
    }

    public boolean remove(String key) {
        // Returns false when no file existed for the key.
        return new File(dir, key).delete();
    }
}
