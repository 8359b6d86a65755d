/*
 * Card with no fields of its own for the account center. Everything it shows comes from its layout
 * and from the listener the page sets in the slot inherited from ExtendedCard.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 账户中心（card_account_center）。点头像时调用 getOnNormalButtonPressedListener()，页面必须设置它。
 */
public class AccountCenterCard extends ExtendedCard {
    public AccountCenterCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_account_center;
    }
}
