/*
 * Tracks one download: its source url, where it is saved, a preview image, its kind, its state,
 * its progress in bytes and a selected flag. It is Serializable but not a BaseModel, so it can be
 * put into an Intent or Bundle as a whole.
 */
package com.welvaNex.mode.bean;

import java.io.Serializable;

/**
 * One download. type: 0 photo, 1 video; status: 0 waiting, 1 downloading, 2 done, 3 failed. filePath ends with a separator.
 */
public class DownloadBean implements Serializable {
    private String url;
    private String fileName;
    /**
     * The full path is filePath + fileName with nothing in between, e.g. "/storage/app/" +
     * "a.jpg".
     */
    private String filePath;
    private String img;
    private int type;
    private int status;
    /**
     * Bytes written so far. With totalLength 4096 and currentOffset 1024 the download is 25% done.
     * totalLength is 0 until it is set, so any percentage needs a zero check.
     */
    private long currentOffset;
    private long totalLength;
    private boolean selected;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCurrentOffset() {
        return currentOffset;
    }

    public void setCurrentOffset(long currentOffset) {
        this.currentOffset = currentOffset;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
