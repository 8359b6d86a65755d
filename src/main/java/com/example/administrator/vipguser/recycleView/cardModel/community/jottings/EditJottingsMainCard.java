/*
 * Card model for one image cell of the jottings editor. Besides the path and the add-cell flag, it
 * carries the cell's index and two callbacks: an ordinary click listener for image cells and an
 * IonAddItemClick for the add cell. Nothing here calls either callback; they are only stored for
 * the code that binds the layout.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.jottings;

import android.content.Context;
import android.view.View;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 随笔编辑页的一格图片（card_edit_jottings_main）；addIcon 为 true 时是"添加"格。itemData 是本地图片路径。
 */
public class EditJottingsMainCard extends ExtendedCard {
    /**
     * False by default, so a new card is an image cell until setAddIcon(true) is called.
     */
    private boolean addIcon;
    private String itemData;
    /**
     * Defaults to 0; the page sets it so that a click handler can tell which image the cell holds.
     */
    private int currentIndex;
    /**
     * A standard Android click listener, so it receives the clicked view.
     */
    private View.OnClickListener itemClickEvent;
    private IonAddItemClick addItemClickListener;

    public EditJottingsMainCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_edit_jottings_main;
    }

    public boolean isAddIcon() {
        return addIcon;
    }

    public void setAddIcon(boolean addIcon) {
        this.addIcon = addIcon;
    }

    public String getItemData() {
        return itemData;
    }

    public void setItemData(String itemData) {
        this.itemData = itemData;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public View.OnClickListener getItemClickEvent() {
        return itemClickEvent;
    }

    public void setItemClickEvent(View.OnClickListener itemClickEvent) {
        this.itemClickEvent = itemClickEvent;
    }

    public IonAddItemClick getAddItemClickListener() {
        return addItemClickListener;
    }

    public void setAddItemClickListener(IonAddItemClick addItemClickListener) {
        this.addItemClickListener = addItemClickListener;
    }

    /**
     * Its single method takes no arguments, so the handler learns only that an add cell was
     * pressed, not which card it was.
     */
    public interface IonAddItemClick {
        void onAddItemClick();
    }
}
