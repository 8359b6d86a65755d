/*
 * One publishing-mode entry. It shows the mode's name and stores the mode itself as this view's
 * tag. On a tap it passes this view and the card to the card's normal listener, which can read the
 * mode back from the tag.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.community.CreateActModeCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

/**
 * 发表方式的一项：显示名字，点击时本 view 的 tag 是卡片的 CreateActMode，交给卡片的 normal 监听器。
 */
public class CreateActModeCardView extends CardItemView<CreateActModeCard> {

    public CreateActModeCardView(Context context) {
        super(context);
    }

    public CreateActModeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateActModeCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(final CreateActModeCard card) {
        super.build(card);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        // A null mode shows an empty name; otherwise getName's result is shown as it is.
        tv_name.setText(card.getMode() == null ? "" : card.getMode().getName());
        // Reset on every build, so a recycled view carries the current card's mode, or null.
        setTag(card.getMode());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time; with no listener a tap does nothing.
                if (card.getOnNormalButtonPressedListener() != null) {
                    card.getOnNormalButtonPressedListener().onButtonPressedListener(v, card);
                }
            }
        });
    }
}
