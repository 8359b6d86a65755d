// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.ImageMessageBody): a picture, with its thumbnail URL.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

    private String thumbnailUrl;

    /** For an incoming picture: set its remote URL, thumbnail URL and secret. */
    public ImageMessageBody() {
    }

    /** For a picture to send. */
    public ImageMessageBody(File imageFile) {
        this.localUrl = imageFile.getAbsolutePath();
        this.fileName = imageFile.getName();
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
