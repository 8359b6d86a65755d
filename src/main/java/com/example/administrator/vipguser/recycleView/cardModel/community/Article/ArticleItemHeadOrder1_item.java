/*
 * One cell of the article image row. Its image field is public and read and written directly, with
 * no accessors, and it stays null until the page assigns it.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.Article;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.EditImage;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * ArticleItemHeadOrder1 图片行里的一格（card_article_head_order1_item），image 的路径为空时是"添加"格。
 */
public class ArticleItemHeadOrder1_item extends ExtendedCard {
    public EditImage image;

    public ArticleItemHeadOrder1_item(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_article_head_order1_item;
    }
}
