/*
 * Wraps the single signed Alipay order string from the server, which is handed to the payment SDK
 * unchanged.
 */
package com.example.administrator.vipguser.beans.order;

/**
 * 支付宝预支付订单（/vcm/alipay/prepayOrder 的 data）。
 */
public class ZFBPrepayOrder {

    private String queryString; // 签名后的支付宝订单串

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }
}
