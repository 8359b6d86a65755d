/*
 * Serializable shipping address record: recipient, phone, province, city, area, street detail and
 * a default-address flag, all kept as strings. Because it is Serializable, it can be put into an
 * Android Intent or Bundle.
 */
package com.example.administrator.vipguser.beans.account;

import java.io.Serializable;

/**
 * 收货地址。
 */
public class AddressItem implements Serializable {

    /**
     * Address id as text; like every field here, it stays null until a parser or setter assigns
     * it.
     */
    private String id;
    private String consignee; // 收货人
    private String consigneePhone;
    private String province;
    private String city;
    private String area;
    private String deliveryAddr; // 详细地址
    /**
     * Held as a string, so test it with "0".equals(commonset); that form also tolerates a null
     * value without throwing.
     */
    private String commonset; // "0" 非默认; 其它 = 默认地址

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getConsigneePhone() {
        return consigneePhone;
    }

    public void setConsigneePhone(String consigneePhone) {
        this.consigneePhone = consigneePhone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDeliveryAddr() {
        return deliveryAddr;
    }

    public void setDeliveryAddr(String deliveryAddr) {
        this.deliveryAddr = deliveryAddr;
    }

    public String getCommonset() {
        return commonset;
    }

    public void setCommonset(String commonset) {
        this.commonset = commonset;
    }
}
