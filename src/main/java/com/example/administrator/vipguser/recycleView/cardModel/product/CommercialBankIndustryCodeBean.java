/*
 * Serializable bean holding one business name. The public no-argument constructor and the setter
 * let a JSON parser fill it.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import java.io.Serializable;

/**
 * 行业分类（/vcm/business/getBusinessList 返回的一行），由 fastjson 解析；页面只用到行业名。
 */
public class CommercialBankIndustryCodeBean implements Serializable {
    private String businessName;

    public CommercialBankIndustryCodeBean() {
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }
}
