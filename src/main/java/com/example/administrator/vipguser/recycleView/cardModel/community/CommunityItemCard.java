/*
 * Card model for one community post in a feed or on a detail page, holding the post bean and two
 * flags. Both flags start false, so a new card is a feed item that has not been removed.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.community.CommunityHuoDong;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 社区动态（card_community_item）。isDetails：显示在详情页；isDelete：已被删除，页面收到它后从列表移除。
 */
public class CommunityItemCard extends ExtendedCard {
    private CommunityHuoDong communityHuoDong;
    private boolean details;
    /**
     * Setting this does nothing by itself; the card stays where it is until the page acts on the
     * flag.
     */
    private boolean delete;

    public CommunityItemCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_community_item;
    }

    public CommunityHuoDong getCommunityHuoDong() {
        return communityHuoDong;
    }

    public void setCommunityHuoDong(CommunityHuoDong communityHuoDong) {
        this.communityHuoDong = communityHuoDong;
    }

    public boolean isDetails() {
        return details;
    }

    /**
     * The setters carry an Is prefix while the getters are isDetails and isDelete, so setIsDetails
     * pairs with isDetails.
     */
    public void setIsDetails(boolean details) {
        this.details = details;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setIsDelete(boolean delete) {
        this.delete = delete;
    }
}
