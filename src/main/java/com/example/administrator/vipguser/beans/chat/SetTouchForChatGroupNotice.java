/*
 * Event payload bundling four views of a hold-to-talk control: the microphone level image, the
 * press-to-talk text, the recording prompt container and its hint text. A receiver takes these
 * references and drives its recording touch handling through them instead of through its own
 * views.
 */
package com.example.administrator.vipguser.beans.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * EventBus：把按住说话绑定到另一组视图上。
 */
public class SetTouchForChatGroupNotice {

    private ImageView imageView; // 话筒音量图
    private TextView textView_say; // 按住说话
    /**
     * Typed as a plain View, so any container layout can be passed.
     */
    private View recording_container; // 录音提示容器
    private TextView recording_hint; // 录音提示文字

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public TextView getTextView_say() {
        return textView_say;
    }

    public void setTextView_say(TextView textView_say) {
        this.textView_say = textView_say;
    }

    public View getRecording_container() {
        return recording_container;
    }

    public void setRecording_container(View recording_container) {
        this.recording_container = recording_container;
    }

    public TextView getRecording_hint() {
        return recording_hint;
    }

    public void setRecording_hint(TextView recording_hint) {
        this.recording_hint = recording_hint;
    }
}
