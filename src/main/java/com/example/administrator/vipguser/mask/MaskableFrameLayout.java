/*
 * A FrameLayout with no behaviour of its own; its three constructors pass straight through, and
 * layout inflation uses the two-argument one.
 */
package com.example.administrator.vipguser.mask;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 聊天图片 / 视频气泡的容器（布局中包住图片，遮罩图由同一卡片里的 imageView_mask 显示）。
 */
public class MaskableFrameLayout extends FrameLayout {

    public MaskableFrameLayout(Context context) {
        super(context);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
