/*
 * Adds only a constructor; it exists as a level in the card hierarchy.
 */
package com.example.administrator.vipguser.recycleView.cardModel;

import android.content.Context;

/**
 * 简单卡片，除 Card 的成员外没有别的内容。
 */
public abstract class SimpleCard extends Card {

    public SimpleCard(Context context) {
        super(context);
    }
}
