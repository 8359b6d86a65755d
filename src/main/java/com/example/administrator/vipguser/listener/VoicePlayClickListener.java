/*
 * Handles taps on a chat voice message. A tap first stops any voice that is playing, and if the
 * tapped message is the one playing, that is all it does. Otherwise it resolves a playable source
 * (local file first, then remote URL), starts a MediaPlayer, animates the icon and marks a
 * received message as listened. Play state is shared across all instances through the static
 * isPlaying and currentPlayListener fields and ChatActivity.playMsgId, so at most one listener
 * holds a live player at a time. stopPlayVoice undoes all of it and refreshes the list.
 */
package com.example.administrator.vipguser.listener;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.ChatActivity;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import java.io.File;

/**
 * 点击语音消息：播放 / 停止语音，同一时间只播放一条。
 * 播放时把消息 id 记在 ChatActivity.playMsgId，收到的语音播放后去掉未读红点。
 */
public class VoicePlayClickListener implements View.OnClickListener {

    /** 是否有语音正在播放 */
    public static boolean isPlaying = false;
    /** 正在播放的那条语音的监听 */
    public static VoicePlayClickListener currentPlayListener = null;

    /**
     * A final reference to the message, so the listened flag set on it is the one the list reads
     * when it redraws.
     */
    private final EMMessage message;
    private final VoiceMessageBody voiceBody;
    private final ImageView voiceIconView;
    /**
     * Unread dot of a received message; may be null.
     */
    private final ImageView iv_read_status;
    private final MaterialListView listView;
    private final Activity activity;

    /**
     * Non-null only while this instance is playing; released and cleared in stopPlayVoice.
     */
    private MediaPlayer mediaPlayer = null;
    private AnimationDrawable voiceAnimation = null;

    public VoicePlayClickListener(EMMessage message, ImageView voiceIconView, ImageView iv_read_status,
                                  MaterialListView listView, Activity activity) {
        this.message = message;
        // The message body must be a VoiceMessageBody, or this cast throws when the listener is
        // built.
        this.voiceBody = (VoiceMessageBody) message.getBody();
        this.voiceIconView = voiceIconView;
        this.iv_read_status = iv_read_status;
        this.listView = listView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (isPlaying) {
            // This must be worked out before stopping, because stopPlayVoice sets playMsgId to
            // null.
            boolean same = activity instanceof ChatActivity
                    && message.getMsgId() != null
                    && message.getMsgId().equals(((ChatActivity) activity).playMsgId);
            if (currentPlayListener != null) {
                currentPlayListener.stopPlayVoice();
            }
            if (same) {
                // 点的是正在播放的那条：只停止
                return;
            }
        }
        // A local path that is empty or points to a missing file falls back to the remote URL.
        String path = voiceBody.getLocalUrl();
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            path = voiceBody.getRemoteUrl();
        }
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(activity, "语音文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        playVoice(path);
    }

    private void playVoice(String path) {
        AudioManager audioManager = (AudioManager) activity.getSystemService(android.content.Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        if (audioManager != null) {
            // Plays through the loudspeaker in normal mode.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(path);
            // Completion and error both run the same teardown, so the icon and shared state reset
            // either way.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stopPlayVoice();
                    // Returning true tells MediaPlayer the error was handled, so the completion
                    // callback is not also called.
                    return true;
                }
            });
            // prepare() is synchronous: with a remote URL, the calling thread waits until enough
            // data has buffered.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            // On failure the player is released; the shared state stays unchanged, because it is
            // set only after start succeeds.
            mediaPlayer.release();
            mediaPlayer = null;
            Toast.makeText(activity, "语音播放失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Claims the shared play state only after playback has really started.
        isPlaying = true;
        currentPlayListener = this;
        if (activity instanceof ChatActivity) {
            ((ChatActivity) activity).playMsgId = message.getMsgId();
        }
        showAnimation();
        // 收到的语音：标记为已听，去掉红点
        if (message.direct == EMMessage.Direct.RECEIVE && !message.isListened()) {
            message.setListened(true);
            if (iv_read_status != null) {
                iv_read_status.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showAnimation() {
        if (message.direct == EMMessage.Direct.RECEIVE) {
            // The icon is switched to an animation resource; getDrawable then returns an
            // AnimationDrawable that has to be started by hand.
            voiceIconView.setImageResource(R.anim.voice_from_icon);
        } else {
            voiceIconView.setImageResource(R.anim.voice_to_icon);
        }
        Drawable drawable = voiceIconView.getDrawable();
        // Guards against a resource that does not inflate to an AnimationDrawable, in which case
        // no animation runs.
        if (drawable instanceof AnimationDrawable) {
            voiceAnimation = (AnimationDrawable) drawable;
            voiceAnimation.start();
        }
    }

    /** 停止播放 */
    public void stopPlayVoice() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
            voiceAnimation = null;
        }
        if (message.direct == EMMessage.Direct.RECEIVE) {
            // Puts back the still icon for the message's direction.
            voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
        } else {
            voiceIconView.setImageResource(R.drawable.chatto_voice_playing);
        }
        if (mediaPlayer != null) {
            try {
                // stop() throws IllegalStateException in some player states; that is ignored so
                // that release still runs.
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        // Clears the shared pointer only if it refers to this instance, so another listener's
        // state is left untouched.
        if (currentPlayListener == this) {
            currentPlayListener = null;
        }
        if (activity instanceof ChatActivity) {
            ((ChatActivity) activity).playMsgId = null;
        }
        // Rebinds the visible rows so that the other voice items redraw their icons and read
        // states.
        if (listView != null && listView.getAdapter() != null) {
            listView.getAdapter().notifyDataSetChanged();
        }
    }
}
