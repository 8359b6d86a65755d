/*
 * Card model for one entry of a comment list: the comment bean and a flag for the final entry.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.community.CommunityItemTalk;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 评论列表的一项（card_talk_list_item）。isLast 的那一项显示"历史"入口，点击调用 getOnAddFreshUIPressedListener()。
 */
public class TalkListItemCard extends ExtendedCard {
    private CommunityItemTalk talk;
    /**
     * Defaults to false and is not worked out from list position. If the list grows, the page must
     * clear the flag on the old last card and set it on the new one.
     */
    private boolean last;

    public TalkListItemCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_talk_list_item;
    }

    public CommunityItemTalk getTalk() {
        return talk;
    }

    public void setTalk(CommunityItemTalk talk) {
        this.talk = talk;
    }

    public boolean isLast() {
        return last;
    }

    public void setIsLast(boolean last) {
        this.last = last;
    }
}
