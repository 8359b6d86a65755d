/*
 * Adapts a list of Card objects to a RecyclerView, using each card's layout resource as its view
 * type. onCreateViewHolder inflates that layout, and onBindViewHolder casts the root to
 * CardItemView and calls build(card). After build, a view may be rescaled once per instance when
 * the static isNeedSacleItem flag is on. A position past the highest one animated so far gets a
 * 300 ms fade-in. The add, remove and clear methods change mCardList and send the matching notify
 * call; getAllList hands out the same list, so outside edits need their own notify.
 */
package com.example.administrator.vipguser.recycleView.controller;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * MaterialListView 的适配器。view type 就是 card.getLayout()：按它填充布局（根节点是 CardItemView 的子类），
 * 绑定时调用 build(card)。
 */
public class MaterialListAdapter extends RecyclerView.Adapter<MaterialListAdapter.ViewHolder> {

    /**
     * 当前前台页面是否按 720x1280 设计稿缩放列表项（GBaseActivity 每次 resume 时写入）。
     */
    public static boolean isNeedSacleItem = false;

    /** 被打上这个 tag 的 view（连同子 view）不参与缩放 */
    private static final String TAG_NOT_SCALE = "NotScale";

    /**
     * Adapter position i is index i of this list, and every mutator below keeps the notify calls
     * in step with it.
     */
    private final List<Card> mCardList = new ArrayList<Card>();
    /** 已经缩放过的项，view 会被复用，同一个实例只缩放一次 */
    private final Set<View> mScaledViews = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    /**
     * When false no item fades in, but lastAnimatedPosition is left as it is.
     */
    private boolean isNeedAdapterAnim = true;
    /**
     * Highest position that has already faded in. It starts at -1 so position 0 animates, and only
     * clear() resets it. After binding 0..5, scrolling back to 3 does not animate, and neither
     * does a card inserted at 2.
     */
    private int lastAnimatedPosition = -1;

    /**
     * A bare holder: all binding works through itemView cast to CardItemView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Because the view type is the layout id, RecyclerView reuses a view only for a card with
        // the same layout, which keeps the cast in onBindViewHolder consistent.
        return mCardList.get(position).getLayout();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives layout params of the parent's type;
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolder(view);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Card card = mCardList.get(position);
        // Throws ClassCastException if the card's layout root is not a CardItemView.
        CardItemView itemView = (CardItemView) holder.itemView;
        itemView.build(card);
        // 缩放要放在 build 之后：build 里按像素设置好的 view 会自己打上 "NotScale"
        if (isNeedSacleItem && itemView.isNeedScale() && !mScaledViews.contains(itemView)) {
            // The view is recorded before scaling, so a recycled holder bound again skips this
            // block and the sizes are not scaled a second time. Entries are held weakly and
            // disappear once the view is garbage collected.
            mScaledViews.add(itemView);
            scaleView(itemView.getContext(), itemView);
        }
        // Only positions beyond the highest animated one fade in, so scrolling back up shows items
        // without animation.
        if (isNeedAdapterAnim && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(300);
            itemView.startAnimation(animation);
        }
    }

    @Override
    public int getItemCount() {
        return mCardList.size();
    }

    /**
     * 按 720x1280 设计稿缩放一个 view 及其子 view：宽高、外边距、内边距、字号。
     * 带 "NotScale" tag 的 view 整棵跳过；嵌套列表只缩放自身，它的项由它自己的适配器处理。
     */
    private void scaleView(Context context, View view) {
        // Compared with equals against getTag(), so a tag that is not this string never stops
        // scaling.
        if (TAG_NOT_SCALE.equals(view.getTag())) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            // Only real pixel sizes are scaled: MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 stay as
            // they are.
            if (params.width > 0) {
                params.width = AbViewUtil.scaleValue(context, params.width);
            }
            if (params.height > 0) {
                params.height = AbViewUtil.scaleValue(context, params.height);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
                // Margins are scaled without a sign check.
                mp.leftMargin = AbViewUtil.scaleValue(context, mp.leftMargin);
                mp.topMargin = AbViewUtil.scaleValue(context, mp.topMargin);
                mp.rightMargin = AbViewUtil.scaleValue(context, mp.rightMargin);
                mp.bottomMargin = AbViewUtil.scaleValue(context, mp.bottomMargin);
            }
            // Setting the params again makes the view lay out with the changed values.
            view.setLayoutParams(params);
        }
        view.setPadding(AbViewUtil.scaleValue(context, view.getPaddingLeft()),
                AbViewUtil.scaleValue(context, view.getPaddingTop()),
                AbViewUtil.scaleValue(context, view.getPaddingRight()),
                AbViewUtil.scaleValue(context, view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize() is already in pixels, so the new size is set in PX to avoid a second
            // density conversion.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    AbViewUtil.scaleTextValue(context, textView.getTextSize()));
        }
        // Recursion covers every child of a plain ViewGroup but stops at a nested RecyclerView.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleView(context, group.getChildAt(i));
            }
        }
    }

    /**
     * 返回实际保存卡片的列表；直接修改它之后调用方要自己 notify。
     */
    public List<Card> getAllList() {
        return mCardList;
    }

    public void add(Card card) {
        mCardList.add(card);
        // The new card sits at the old size, which is the new size minus 1.
        notifyItemInserted(mCardList.size() - 1);
    }

    public void add(int position, Card card) {
        mCardList.add(position, card);
        notifyItemInserted(position);
    }

    public void addAll(Collection<? extends Card> cards) {
        int start = mCardList.size();
        mCardList.addAll(cards);
        // The range starts at the old size; an empty collection notifies a count of 0.
        notifyItemRangeInserted(start, cards.size());
    }

    public void remove(Card card) {
        // indexOf uses equals, so the first equal card is removed; a card not in the list changes
        // nothing.
        int position = mCardList.indexOf(card);
        if (position >= 0) {
            mCardList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        mCardList.clear();
        // Resetting lets items fade in again once new cards are added after clearing.
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void setIsNeedAdapterAnim(boolean isNeedAdapterAnim) {
        this.isNeedAdapterAnim = isNeedAdapterAnim;
    }
}
