/*
 * Model for one selectable entry in the commercial bank left-hand list, shown with
 * card_g_world_commercial_bank_left_list_item. It holds a CommercialBankIndustryCodeBean, a
 * checked flag and a click callback. The callback is handed the card itself, so the handler can
 * read getItemData() and change setChecked() on the card that was tapped.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class GWorldCommercialBankLeftListCard extends ExtendedCard {
    /**
     * Defaults to false, so a new card starts unchecked until setChecked(true) runs.
     */
    private boolean isChecked;
    /**
     * CommercialBankIndustryCodeBean is not imported, so by Java rules it resolves to a type in
     * this same product package.
     */
    private CommercialBankIndustryCodeBean itemData;
    /**
     * Null until set, so calling code must check it before invoking onCardItemClick.
     */
    private IonCardItemClick itemClickListener;

    public GWorldCommercialBankLeftListCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_g_world_commercial_bank_left_list_item;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public IonCardItemClick getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(IonCardItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public CommercialBankIndustryCodeBean getItemData() {
        return itemData;
    }

    public void setItemData(CommercialBankIndustryCodeBean itemData) {
        this.itemData = itemData;
    }
    
    public interface IonCardItemClick {
        void onCardItemClick(GWorldCommercialBankLeftListCard card);
    }
}
