/*
 * Card model for the image row at the top of the article and note editors. It holds the image list
 * being edited and puts a do-nothing delete listener in place as soon as it is constructed.
 * Because of that, a page can call the delete listener on every card it is about to discard
 * without a null check.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.Article;

import android.content.Context;
import android.view.View;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.EditImageList;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;
import com.example.administrator.vipguser.recycleView.cardModel.OnButtonPressListener;

/**
 * 文章/笔记编辑页顶部的图片行（card_article_head_order1）。点图片时把被点的 view（tag 为图片路径，"添加"格为空串）
 * 交给 getOnNormalButtonPressedListener()。页面重建列表前会调用 getOnDeleteFreshUIPressedListener()，所以它总有值。
 */
public class ArticleItemHeadOrder1 extends ExtendedCard {
    /**
     * Null until setImageList runs; it is stored by reference, so edits to the list made elsewhere
     * show up here.
     */
    private EditImageList imageList;

    public ArticleItemHeadOrder1(Context context) {
        super(context);
        // NO_OP is static final, so it is initialised when the class is initialised, before any
        // constructor runs. It is therefore already non-null here even though it is declared
        // further down, and one instance is shared by every card.
        setOnDeleteFreshUIPressedListener(NO_OP);
    }

    @Override
    public int getLayout() {
        return R.layout.card_article_head_order1;
    }

    public EditImageList getImageList() {
        return imageList;
    }

    public void setImageList(EditImageList imageList) {
        this.imageList = imageList;
    }

    /**
     * 页面清空列表、重建卡片前调用它。图片行每次 build 都会重新填充，所以这里什么也不用做。
     */
    private static final OnButtonPressListener NO_OP = new OnButtonPressListener() {
        // Ignores both the view and the card, so calling it has no effect.
        @Override
        public void onButtonPressedListener(View view, Card card) {
        }
    };
}
