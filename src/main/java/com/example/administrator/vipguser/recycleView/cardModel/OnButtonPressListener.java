package com.example.administrator.vipguser.recycleView.cardModel;

import android.view.View;

/**
 * 卡片上按钮/区域被点击时的回调。view 为被点击的子 view（数据放在它的 tag 里），card 为所在的卡片；
 * 有些调用方两者都传 null。
 */
public interface OnButtonPressListener {
    void onButtonPressedListener(View view, Card card);
}
