// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.VoiceMessageBody): a voice clip and its length in seconds.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {

    private int length;

    public VoiceMessageBody(File voiceFile, int length) {
        this.localUrl = voiceFile.getAbsolutePath();
        this.fileName = voiceFile.getName();
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
