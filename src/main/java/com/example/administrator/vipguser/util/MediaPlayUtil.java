/*
 * Keeps one static MediaPlayer for streamed audio, so starting a new URL first stops and frees
 * whatever was playing. Every method synchronizes on the class, so playOnlineMusic, releaseMusic
 * and the completion callback all see a consistent player and lastUrl. lastUrl is set only after
 * playback starts and is cleared whenever the player is released or a start fails.
 */
package com.example.administrator.vipguser.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 聊天里音乐卡片用的全局播放器：同一时间只播放一首。
 */
public class MediaPlayUtil {

    private static final String TAG = "MediaPlayUtil";

    /** 正在播放的地址；没有播放时为 "" */
    public static String lastUrl = "";

    private static MediaPlayer mediaPlayer;

    public static synchronized boolean isPlaying(Context context) {
        try {
            // isPlaying throws IllegalStateException on a player in a bad state; that is reported
            // as not playing.
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * 停掉当前歌曲并播放网络音乐（会阻塞到缓冲完成，需在子线程调用）。
     */
    public static synchronized void playOnlineMusic(Context context, String url) {
        // Releasing first keeps at most one player alive and clears lastUrl until the new one
        // starts.
        releaseMusic();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(url);
            // On completion the synchronized releaseMusic frees the player and clears lastUrl, so
            // isPlaying turns false after a track ends.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    releaseMusic();
                }
            });
            // prepare blocks while the stream buffers and the class lock is held the whole time,
            // so isPlaying and releaseMusic called from another thread wait until it returns.
            player.prepare();
            player.start();
            // Stored only after start succeeds, so a failed attempt never leaves a half-prepared
            // player in the field.
            mediaPlayer = player;
            lastUrl = url;
        } catch (Exception e) {
            Log.e(TAG, "play failed: " + url, e);
            player.release();
            mediaPlayer = null;
            lastUrl = "";
        }
    }

    /** 停止并释放播放器 */
    public static synchronized void releaseMusic() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        lastUrl = "";
    }
}
