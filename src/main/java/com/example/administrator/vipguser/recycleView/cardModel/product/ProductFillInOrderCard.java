/*
 * Card model that gathers what an order form needs and picks a default specification when the
 * product arrives. Call order matters: the default is picked only while no specification is held,
 * so calling setSpefication before setProduct keeps the caller's choice.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.account.AddressItem;
import com.example.administrator.vipguser.beans.product.FillInOrderProduct;
import com.example.administrator.vipguser.beans.product.ProSpefication;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 填写订单（card_product_fill_in_order）：商品、收货地址、规格、数量和留言。数量默认 "1"，留言默认空串；
 * 放入商品时还没选规格的，默认选中标记为选中的规格，没有就选第一个（付款时页面直接读规格 id）。
 */
public class ProductFillInOrderCard extends ExtendedCard {
    private FillInOrderProduct product;
    private ProSpefication spefication;
    private AddressItem addressItem;
    /**
     * A String, so the count travels as typed; the default "1" means one item.
     */
    private String proCount = "1";
    private String remark = "";

    public ProductFillInOrderCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_product_fill_in_order;
    }

    public FillInOrderProduct getProduct() {
        return product;
    }

    public void setProduct(FillInOrderProduct product) {
        this.product = product;
        // Skipped when a specification is already held, when product is null, or when its list is
        // empty; in that last case spefication stays null.
        if (spefication == null && product != null && !product.getList().isEmpty()) {
            spefication = product.getList().get(0);
            // The loop does not stop at the first match, so the last checked item wins. For [A, B
            // checked, C checked] the result is C; with none checked it stays A.
            for (ProSpefication item : product.getList()) {
                if (item.isChecked()) {
                    spefication = item;
                }
            }
            // Marks the pick as checked, so even an unchecked first item shows as selected; the
            // other items' flags are left alone.
            spefication.setIsChecked(true);
        }
    }

    public ProSpefication getSpefication() {
        return spefication;
    }

    /**
     * Only replaces the reference; no checked flags change here.
     */
    public void setSpefication(ProSpefication spefication) {
        this.spefication = spefication;
    }

    public AddressItem getAddressItem() {
        return addressItem;
    }

    public void setAddressItem(AddressItem addressItem) {
        this.addressItem = addressItem;
    }

    public String getProCount() {
        return proCount;
    }

    public void setProCount(String proCount) {
        this.proCount = proCount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
