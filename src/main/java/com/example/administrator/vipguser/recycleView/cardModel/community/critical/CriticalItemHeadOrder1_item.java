/*
 * One cell of the short-post image row. It exposes a public image field with no accessors, and the
 * field stays null until the page sets it.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.critical;

import android.content.Context;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.EditImage;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * CriticalItemHeadOrder1 图片行里的一格（card_critical_head_order1_item），image 的路径为空时是"添加"格。
 */
public class CriticalItemHeadOrder1_item extends ExtendedCard {
    /**
     * Written and read directly by the page and the binding code; nothing here checks it.
     */
    public EditImage image;

    public CriticalItemHeadOrder1_item(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_critical_head_order1_item;
    }
}
