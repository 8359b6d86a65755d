package com.example.administrator.vipguser.recycleView.cardViewModel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.example.administrator.vipguser.recycleView.cardModel.Card;

/**
 * 卡片布局的根 view。MaterialListAdapter 按 card.getLayout() 填充布局后调用 build(card)；
 * view 会被复用，所以子类每次 build 都重新查找子 view、重新设置监听器。
 * build 之后若 isNeedScale() 为 true 且当前页面需要缩放，适配器按 720x1280 设计稿缩放整项（只做一次）。
 */
public class CardItemView<T extends Card> extends LinearLayout {
    private T mCard;
    private boolean needScale = true;

    public CardItemView(Context context) {
        super(context);
    }

    public CardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void build(T card) {
        this.mCard = card;
    }

    /**
     * 在 build 末尾传 false：尺寸已经按像素算好，适配器不要再缩放这一项。
     */
    public void setNeedScale(boolean needScale) {
        this.needScale = needScale;
    }

    public boolean isNeedScale() {
        return needScale;
    }
}
