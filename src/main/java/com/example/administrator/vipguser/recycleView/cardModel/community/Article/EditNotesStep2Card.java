/*
 * Card model for the second step of note editing. One article bean carries every field that step
 * shows, so this card is its only data holder.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.Article;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.ArticleBiJiAndWenZhang;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 笔记编辑第二步（card_edit_notes_step2）：标题、正文、插图、想说的话。点插图调用 getOnLeftButtonPressedListener()。
 */
public class EditNotesStep2Card extends ExtendedCard {
    /**
     * Null until setArticleBiJi runs; it is the same bean type the article editor cards use.
     */
    private ArticleBiJiAndWenZhang articleBiJi;

    public EditNotesStep2Card(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_edit_notes_step2;
    }

    public ArticleBiJiAndWenZhang getArticleBiJi() {
        return articleBiJi;
    }

    public void setArticleBiJi(ArticleBiJiAndWenZhang articleBiJi) {
        this.articleBiJi = articleBiJi;
    }
}
