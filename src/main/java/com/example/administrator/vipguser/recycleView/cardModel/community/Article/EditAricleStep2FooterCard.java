/*
 * Card model for the footer of the second article-editing step. It stores the article bean and
 * names its layout. The add-paragraph click goes through a listener inherited from ExtendedCard,
 * not through any field here.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.Article;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.ArticleBiJiAndWenZhang;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 文章编辑第二步的尾部（card_edit_article_step2_footer）：想说的话和"添加段落"。
 * 点"添加段落"调用 getOnAddFreshUIPressedListener()。
 */
public class EditAricleStep2FooterCard extends ExtendedCard {
    /**
     * The same bean type as the header card holds, so a page can give both cards one object. Null
     * until the setter runs.
     */
    private ArticleBiJiAndWenZhang articleBiJiAndWenZhang;

    public EditAricleStep2FooterCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_edit_article_step2_footer;
    }

    public ArticleBiJiAndWenZhang getArticleBiJiAndWenZhang() {
        return articleBiJiAndWenZhang;
    }

    public void setArticleBiJiAndWenZhang(ArticleBiJiAndWenZhang articleBiJiAndWenZhang) {
        this.articleBiJiAndWenZhang = articleBiJiAndWenZhang;
    }
}
