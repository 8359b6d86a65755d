/*
 * Model for a single activity row in the card_other_person_item layout. It pairs the row's own
 * CommunityHuoDong with the one set as the row above it, and carries a delete flag. All three
 * values are plain fields that only the setters change.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.community.CommunityHuoDong;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class OtherPersonItemCard extends ExtendedCard{
	private CommunityHuoDong communityHuoDong;
	/**
	 * A separate reference from communityHuoDong. It stays null until setAboveCommunityHuoDong
	 * runs, for example on a first row where nothing is set.
	 */
	private CommunityHuoDong aboveCommunityHuoDong;
	/**
	 * Defaults to false. Its getter is isDelete() and its setter is setIsDelete().
	 */
	private boolean isDelete;

	public boolean isDelete() {
		return isDelete;
	}

	public void setIsDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public CommunityHuoDong getAboveCommunityHuoDong() {
		return aboveCommunityHuoDong;
	}

	public void setAboveCommunityHuoDong(CommunityHuoDong aboveCommunityHuoDong) {
		this.aboveCommunityHuoDong = aboveCommunityHuoDong;
	}

	public CommunityHuoDong getCommunityHuoDong() {
		return communityHuoDong;
	}

	public void setCommunityHuoDong(CommunityHuoDong communityHuoDong) {
		this.communityHuoDong = communityHuoDong;
	}

	public OtherPersonItemCard(Context context) {
		super(context);
	}

	@Override
	public int getLayout() {
		return R.layout.card_other_person_item;
	}

}
