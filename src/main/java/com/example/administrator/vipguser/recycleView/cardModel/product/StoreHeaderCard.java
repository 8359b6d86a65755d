/*
 * Model for a store header in the card_product_store_header layout. It holds a list of image
 * strings, a single imagePath string and an auto-scroll flag that defaults to false.
 */
package com.example.administrator.vipguser.recycleView.cardModel.product;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

import java.util.ArrayList;
import java.util.List;

public class StoreHeaderCard extends ExtendedCard{
	/**
	 * Starts as an empty ArrayList, so getWinImgs returns an empty list, not null, on a new card.
	 * setWinImgs swaps in the caller's own list, so later changes the caller makes to that list
	 * show through here. Passing null makes getWinImgs return null.
	 */
	private List<String> winImgs = new ArrayList<>();
	/**
	 * Null until setImagePath runs.
	 */
	private String imagePath;
	private boolean isAutoScroll;

	public boolean isAutoScroll() {
		return isAutoScroll;
	}

	public void setAutoScroll(boolean isAutoScroll) {
		this.isAutoScroll = isAutoScroll;
	}

	public List<String> getWinImgs() {
		return winImgs;
	}

	public void setWinImgs(List<String> winImgs) {
		this.winImgs = winImgs;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public StoreHeaderCard(Context context) {
		super(context);
	}

	@Override
	public int getLayout() {
		return R.layout.card_product_store_header;
	}

}
