// Stand-in for the Easemob chat SDK 2.x (com.easemob.util.VoiceRecorder): records the microphone with
// android.media.MediaRecorder (AMR) into a file in PathUtil's voice folder. While recording, the handler gets the
// sound level every 100 ms as msg.what in 0..13. stopRecoding returns the length in whole seconds, or -1011 when no
// sound file was written (e.g. no microphone permission); the length is timed on SystemClock.elapsedRealtime().
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VoiceRecorder {

    private static final String TAG = "VoiceRecorder";
    /** Returned by stopRecoding when no sound file was written. */
    private static final int ERROR_INVALID_FILE = -1011;
    private static final String EXTENSION = ".amr";

    private final Handler handler;
    private MediaRecorder recorder;
    private volatile boolean isRecording = false;
    private long startTime;
    private String voiceFilePath = null;
    private String voiceFileName = null;
    private File file;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts recording a clip for toChatUsername; returns the file's path. Throws if the recorder cannot start. */
    public String startRecording(String appKey, String toChatUsername, Context context) {
        file = null;
        try {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            voiceFileName = getVoiceFileName(toChatUsername);
            voiceFilePath = new File(PathUtil.getInstance().getVoicePath(), voiceFileName).getAbsolutePath();
            file = new File(voiceFilePath);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            isRecording = true;
            recorder.start();
        } catch (IOException e) {
            isRecording = false;
            Log.e(TAG, "prepare() failed: " + e);
            throw new IllegalStateException("cannot start recording", e);
        }
        startTime = SystemClock.elapsedRealtime();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRecording) {
                    try {
                        MediaRecorder current = recorder;
                        if (current == null) {
                            break;
                        }
                        int level = current.getMaxAmplitude() * 13 / 0x7FFF;
                        Message msg = new Message();
                        msg.what = Math.max(0, Math.min(13, level));
                        handler.sendMessage(msg);
                        Thread.sleep(100);
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }).start();
        return file.getAbsolutePath();
    }

    /** Stops and deletes the clip being recorded. */
    public void discardRecording() {
        if (recorder != null) {
            isRecording = false;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // nothing was recorded yet
            }
            recorder.release();
            recorder = null;
            if (file != null && file.exists() && !file.isDirectory()) {
                file.delete();
            }
        }
    }

    /** Stops recording; the clip's length in seconds, or -1011 when no sound file was written. */
    public int stopRecoding() {
        if (recorder != null) {
            isRecording = false;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // nothing was recorded
            }
            recorder.release();
            recorder = null;
            if (file == null || !file.exists() || !file.isFile()) {
                return ERROR_INVALID_FILE;
            }
            if (file.length() == 0) {
                file.delete();
                return ERROR_INVALID_FILE;
            }
            return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        }
        return 0;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    /** File name of a clip for this user: user name + local time + ".amr". */
    public String getVoiceFileName(String uid) {
        String time = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(new Date());
        return uid + time + EXTENSION;
    }
}
