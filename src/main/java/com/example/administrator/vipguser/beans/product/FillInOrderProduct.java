package com.example.administrator.vipguser.beans.product;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单页的商品（/vcm/product/getProduct/{id} 的 data）。
 */
public class FillInOrderProduct {

    private boolean buyable; // 能否购买
    private List<ProSpefication> list; // 规格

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
