package com.example.administrator.vipguser.recycleView.cardModel.product;

/**
 * 行业分类（/vcm/business/getBusinessList 返回的一行），由 fastjson 解析；页面只用到行业名。
 */
public class CommercialBankIndustryCodeBean {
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
