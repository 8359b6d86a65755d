/*
 * Plays a chat video full screen. It prefers an existing local file over the remote path, and it
 * finishes when playback completes or when neither source can be used. The remote stream is opened
 * with a share-secret header when the secret extra is non-empty. Playback pauses in onPause and is
 * stopped in onDestroy.
 */
package com.example.administrator.vipguser.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 播放聊天中的视频消息。extras: localpath（本地文件）、secret、remotepath（环信视频消息体中的值）。
 * 本地有文件时播放文件，否则带着 secret 播放 remotepath；两者都没有时提示并关闭。
 */
public class ShowVideoActivity extends GBaseActivity {
    private VideoView video_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_video);
        getTopBar().setVisibility(View.GONE);
        video_view = (VideoView) findViewById(R.id.video_view);

        String localPath = getIntent().getStringExtra("localpath");
        String remotePath = getIntent().getStringExtra("remotepath");
        // A local path counts only if the file exists on disk; otherwise the remote path is used.
        boolean local = !TextUtils.isEmpty(localPath) && new File(localPath).exists();
        if (!local && TextUtils.isEmpty(remotePath)) {
            AppConfig.showToast(this, "视频文件不存在");
            finish();
            // The return is needed because finish() does not end onCreate, and the player would
            // otherwise be set up with no source.
            return;
        }
        video_view.setMediaController(new MediaController(this));
        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        if (local) {
            video_view.setVideoPath(localPath);
        } else {
            // These headers go with the remote request; with no secret the map stays empty.
            Map<String, String> headers = new HashMap<String, String>();
            String secret = getIntent().getStringExtra("secret");
            if (!TextUtils.isEmpty(secret)) {
                headers.put("share-secret", secret);
            }
            video_view.setVideoURI(Uri.parse(remotePath), headers);
        }
        video_view.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (video_view != null && video_view.isPlaying()) {
            // Only pauses; nothing in this class starts playback again when the screen returns.
            video_view.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (video_view != null) {
            video_view.stopPlayback();
        }
    }
}
