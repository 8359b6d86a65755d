/*
 * Card model for one shipping address entry, holding the AddressItem that the layout shows.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.account.AddressItem;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 收货地址（card_address_manage）。删除时调用 getOnDeleteFreshUIPressedListener()，页面必须设置它。
 */
public class AddressManageCard extends ExtendedCard {
    /**
     * Null until setInfo runs; it is the same AddressItem type the order form card holds.
     */
    private AddressItem info;

    public AddressManageCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_address_manage;
    }

    public AddressItem getInfo() {
        return info;
    }

    public void setInfo(AddressItem info) {
        this.info = info;
    }
}
