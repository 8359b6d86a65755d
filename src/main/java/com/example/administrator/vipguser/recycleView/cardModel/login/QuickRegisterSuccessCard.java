/*
 * Card model for the quick-registration success screen. It stores one name string for the layout
 * and otherwise only picks the layout.
 */
package com.example.administrator.vipguser.recycleView.cardModel.login;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 快速注册成功（card_quick_register_success），name 是加入的团队名。
 */
public class QuickRegisterSuccessCard extends ExtendedCard {
    /**
     * Null until setName runs; it is shown as given, with no check here.
     */
    private String name;

    public QuickRegisterSuccessCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_quick_register_success;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
