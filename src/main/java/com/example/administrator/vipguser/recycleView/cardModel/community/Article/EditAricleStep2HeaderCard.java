/*
 * Card model for the header of the second article-editing step, holding the article bean whose
 * cover and title the layout shows. It has no listener of its own.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.Article;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.ArticleBiJiAndWenZhang;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 文章编辑第二步的头部（card_edit_article_step2_header）：封面和标题。
 */
public class EditAricleStep2HeaderCard extends ExtendedCard {
    /**
     * Null until setArticleBiJiAndWenZhang is called; the reference is stored as given.
     */
    private ArticleBiJiAndWenZhang articleBiJiAndWenZhang;

    public EditAricleStep2HeaderCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_edit_article_step2_header;
    }

    public ArticleBiJiAndWenZhang getArticleBiJiAndWenZhang() {
        return articleBiJiAndWenZhang;
    }

    public void setArticleBiJiAndWenZhang(ArticleBiJiAndWenZhang articleBiJiAndWenZhang) {
        this.articleBiJiAndWenZhang = articleBiJiAndWenZhang;
    }
}
