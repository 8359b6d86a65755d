/*
 * Card model for one specification option of a product. It holds the ProSpefication that a click
 * publishes.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.product.ProSpefication;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 商品规格的一项（card_pro_spefication），点击后把规格发到 EventBus。
 */
public class ProSpeficationCard extends ExtendedCard {
    /**
     * Null until setSpefication runs. It is stored by reference, so the object that gets published
     * is this same instance.
     */
    private ProSpefication spefication;

    public ProSpeficationCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_pro_spefication;
    }

    public ProSpefication getSpefication() {
        return spefication;
    }

    public void setSpefication(ProSpefication spefication) {
        this.spefication = spefication;
    }
}
