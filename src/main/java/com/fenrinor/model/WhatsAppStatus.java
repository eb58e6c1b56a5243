/*
 * Mutable holder for one status: the file to open or copy, the path used for its thumbnail,
 * whether it is a video, and the drawable drawn as its play icon.
 */
package com.fenrinor.model;

import android.graphics.drawable.Drawable;

public class WhatsAppStatus {
    private String filePath;
    /**
     * StatusAdapter passes this path to createVideoThumbnail or decodeFile, depending on video.
     */
    private String thumbNail;
    private boolean video;
    /**
     * Shown in the cell's play icon; null leaves the icon empty.
     */
    private Drawable drawable;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbNail() {
        return thumbNail;
    }

    public void setThumbNail(String thumbNail) {
        this.thumbNail = thumbNail;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
