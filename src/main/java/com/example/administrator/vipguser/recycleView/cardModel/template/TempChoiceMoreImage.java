/*
 * Holds the data for one selectable photo cell: a PhotoModel, sizes for the image and its check
 * mark, four padding values and a reference to a check view. It does no layout work of its own.
 * getLayout names the card_photo_list_item resource. Every other member only stores or returns a
 * value set from outside, so each int reads 0 until its setter runs.
 */
package com.example.administrator.vipguser.recycleView.cardModel.template;

import android.content.Context;
import android.view.View;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.recycleView.cardModel.SimpleCard;

public class TempChoiceMoreImage extends SimpleCard {
    /**
     * The photo this cell shows; null until setPhotoModel is called.
     */
    private PhotoModel photoModel;

    private int imageWidth;
    private int imageHeight;
    private int choiceCheckWidth;
    private int choiceCheckHeight;

    /**
     * Kept so that code binding the card can reach its check mark view later; the card only stores
     * the reference and never changes it itself.
     */
    private View checkView;

    public View getCheckView() {
        return checkView;
    }

    public void setCheckView(View checkView) {
        this.checkView = checkView;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getChoiceCheckHeight() {
        return choiceCheckHeight;
    }

    public void setChoiceCheckHeight(int choiceCheckHeight) {
        this.choiceCheckHeight = choiceCheckHeight;
    }

    public TempChoiceMoreImage(Context context) {
        super(context);
    }

    /**
     * Overrides SimpleCard to name the layout resource inflated for this card type.
     */
    @Override
    public int getLayout() {
        return R.layout.card_photo_list_item;
    }

    public PhotoModel getPhotoModel() {
        return photoModel;
    }

    public void setPhotoModel(PhotoModel photoModel) {
        this.photoModel = photoModel;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getChoiceCheckWidth() {
        return choiceCheckWidth;
    }

    public void setChoiceCheckWidth(int choiceCheckWidth) {
        this.choiceCheckWidth = choiceCheckWidth;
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
     * Declared after the accessors that use them, which Java allows; like the size fields they
     * start at 0.
     */
    private int paddingTop;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
}
