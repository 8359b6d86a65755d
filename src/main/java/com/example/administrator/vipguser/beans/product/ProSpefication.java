/*
 * One product specification option: its id, its display value and a client-side selection flag.
 */
package com.example.administrator.vipguser.beans.product;

/**
 * 商品规格。
 */
public class ProSpefication {

    private String productSpecificationId; // 规格id
    private String propertyValue; // 规格名称
    /**
     * false on creation and changed only through setIsChecked; nothing in this class limits how
     * many options in a list are checked.
     */
    private boolean isChecked; // 是否选中

    public String getProductSpecificationId() {
        return productSpecificationId;
    }

    public void setProductSpecificationId(String productSpecificationId) {
        this.productSpecificationId = productSpecificationId;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
