/*
 * A RecyclerView that always carries a MaterialListAdapter and forwards card edits to it. All
 * three constructors call init after the super constructor, so a layout manager set from the XML
 * attributes is kept, and otherwise a vertical, non-reversed LinearLayoutManager is installed.
 * Every wrapper casts getAdapter(), so setting an adapter of another type makes them throw
 * ClassCastException.
 */
package com.example.administrator.vipguser.recycleView.controller;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.example.administrator.vipguser.recycleView.cardModel.Card;

import java.util.Collection;

/**
 * 显示卡片的列表。构造时装好 MaterialListAdapter；布局里没有用 app:layoutManager（及 app:spanCount）
 * 指定布局管理器时，默认是竖直的 LinearLayoutManager。增删卡片的方法会自己通知适配器。
 */
public class MaterialListView extends RecyclerView {

    public MaterialListView(Context context) {
        super(context);
        init(context);
    }

    public MaterialListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaterialListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }
        // Each view gets its own adapter, so there is no card list shared between lists.
        setAdapter(new MaterialListAdapter());
    }

    /**
     * Returns null if the adapter was set to null, and every wrapper then fails.
     */
    private MaterialListAdapter getMaterialListAdapter() {
        return (MaterialListAdapter) getAdapter();
    }

    public void add(Card card) {
        getMaterialListAdapter().add(card);
    }

    /**
     * 插入到指定下标（聊天加载更早的消息时用）。
     */
    public void add(int position, Card card) {
        getMaterialListAdapter().add(position, card);
    }

    public void addAll(Collection<? extends Card> cards) {
        getMaterialListAdapter().addAll(cards);
    }

    public void remove(Card card) {
        getMaterialListAdapter().remove(card);
    }

    public void clear() {
        getMaterialListAdapter().clear();
    }

    /**
     * 新出现的项是否播放淡入动画，默认 true。
     */
    public void setIsNeedAdapterAnim(boolean isNeedAdapterAnim) {
        getMaterialListAdapter().setIsNeedAdapterAnim(isNeedAdapterAnim);
    }

    /**
     * 嵌在另一个列表的卡片里时传 true：高度由外面算好，自己不参与嵌套滚动。
     */
    public void setTwoMaterialListView(boolean isTwoMaterialListView) {
        // Disabling nested scrolling keeps an inner list from passing scroll deltas to the outer
        // one.
        setNestedScrollingEnabled(!isTwoMaterialListView);
    }
}
