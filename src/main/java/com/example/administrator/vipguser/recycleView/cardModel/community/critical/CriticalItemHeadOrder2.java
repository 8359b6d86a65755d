/*
 * Card model for the text part of the short-post editor, holding the ArticleWeiYan bean whose text
 * fields the layout shows.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.critical;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.ArticleWeiYan;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 微言编辑页的文字部分（card_critical_head_order2）：想法和想说的话。
 */
public class CriticalItemHeadOrder2 extends ExtendedCard {
    /**
     * Null until setArticleWeiYan runs. It is a different bean type from the one the article
     * editor cards hold.
     */
    private ArticleWeiYan articleWeiYan;

    public CriticalItemHeadOrder2(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_critical_head_order2;
    }

    public ArticleWeiYan getArticleWeiYan() {
        return articleWeiYan;
    }

    public void setArticleWeiYan(ArticleWeiYan articleWeiYan) {
        this.articleWeiYan = articleWeiYan;
    }
}
