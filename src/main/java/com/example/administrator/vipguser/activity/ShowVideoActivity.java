package com.example.administrator.vipguser.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;

import java.io.File;

/**
 * 播放聊天中的视频消息。extras: localpath（本地文件）、secret、remotepath（环信视频消息体中的值）。
 * 只播放已在本地的文件；本地没有文件时提示并关闭。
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
        if (TextUtils.isEmpty(localPath) || !new File(localPath).exists()) {
            AppConfig.showToast(this, "视频文件不存在");
            finish();
            return;
        }
        video_view.setMediaController(new MediaController(this));
        video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        video_view.setVideoPath(localPath);
        video_view.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (video_view != null && video_view.isPlaying()) {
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
