/*
 * Card model for one paragraph in the second article-editing step: the paragraph bean, its index
 * and an edit flag. The index is a plain stored number, so a page that inserts or removes
 * paragraphs has to renumber the cards itself.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.Article;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.PartDuangLuo;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 文章的一个段落（card_edit_article_step2_item）。position 从 0 开始；点插图调用 getOnAddFreshUIPressedListener()。
 */
public class EditAricleStep2ItemCard extends ExtendedCard {
    private PartDuangLuo partDuangLuo;
    /**
     * Defaults to 0, so a card whose position was never set reads as the first paragraph.
     */
    private int position;
    /**
     * True by default; a page must call setCanEdit(false) to lock the paragraph.
     */
    private boolean canEdit = true;

    public EditAricleStep2ItemCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_edit_article_step2_item;
    }

    public PartDuangLuo getPartDuangLuo() {
        return partDuangLuo;
    }

    public void setPartDuangLuo(PartDuangLuo partDuangLuo) {
        this.partDuangLuo = partDuangLuo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }
}
