/*
 * The base data holder for a list item. It stores an optional id and four optional click
 * callbacks, and each concrete card names its layout through getLayout, which the adapter also
 * uses as the view type. Cards hold no views, so the item view reads the listeners from the card
 * when it binds.
 */
package com.example.administrator.vipguser.recycleView.cardModel;

import android.content.Context;

/**
 * 所有卡片的根类。卡片只保存数据和监听器，getLayout() 给出显示它的布局（根节点是对应的 CardItemView），
 * MaterialListAdapter 用它作为 view type。
 */
public abstract class Card {
    private final Context mContext;
    /** 可为空：聊天里是消息时间，图片列表里是图片路径 */
    private String id;

    /**
     * Each of the four listener slots is null until it is set; callers check for null before
     * invoking.
     */
    private OnButtonPressListener onNormalButtonPressedListener;
    private OnButtonPressListener onAddFreshUIPressedListener;
    private OnButtonPressListener onDeleteFreshUIPressedListener;
    private OnButtonPressListener onGoTOHtml5PressedListener;

    public Card(Context context) {
        this.mContext = context;
    }

    /**
     * Must return a value that differs for each card class, because the adapter uses it as the
     * view type. Two classes sharing a layout would share recycled views.
     */
    public abstract int getLayout();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public OnButtonPressListener getOnNormalButtonPressedListener() {
        return onNormalButtonPressedListener;
    }

    public void setOnNormalButtonPressedListener(OnButtonPressListener onNormalButtonPressedListener) {
        this.onNormalButtonPressedListener = onNormalButtonPressedListener;
    }

    public OnButtonPressListener getOnAddFreshUIPressedListener() {
        return onAddFreshUIPressedListener;
    }

    public void setOnAddFreshUIPressedListener(OnButtonPressListener onAddFreshUIPressedListener) {
        this.onAddFreshUIPressedListener = onAddFreshUIPressedListener;
    }

    public OnButtonPressListener getOnDeleteFreshUIPressedListener() {
        return onDeleteFreshUIPressedListener;
    }

    public void setOnDeleteFreshUIPressedListener(OnButtonPressListener onDeleteFreshUIPressedListener) {
        this.onDeleteFreshUIPressedListener = onDeleteFreshUIPressedListener;
    }

    public OnButtonPressListener getOnGoTOHtml5PressedListener() {
        return onGoTOHtml5PressedListener;
    }

    public void setOnGoTOHtml5PressedListener(OnButtonPressListener onGoTOHtml5PressedListener) {
        this.onGoTOHtml5PressedListener = onGoTOHtml5PressedListener;
    }
}
