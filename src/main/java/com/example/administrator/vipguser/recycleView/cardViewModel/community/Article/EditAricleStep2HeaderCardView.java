/*
 * Header of step two of the article editor. It shows the first title image as the cover and binds
 * the title field to the card's article through a single TextBinder kept with the view. Nothing is
 * loaded when the card has no article.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.Article;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.ArticleBiJiAndWenZhang;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.EditAricleStep2HeaderCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.cardViewModel.TextBinder;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 文章编辑第二步的头部：显示第一张标题图，标题输入直接写进文章。
 */
public class EditAricleStep2HeaderCardView extends CardItemView<EditAricleStep2HeaderCard> {
    /**
     * Attached on the first build that has an article and reused afterwards, so the title field
     * has one watcher however often the view is recycled.
     */
    private TextBinder titleBinder;

    public EditAricleStep2HeaderCardView(Context context) {
        super(context);
    }

    public EditAricleStep2HeaderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditAricleStep2HeaderCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(EditAricleStep2HeaderCard card) {
        super.build(card);
        SimpleDraweeView iv_cover = (SimpleDraweeView) findViewById(R.id.iv_cover);
        EditText ed_title = (EditText) findViewById(R.id.ed_title);
        final ArticleBiJiAndWenZhang article = card.getArticleBiJiAndWenZhang();
        if (article == null) {
            return;
        }
        // Only the first title image is shown; with an empty list the cover is not loaded.
        if (article.getTitleImgList().size() > 0) {
            AppConfig.displayImageHttpOrFile(article.getTitleImgList().get(0).getAttachUrl(), iv_cover);
        }
        if (titleBinder == null) {
            titleBinder = TextBinder.attach(ed_title);
        }
        // Shows the stored title, then routes later typing into this card's article through
        // setTitle.
        titleBinder.bind(article.getTitle(), new TextBinder.Target() {
            @Override
            public void onTextChanged(String text) {
                article.setTitle(text);
            }
        });
    }
}
