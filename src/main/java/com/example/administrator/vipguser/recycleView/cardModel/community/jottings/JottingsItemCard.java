/*
 * Card model for one jottings post: the post bean, a detail flag, a removed flag and three
 * callbacks that the page supplies. The image listener uses NineGongImageCard's interface type, so
 * one handler object can serve both this card and its image cells. The other two interfaces let
 * the view ask the page to delete a comment or to drop this card. All references start null and
 * both flags start false until set.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.jottings;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.community.CommunityHuoDong;
import com.example.administrator.vipguser.beans.community.CommunityItemTalk;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 随心记（card_jottings_item），图片用九宫格显示。isDetails：显示在详情页；isDelete：已被删除。
 */
public class JottingsItemCard extends ExtendedCard {
    private CommunityHuoDong itemData;
    private NineGongImageCard.IimageItemListener imageItemListener;
    /**
     * Null until setDeleteCommentListener runs, so any caller must check it before use.
     */
    private IDeleteComment deleteCommentListener;
    private IRemoveCardListener removeCardListener;
    private boolean details;
    /**
     * Defaults to false and only marks the card; setIsDelete pairs with isDelete.
     */
    private boolean delete;

    public JottingsItemCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_jottings_item;
    }

    public CommunityHuoDong getItemData() {
        return itemData;
    }

    public void setItemData(CommunityHuoDong itemData) {
        this.itemData = itemData;
    }

    public NineGongImageCard.IimageItemListener getImageItemListener() {
        return imageItemListener;
    }

    public void setImageItemListener(NineGongImageCard.IimageItemListener imageItemListener) {
        this.imageItemListener = imageItemListener;
    }

    public IDeleteComment getDeleteCommentListener() {
        return deleteCommentListener;
    }

    public void setDeleteCommentListener(IDeleteComment deleteCommentListener) {
        this.deleteCommentListener = deleteCommentListener;
    }

    public IRemoveCardListener getRemoveCardListener() {
        return removeCardListener;
    }

    public void setRemoveCardListener(IRemoveCardListener removeCardListener) {
        this.removeCardListener = removeCardListener;
    }

    public boolean isDetails() {
        return details;
    }

    public void setIsDetails(boolean details) {
        this.details = details;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setIsDelete(boolean delete) {
        this.delete = delete;
    }

    /**
     * Gives the handler the comment bean, the owning card, the container layout and that comment's
     * own view. That is enough to remove the single view from its container without rebuilding the
     * whole card.
     */
    public interface IDeleteComment {
        void deleteComment(CommunityItemTalk dataHolder, JottingsItemCard card, LinearLayout layout, View commentView);
    }

    /**
     * Receives the card itself, so the page can find it in its list by identity and remove it.
     */
    public interface IRemoveCardListener {
        void removeCard(JottingsItemCard card);
    }
}
