/*
 * Footer of step two of the article editor. The add-paragraph button calls the card's addFreshUI
 * listener with the card. The say-to field is bound through a single TextBinder that writes each
 * edit into the card's article. The binder is created on the first build that has an article and
 * is rebound on later builds, because the view is recycled.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.Article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.ArticleBiJiAndWenZhang;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.EditAricleStep2FooterCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.cardViewModel.TextBinder;

/**
 * 文章编辑第二步的尾部："添加段落"交给卡片的 addFreshUI 监听器；"想说的话"直接写进文章。
 */
public class EditAricleStep2FooterCardView extends CardItemView<EditAricleStep2FooterCard> {
    /**
     * Created lazily and kept with the view, so the field never gets more than one watcher.
     */
    private TextBinder saytoBinder;

    public EditAricleStep2FooterCardView(Context context) {
        super(context);
    }

    public EditAricleStep2FooterCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditAricleStep2FooterCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(final EditAricleStep2FooterCard card) {
        super.build(card);
        View tv_add_part = findViewById(R.id.tv_add_part);
        EditText ed_sayto = (EditText) findViewById(R.id.ed_sayto);
        // Set before the article check, so the button still works for a card without an article.
        tv_add_part.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card.getOnAddFreshUIPressedListener() != null) {
                    card.getOnAddFreshUIPressedListener().onButtonPressedListener(v, card);
                }
            }
        });
        final ArticleBiJiAndWenZhang article = card.getArticleBiJiAndWenZhang();
        // Without an article there is nothing to write into, so the say-to field is neither loaded
        // nor rebound.
        if (article == null) {
            return;
        }
        if (saytoBinder == null) {
            saytoBinder = TextBinder.attach(ed_sayto);
        }
        // Loads the saved say-to text first, then sends later edits to this card's article only.
        saytoBinder.bind(article.getSayto(), new TextBinder.Target() {
            @Override
            public void onTextChanged(String text) {
                article.setSayto(text);
            }
        });
    }
}
