/*
 * Carries a single int itemHeight for a row that uses the item_alpha layout. The value starts at 0
 * until setItemHeight runs.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class AlphaCard extends ExtendedCard{

	/**
	 * Stored exactly as given, and nothing here rejects zero or negative values.
	 */
	private int itemHeight;
	
	public AlphaCard(Context context) {
		super(context);
	}

	@Override
	public int getLayout() {
		return R.layout.item_alpha;
	}

	public int getItemHeight() {
		return itemHeight;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}
	

}
