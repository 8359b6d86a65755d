/*
 * Shows the article type and the chosen background music in the article/note editor. A tap on the
 * music row is handed to the card's normal listener together with the card. Null fields are shown
 * as empty text or as the add-music prompt.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.Article;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.ArticleItemHeadOrder2;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

/**
 * 文章/笔记编辑页的版式和背景音乐：点音乐一行时把它交给卡片的 normal 监听器（去选音乐）。
 */
public class ArticleItemHeadOrder2View extends CardItemView<ArticleItemHeadOrder2> {

    public ArticleItemHeadOrder2View(Context context) {
        super(context);
    }

    public ArticleItemHeadOrder2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleItemHeadOrder2View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(final ArticleItemHeadOrder2 card) {
        super.build(card);
        TextView tv_article_type = (TextView) findViewById(R.id.tv_article_type);
        TextView tv_music_name = (TextView) findViewById(R.id.tv_music_name);
        View ll_music = findViewById(R.id.ll_music);

        // A null type becomes an empty string, so a recycled view does not keep the previous
        // card's text.
        tv_article_type.setText(card.getArticleType() == null ? "" : card.getArticleType());
        // The music name is null when the card has no article/note object.
        String musicName = card.getArticleBiJi() == null ? null : card.getArticleBiJi().getMusicName();
        // Null and empty names both show the add-music prompt.
        tv_music_name.setText(TextUtils.isEmpty(musicName) ? "添加背景音乐" : musicName);
        ll_music.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at tap time, so one set on the card after build still
                // receives the tap; with no listener the tap does nothing.
                if (card.getOnNormalButtonPressedListener() != null) {
                    card.getOnNormalButtonPressedListener().onButtonPressedListener(v, card);
                }
            }
        });
    }
}
