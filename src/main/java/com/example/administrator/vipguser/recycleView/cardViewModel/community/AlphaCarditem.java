/*
 * Shows a spacer card: build sizes its only view, view_alpha, to the card's item height and turns
 * scaling off through setNeedScale(false).
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.community.AlphaCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

public class AlphaCarditem extends CardItemView<AlphaCard>{
    private Context mContext;

    public AlphaCarditem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;

    }

    public AlphaCarditem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public AlphaCarditem(Context context) {
        super(context);
        this.mContext = context;
    }

    @SuppressLint("NewApi")
    @Override
    public void build(AlphaCard card) {
        super.build(card);
        View view=findViewById(R.id.view_alpha);
        // The height is written straight into the view's LayoutParams, which Android measures in
        // pixels, so getItemHeight() is taken as a pixel value.
        view.getLayoutParams().height=card.getItemHeight();
        setNeedScale(false);
    }
}
