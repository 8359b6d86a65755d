/*
 * Text part of the short-post editor. The idea and say-to fields are bound through two TextBinders
 * kept with the view, and each edit is written straight into the card's ArticleWeiYan. A card
 * without one leaves both fields as they were.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.critical;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.ArticleWeiYan;
import com.example.administrator.vipguser.recycleView.cardModel.community.critical.CriticalItemHeadOrder2;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.cardViewModel.TextBinder;

/**
 * 微言编辑页的文字部分：想法和想说的话直接写进微言。
 */
public class CriticalItemHeadOrder2View extends CardItemView<CriticalItemHeadOrder2> {
    /**
     * Both binders are made together on the first build that has data, so checking ideaBinder
     * alone also covers saytoBinder.
     */
    private TextBinder ideaBinder;
    private TextBinder saytoBinder;

    public CriticalItemHeadOrder2View(Context context) {
        super(context);
    }

    public CriticalItemHeadOrder2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CriticalItemHeadOrder2View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(CriticalItemHeadOrder2 card) {
        super.build(card);
        EditText ed_idea = (EditText) findViewById(R.id.ed_idea);
        EditText ed_sayto = (EditText) findViewById(R.id.ed_sayto);
        final ArticleWeiYan weiYan = card.getArticleWeiYan();
        // Returns before binding, so nothing is loaded or written when there is no data object.
        if (weiYan == null) {
            return;
        }
        if (ideaBinder == null) {
            ideaBinder = TextBinder.attach(ed_idea);
            saytoBinder = TextBinder.attach(ed_sayto);
        }
        // bind shows the stored idea (empty for null) and then sends typing to setIdea on this
        // card's object, not on a card the view showed before.
        ideaBinder.bind(weiYan.getIdea(), new TextBinder.Target() {
            @Override
            public void onTextChanged(String text) {
                weiYan.setIdea(text);
            }
        });
        saytoBinder.bind(weiYan.getSayto(), new TextBinder.Target() {
            @Override
            public void onTextChanged(String text) {
                weiYan.setSayto(text);
            }
        });
    }
}
