/*
 * Holds one effect resource as parsed from the theme resource service's JSON: its identity,
 * category and edition, download address and size, preview images and local file path. It also
 * carries the download state, progress and a selection flag. Only filePath, the two download state
 * fields, progress and checked have setters, so the other fields change only when a new object is
 * parsed.
 */
package com.vivo.fingerprint.activity.effectstyle.ires;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One effect resource of the theme resource service, filled by Gson from its JSON replies.
 * downloadState: 1 not downloaded, 2 downloading (downloadingStatusCode 192 running, 193 paused),
 * 3 downloaded, 9 update available.
 */
public class ResItem {
    /**
     * Gson matches JSON keys to these field names, so renaming a field stops it from being filled.
     */
    private String resId;
    private String name;
    private int category;
    private int edition;
    private String downloadUrl;
    /**
     * Kept as the text the service sends; no number parsing happens here.
     */
    private String fileSize;
    private String thumbPath;
    private String filePath;
    /**
     * The getters hand out these collection objects themselves, so changes made through them alter
     * this item.
     */
    private ArrayList<String> previewList;
    private HashMap<String, String> previewFirstFrameMap;
    private int downloadState;
    private int downloadingStatusCode;
    private int progress;
    /**
     * Set through setChecked; like the other fields, it is also filled if the JSON carries a
     * matching key.
     */
    private boolean checked;

    public String getResId() {
        return resId;
    }

    public String getName() {
        return name;
    }

    public int getCategory() {
        return category;
    }

    public int getEdition() {
        return edition;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public ArrayList<String> getPreviewList() {
        return previewList;
    }

    public HashMap<String, String> getPreviewFirstFrameMap() {
        return previewFirstFrameMap;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getDownloadingStatusCode() {
        return downloadingStatusCode;
    }

    public void setDownloadingStatusCode(int downloadingStatusCode) {
        this.downloadingStatusCode = downloadingStatusCode;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
