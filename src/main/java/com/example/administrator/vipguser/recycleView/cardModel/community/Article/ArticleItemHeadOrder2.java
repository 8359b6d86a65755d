/*
 * Card model for the layout-and-music row of the article and note editors. It carries the article
 * bean being edited and a separate type string, and adds no behaviour beyond choosing its layout.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.Article;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.ArticleBiJiAndWenZhang;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 文章/笔记编辑页的版式和背景音乐行（card_article_head_order2）。点音乐时调用 getOnNormalButtonPressedListener()。
 */
public class ArticleItemHeadOrder2 extends ExtendedCard {
    private ArticleBiJiAndWenZhang articleBiJi;
    /**
     * Stored exactly as passed, with no check and no default, so it is null until setArticleType
     * runs. It is independent of the bean's own contents.
     */
    private String articleType;

    public ArticleItemHeadOrder2(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_article_head_order2;
    }

    public ArticleBiJiAndWenZhang getArticleBiJi() {
        return articleBiJi;
    }

    public void setArticleBiJi(ArticleBiJiAndWenZhang articleBiJi) {
        this.articleBiJi = articleBiJi;
    }

    public String getArticleType() {
        return articleType;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }
}
