/*
 * Card model for the quick-registration form for a shopkeeper. It holds the inviter's name and
 * numeric id for the layout and the page to read.
 */
package com.example.administrator.vipguser.recycleView.cardModel.login;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 快速注册掌柜（card_quick_register_zhanggui），name/superId 是邀请人的名字和 id。
 */
public class QuickRegisterZhangguiCard extends ExtendedCard {
    private String name;
    /**
     * Defaults to 0 until setSuperId runs. It is an int, unlike the String ids that other cards
     * keep.
     */
    private int superId;

    public QuickRegisterZhangguiCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_quick_register_zhanggui;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSuperId() {
        return superId;
    }

    public void setSuperId(int superId) {
        this.superId = superId;
    }
}
