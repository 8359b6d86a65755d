/*
 * Step two of the note editor. It binds the title, content and say-to fields to the card's note
 * through three TextBinders kept with the view, and shows the illustration. A tap on the
 * illustration goes to the card's left listener along with the card. The click listener is set on
 * every build, while the text fields are bound only when the card has a note.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.Article;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.ArticleBiJiAndWenZhang;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.EditNotesStep2Card;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.cardViewModel.TextBinder;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 笔记编辑第二步：标题、正文、想说的话直接写进笔记；点插图交给卡片的 left 监听器（选图）。
 */
public class EditNotesStep2CardView extends CardItemView<EditNotesStep2Card> {
    /**
     * The three binders are created together on the first build that has a note and are reused
     * afterwards, giving one watcher per field.
     */
    private TextBinder titleBinder;
    private TextBinder contentBinder;
    private TextBinder saytoBinder;

    public EditNotesStep2CardView(Context context) {
        super(context);
    }

    public EditNotesStep2CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditNotesStep2CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(final EditNotesStep2Card card) {
        super.build(card);
        EditText ed_title = (EditText) findViewById(R.id.ed_title);
        EditText ed_content = (EditText) findViewById(R.id.ed_content);
        EditText ed_sayto = (EditText) findViewById(R.id.ed_sayto);
        SimpleDraweeView iv_chatu = (SimpleDraweeView) findViewById(R.id.iv_chatu);

        // Set before the note check so the illustration can be tapped even when the card has no
        // note; the listener is looked up at tap time.
        iv_chatu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card.getOnLeftButtonPressedListener() != null) {
                    card.getOnLeftButtonPressedListener().onButtonPressedListener(v, card);
                }
            }
        });
        final ArticleBiJiAndWenZhang article = card.getArticleBiJi();
        if (article == null) {
            return;
        }
        // Only a non-empty URL is loaded; otherwise the image view is left as it is.
        String chaTu = article.getChaTuUrl().getAttachUrl();
        if (!TextUtils.isEmpty(chaTu)) {
            AppConfig.displayImageHttpOrFile(chaTu, iv_chatu);
        }
        // Checking titleBinder alone is enough, because all three binders are created in this same
        // block.
        if (titleBinder == null) {
            titleBinder = TextBinder.attach(ed_title);
            contentBinder = TextBinder.attach(ed_content);
            saytoBinder = TextBinder.attach(ed_sayto);
        }
        // Each bind loads the stored value first and then directs typing to the matching setter of
        // this card's note.
        titleBinder.bind(article.getTitle(), new TextBinder.Target() {
            @Override
            public void onTextChanged(String text) {
                article.setTitle(text);
            }
        });
        contentBinder.bind(article.getContent(), new TextBinder.Target() {
            @Override
            public void onTextChanged(String text) {
                article.setContent(text);
            }
        });
        saytoBinder.bind(article.getSayto(), new TextBinder.Target() {
            @Override
            public void onTextChanged(String text) {
                article.setSayto(text);
            }
        });
    }
}
