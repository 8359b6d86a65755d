/*
 * Gives chat messages a vibration and the default notification sound, with a time throttle and a
 * check on the ringer mode; the EMMessage argument is never read. init must have supplied a
 * context first, otherwise each call returns at once. The ringtone is looked up once and then
 * reused, and the method is synchronized so that two messages arriving together cannot both pass
 * the throttle.
 */
package com.example.administrator.vipguser.app.HXcontroller;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.easemob.chat.EMMessage;

/**
 * 新消息提醒：震动并播放系统通知音，两次提醒至少间隔 1 秒；静音模式下不提醒。
 */
public class HXNotifier {

    /**
     * The pattern alternates off and on times in milliseconds: start at once, vibrate 180, pause
     * 80, vibrate 120. The repeat index -1 passed with it plays the pattern once.
     */
    private static final long[] VIBRATE_PATTERN = new long[]{0, 180, 80, 120};
    private static final long MIN_INTERVAL = 1000;

    private Context appContext;
    private long lastNotifyTime = 0;
    private Ringtone ringtone;

    void init(Context context) {
        appContext = context;
    }

    public synchronized void viberateAndPlayTone(EMMessage message) {
        if (appContext == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: a message 600 ms after the last alert is dropped, and one 1000 ms or more after
        // it goes through.
        if (now - lastNotifyTime < MIN_INTERVAL) {
            return;
        }
        // The timestamp is set before the silent-mode check, so even a silenced call starts a new
        // one-second window.
        lastNotifyTime = now;
        try {
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return;
            }
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATE_PATTERN, -1);
            }
            // Vibrate mode also reaches this point but gets only the vibration; the sound plays
            // only in normal ringer mode.
            if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                if (ringtone == null) {
                    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    ringtone = RingtoneManager.getRingtone(appContext, uri);
                }
                // The isPlaying check stops a tone that is still sounding from being restarted.
                if (ringtone != null && !ringtone.isPlaying()) {
                    ringtone.play();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
