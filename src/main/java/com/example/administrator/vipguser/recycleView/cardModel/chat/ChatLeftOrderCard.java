/*
 * Holds one EMMessage and its tiemDesc string for a left-side order chat row, and reports
 * card_chat_left_order as its layout. Both fields start as null and change only through the
 * setters or through direct access from within this package.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ChatLeftOrderCard extends ExtendedCard{
	/**
	 * Package-private fields, reachable without the accessors from classes in this package.
	 */
	EMMessage message;
	String tiemDesc;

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
	
	public ChatLeftOrderCard(Context context) {
		super(context);
	}

	@Override
	public int getLayout() {
		return R.layout.card_chat_left_order;
	}

}
