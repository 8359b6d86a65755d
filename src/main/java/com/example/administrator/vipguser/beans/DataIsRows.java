/*
 * Generic wrapper for a paged response whose only field is the row list. getRows has no default
 * and can return null.
 */
package com.example.administrator.vipguser.beans;

import java.util.List;

/**
 * 分页结果 data = {"rows":[...]}，用 TypeReference<DataIsRows<X>> 解析。
 */
public class DataIsRows<T> {

    private List<T> rows; // 当前页数据

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }
}
