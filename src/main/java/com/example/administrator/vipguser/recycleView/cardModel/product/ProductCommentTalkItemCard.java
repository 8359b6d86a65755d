/*
 * Card model for one comment on the product comment page: the comment bean and a flag for the last
 * entry.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.product.ProductTalk;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 商品评论页里的一条评论（card_product_comment_talk_item）；isLast 的那一条下面显示底栏。
 */
public class ProductCommentTalkItemCard extends ExtendedCard {
    private ProductTalk talk;
    /**
     * A stored flag, not worked out from position; the page must move it if comments are added
     * after the current last one.
     */
    private boolean last;

    public ProductCommentTalkItemCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_product_comment_talk_item;
    }

    public ProductTalk getTalk() {
        return talk;
    }

    public void setTalk(ProductTalk talk) {
        this.talk = talk;
    }

    public boolean isLast() {
        return last;
    }

    public void setIsLast(boolean last) {
        this.last = last;
    }
}
