/*
 * Card model for one picture in a nine-grid. It holds the picture's own URL, the whole group's URL
 * list with its index into that list, a click callback, and size and padding values. Keeping the
 * full list lets a click handler open the group at the right picture. Every int starts at 0 and
 * every reference at null, so a page that sets nothing gets zeros.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.jottings;

import android.content.Context;
import android.view.View;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;
import java.util.List;

/**
 * 九宫格里的一张图（card_nine_gong_image）。带整组图片和自己的下标；宽高和边距是像素值。
 */
public class NineGongImageCard extends ExtendedCard {
    private String imageUrl;
    /**
     * Stored by reference, so every cell of one post can hold the same list object instead of a
     * copy each.
     */
    private List<String> imageList;
    /**
     * Index into imageList. For example, the third of five pictures has index 2, so
     * imageList.get(2) matches imageUrl when the page sets both consistently.
     */
    private int currentIndex;
    private IimageItemListener imageItemListener;
    /**
     * Width and height are set separately, so cells need not be square; no unit conversion happens
     * here.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Each side is stored on its own and none is worked out from the others or from the image
     * size.
     */
    private int paddingTop;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;

    public NineGongImageCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_nine_gong_image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public IimageItemListener getImageItemListener() {
        return imageItemListener;
    }

    public void setImageItemListener(IimageItemListener imageItemListener) {
        this.imageItemListener = imageItemListener;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    /**
     * Hands back the card, which carries the list and the index, together with the clicked view.
     */
    public interface IimageItemListener {
        void onImageItemClick(NineGongImageCard card, View view);
    }
}
