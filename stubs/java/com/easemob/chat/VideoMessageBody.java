// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.VideoMessageBody): a video, its thumbnail (local path and
// URL), its length in seconds and its file size.
package com.easemob.chat;

import java.io.File;

public class VideoMessageBody extends FileMessageBody {

    private String localThumb;
    private String thumbnailUrl;
    private int length;
    private long fileLength;

    /** For an incoming video: set its remote URL, thumbnail URL and secret. */
    public VideoMessageBody() {
    }

    /** For a video to send. */
    public VideoMessageBody(File videoFile, String localThumb, int length, long fileLength) {
        this.localUrl = videoFile.getAbsolutePath();
        this.fileName = videoFile.getName();
        this.localThumb = localThumb;
        this.length = length;
        this.fileLength = fileLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public void setLocalThumb(String localThumb) {
        this.localThumb = localThumb;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getLength() {
        return length;
    }

    public long getVideoFileLength() {
        return fileLength;
    }
}
