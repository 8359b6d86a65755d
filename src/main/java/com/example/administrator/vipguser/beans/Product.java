package com.example.administrator.vipguser.beans;

/**
 * EventBus：关联商品变化（内容不读）。
 */
public class Product {
}
