/*
 * Model for one entry in the commercial bank right-hand list, shown with
 * card_g_world_commercial_bank_right_list_item. It holds a CommercialBankDataBean, a fromPage
 * string and a click2showH5 flag. Both references start as null, while the flag starts as true.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.product.CommercialBankDataBean;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class GWorldCommercialBankRightListCard extends ExtendedCard {
    private CommercialBankDataBean itemData;
    /**
     * Stored as given, with no check against any fixed set of page values.
     */
    private String fromPage;

    /**
     * Unlike the other boolean fields in these cards, this one defaults to true, so a card behaves
     * as enabled unless setClick2showH5(false) is called.
     */
    private boolean click2showH5 = true;

    public GWorldCommercialBankRightListCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_g_world_commercial_bank_right_list_item;
    }

    public CommercialBankDataBean getItemData() {
        return itemData;
    }

    public void setItemData(CommercialBankDataBean itemData) {
        this.itemData = itemData;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public boolean isClick2showH5() {
        return click2showH5;
    }

    public void setClick2showH5(boolean click2showH5) {
        this.click2showH5 = click2showH5;
    }
}
