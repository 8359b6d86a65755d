/*
 * Holds one EMMessage and its tiemDesc string for a right-side image chat row, and reports
 * card_chat_image_right as its layout. Both fields start as null.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ChatRightImageCard extends ExtendedCard{
	
	/**
	 * Package-private, so code in this package can bypass the setters and change these fields
	 * directly.
	 */
	EMMessage message;
	String tiemDesc;

	public ChatRightImageCard(Context context) {
		super(context);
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

	@Override
	public int getLayout() {
		return R.layout.card_chat_image_right;
	}

}
