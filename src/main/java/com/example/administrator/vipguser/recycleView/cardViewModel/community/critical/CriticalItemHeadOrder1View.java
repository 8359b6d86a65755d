/*
 * Builds the photo row of the short-post editor. On each build the nested MaterialListView gets a
 * horizontal layout and is emptied. It is then refilled with one CriticalItemHeadOrder1_item per
 * image in the card's list, plus a cell with an empty path while there are fewer than five images.
 * All cells share the card's normal listener, so one handler takes taps on the photos and on the
 * add cell.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.critical;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.EditImage;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.community.critical.CriticalItemHeadOrder1;
import com.example.administrator.vipguser.recycleView.cardModel.community.critical.CriticalItemHeadOrder1_item;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 微言编辑页顶部的图片行：横向列表，每张图一格，不足 MAX_IMAGE 张时最后加一个路径为空的"添加"格。
 * 每格都带上本卡片的 normal 监听器（格子把被点的图片 view 交给它，tag 为路径）。
 */
public class CriticalItemHeadOrder1View extends CardItemView<CriticalItemHeadOrder1> {
    /** 一行放 5 格（见 CriticalItemHeadOrder1_item 的格宽） */
    private static final int MAX_IMAGE = 5;

    public CriticalItemHeadOrder1View(Context context) {
        super(context);
    }

    public CriticalItemHeadOrder1View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CriticalItemHeadOrder1View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(CriticalItemHeadOrder1 card) {
        super.build(card);
        MaterialListView listView = (MaterialListView) findViewById(R.id.material_listview_photo);
        listView.setTwoMaterialListView(true);
        // A recycled view that already has a horizontal LinearLayoutManager keeps it; any other
        // manager, or none, is replaced.
        if (!(listView.getLayoutManager() instanceof LinearLayoutManager)
                || ((LinearLayoutManager) listView.getLayoutManager()).getOrientation() != LinearLayoutManager.HORIZONTAL) {
            listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        // 格子自己按像素定尺寸
        listView.setTag("NotScale");
        // Clearing first keeps cells from the card this view showed before from staying in front
        // of the new ones.
        listView.clear();

        // A new list, so adding the placeholder never changes the card's own image list; a null
        // image list gives just the placeholder.
        List<EditImage> images = new ArrayList<EditImage>();
        if (card.getImageList() != null) {
            images.addAll(card.getImageList().getImageList());
        }
        // Example: 0 images give 1 cell (the add cell), 4 images give 5 cells, and 5 images give 5
        // photo cells with no add cell.
        if (images.size() < MAX_IMAGE) {
            EditImage add = new EditImage();
            add.setImagePath("");
            images.add(add);
        }
        List<Card> items = new ArrayList<Card>();
        for (EditImage image : images) {
            CriticalItemHeadOrder1_item item = new CriticalItemHeadOrder1_item(getContext());
            item.image = image;
            // The listener is copied from the card at build time, so one set on the card later
            // reaches the cells only after the next build.
            item.setOnNormalButtonPressedListener(card.getOnNormalButtonPressedListener());
            items.add(item);
        }
        listView.addAll(items);
    }
}
