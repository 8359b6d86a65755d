/*
 * Holds one EMMessage and its tiemDesc string for a left-side image chat row, and reports
 * card_chat_image_left as its layout. The card has no other state, and both fields stay null until
 * their setters run.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ChatLeftImageCard extends ExtendedCard{
	/**
	 * Package-private, so classes in this package can read or write these fields directly, without
	 * the setters.
	 */
	String tiemDesc;
	EMMessage message;
	
	public ChatLeftImageCard(Context context) {
		super(context);
	}

	@Override
	public int getLayout() {
		return R.layout.card_chat_image_left;
	}

	public EMMessage getMessage() {
		return message;
	}

	public void setMessage(EMMessage message) {
		this.message = message;
	}
	
	public String getTiemDesc() {
		return tiemDesc;
	}

	public void setTiemDesc(String tiemDesc) {
		this.tiemDesc = tiemDesc;
	}
}
