/*
 * Login card with no data: it only supplies its layout.
 */
package com.example.administrator.vipguser.recycleView.cardModel.login;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 登录（card_login_main），没有数据。
 */
public class LoginMainCard extends ExtendedCard {
    public LoginMainCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_login_main;
    }
}
