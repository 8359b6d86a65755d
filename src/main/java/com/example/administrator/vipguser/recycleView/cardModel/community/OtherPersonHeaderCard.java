/*
 * Wraps one OtherPersonDate object for a header row and reports card_other_person_header as its
 * layout.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class OtherPersonHeaderCard extends ExtendedCard{
	/**
	 * Package-private and null until setItemDate runs or package code assigns it, so readers of
	 * getItemDate must allow for null.
	 */
	OtherPersonDate itemDate;

	public OtherPersonDate getItemDate() {
		return itemDate;
	}

	public void setItemDate(OtherPersonDate itemDate) {
		this.itemDate = itemDate;
	}

	public OtherPersonHeaderCard(Context context) {
		super(context);
	}
	
	@Override
	public int getLayout() {
		return R.layout.card_other_person_header;
	}

}
