/*
 * Adds a fifth optional callback, for a left-hand button, on top of what the base card holds.
 */
package com.example.administrator.vipguser.recycleView.cardModel;

import android.content.Context;

/**
 * 带左按钮监听器的卡片。
 */
public abstract class ExtendedCard extends SimpleCard {
    /**
     * Null until it is set.
     */
    private OnButtonPressListener onLeftButtonPressedListener;

    public ExtendedCard(Context context) {
        super(context);
    }

    public OnButtonPressListener getOnLeftButtonPressedListener() {
        return onLeftButtonPressedListener;
    }

    public void setOnLeftButtonPressedListener(OnButtonPressListener onLeftButtonPressedListener) {
        this.onLeftButtonPressedListener = onLeftButtonPressedListener;
    }
}
