/*
 * Product data for the order form: name, price text, a buyable flag and the specification options.
 * getList never returns null: it stores an empty list in place of a null field, so a spec picker
 * can iterate it directly.
 */
package com.example.administrator.vipguser.beans.product;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单页的商品（/vcm/product/getProduct/{id} 的 data）。
 */
public class FillInOrderProduct {

    private String productName; // 商品名称
    private String price; // 价格
    /**
     * Defaults to false when the field is absent, so missing data reads as not purchasable.
     */
    private boolean buyable; // 能否购买
    private List<ProSpefication> list; // 规格

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isBuyable() {
        return buyable;
    }

    public void setBuyable(boolean buyable) {
        this.buyable = buyable;
    }

    public List<ProSpefication> getList() {
        if (list == null) {
            list = new ArrayList<ProSpefication>();
        }
        return list;
    }

    public void setList(List<ProSpefication> list) {
        this.list = list;
    }
}
