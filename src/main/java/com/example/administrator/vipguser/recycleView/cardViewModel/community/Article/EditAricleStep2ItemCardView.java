/*
 * Binds one paragraph card of an article editor. build shows the paragraph label from the card's
 * position, the paragraph's title and content, and either its picture or an add-picture control,
 * while two text watchers copy typed text back into the card's paragraph model. The watchers are
 * registered on the first build only and go through boundCard, so after a rebind they write into
 * the newly bound card. Taps on the add-image layout are passed with the card to its add-fresh-UI
 * listener.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.Article;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.EditAricleStep2ItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.facebook.drawee.view.SimpleDraweeView;

public class EditAricleStep2ItemCardView extends CardItemView<EditAricleStep2ItemCard> {
    private Context mContext;
    private TextView tv_duanluo_num;
    private EditText ed_samll_title;
    private EditText ed_content;
    private SimpleDraweeView iv_image;
    private SimpleDraweeView iv_image_add;
    private LinearLayout ll_add_image;
    // The card this view shows now: the one pair of watchers, added on the first build, writes to it.
    private EditAricleStep2ItemCard boundCard;
    public EditAricleStep2ItemCardView(Context context) {
        super(context);
        mContext = context;
    }

    public EditAricleStep2ItemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public EditAricleStep2ItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void build(final EditAricleStep2ItemCard card) {

        super.build(card);
        // False only on the first build; adding the watchers again on later builds would stack
        // them, so one keystroke would run the write once per build.
        boolean watched = boundCard != null;
        // Assigned before any setText below, because those calls fire the watchers, which must
        // already write into this card rather than the previous one.
        boundCard = card;

        //段落
        tv_duanluo_num = (TextView) findViewById(R.id.tv_duanluo_num);
        //小标题
        ed_samll_title = (EditText) findViewById(R.id.ed_samll_title);
        //文字
        ed_content = (EditText) findViewById(R.id.ed_content);
        //段落-图片
        iv_image = (SimpleDraweeView) findViewById(R.id.iv_image);
        //添加-图片
        iv_image_add = (SimpleDraweeView) findViewById(R.id.iv_image_add);
        //添加的图片布局
        ll_add_image = (LinearLayout) findViewById(R.id.ll_add_image);

        if (!watched) ed_samll_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                AbLogUtil.e("beforeTextChanged", s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes happen only when the label holds the bound card's 1-based number, e.g.
                // position 2 gives a label ending in "3", which contains "3"; build sets the label
                // before filling the fields, so this also holds while binding.
                if(tv_duanluo_num.getText().toString().contains(""+(boundCard.getPosition()+1)))
                {
                AbLogUtil.e("onTextChanged", s.toString());
                AbLogUtil.e("card.getPartDuangLuo().getPositon()", ""+boundCard.getPartDuangLuo().getPositon());
                    // Empty text is written only over a stored title, so clearing the field clears
                    // the title in the model and an empty field leaves a missing one missing.
                    if (!TextUtils.isEmpty(s.toString()) || !TextUtils.isEmpty(boundCard.getPartDuangLuo().getTitleDuangLuo())) {
                        String title = s.toString();
                        AbLogUtil.e("afterTextChanged", title);
                        boundCard.getPartDuangLuo().setTitleDuangLuo(title);
                        // Any title edit written here turns editing off on the card.
                        boundCard.setCanEdit(false);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ed_samll_title.clearFocus();
        if (!watched) ed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(tv_duanluo_num.getText().toString().contains(""+(boundCard.getPosition()+1)))
                {
                    // As with the title, empty text only overwrites stored content, and each write
                    // sets canEdit to false.
                    if (!TextUtils.isEmpty(s.toString()) || !TextUtils.isEmpty(boundCard.getPartDuangLuo().getContentDuangLuo())) {
                        String content = s.toString();
                        AbLogUtil.e("card.getPartDuangLuo().getPositon()", ""+boundCard.getPartDuangLuo().getPositon());
                        AbLogUtil.e("afterTextChanged", s.toString());
                        boundCard.getPartDuangLuo().setContentDuangLuo(content);
                        boundCard.setCanEdit(false);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ed_content.clearFocus();

        // The listener is replaced on every build and captures the card parameter, not boundCard,
        // so a tap reports the card from the latest build.
        ll_add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card.getOnAddFreshUIPressedListener().onButtonPressedListener(ll_add_image,card);
            }
        });


        tv_duanluo_num.setText("段落"+(card.getPosition()+1));
        // These setText calls run the watchers; since the label already matches, a card with a
        // non-empty title or content gets that same text written back and editing turned off just
        // by being bound.
        ed_content.setText(card.getPartDuangLuo().getContentDuangLuo());
        if(tv_duanluo_num.getText().toString().contains(""+(card.getPosition()+1)))
        {
            AbLogUtil.e("partDuangLuo!=null", card.getPartDuangLuo().getTitleDuangLuo()+"--"+ card.getPartDuangLuo().getContentDuangLuo());
            ed_samll_title.setText(card.getPartDuangLuo().getTitleDuangLuo());
            ed_content.setText(card.getPartDuangLuo().getContentDuangLuo());
            tv_duanluo_num.setText("段落" + (card.getPosition() + 1));

        }else {
            ed_samll_title.setText("");
            ed_content.setText("");
            tv_duanluo_num.setText("");
        }
        // The picture shows only when a photo model exists with a non-empty attach URL; otherwise
        // the add-picture icon takes its place, so exactly one of the two is visible.
        if(card.getPartDuangLuo().getChaTuPhotoModel()!=null&&!TextUtils.isEmpty(card.getPartDuangLuo().getChaTuPhotoModel().getAttachUrl()))
        {
            AppConfig.displayImageHttpOrFile(card.getPartDuangLuo().getChaTuPhotoModel().getAttachUrl(),iv_image);
            iv_image.setVisibility(View.VISIBLE);
            iv_image_add.setVisibility(View.GONE);
        }else {
            iv_image.setVisibility(View.GONE);
            iv_image_add.setVisibility(View.VISIBLE);
        }
    }
}
