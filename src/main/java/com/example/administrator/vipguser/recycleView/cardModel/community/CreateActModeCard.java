/*
 * Card model for one entry in the choice of publishing mode. It holds the CreateActMode that the
 * entry stands for and names its layout.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.CreateActMode;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 发表方式（随笔/微言/笔记/文章）的一项（card_create_act_mode）。点击时 view 的 tag 是 CreateActMode，
 * 交给 getOnNormalButtonPressedListener()。
 */
public class CreateActModeCard extends ExtendedCard {
    /**
     * Null until setMode runs. It is stored by reference, so changes made to the mode object
     * elsewhere show here too.
     */
    private CreateActMode mode;

    public CreateActModeCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_create_act_mode;
    }

    public CreateActMode getMode() {
        return mode;
    }

    public void setMode(CreateActMode mode) {
        this.mode = mode;
    }
}
