package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * Card for the card_chat_common_face_left layout. It only holds the message and tiemDesc, and both
 * stay null until their setters are called.
 */
public class ChatLeftEmotionCard extends ExtendedCard{
	
	private String tiemDesc;
	private EMMessage message;
	
	public ChatLeftEmotionCard(Context context) {
		super(context);
	}
	
	@Override
	public int getLayout() {
		return R.layout.card_chat_common_face_left;
	}

	/**
	 * @return the tiemDesc
	 */
	public String getTiemDesc() {
		return tiemDesc;
	}

	/**
	 * @param tiemDesc the tiemDesc to set
	 */
	public void setTiemDesc(String tiemDesc) {
		this.tiemDesc = tiemDesc;
	}

	/**
	 * @return the message
	 */
	public EMMessage getMessage() {
		return message;
	}

	/**
	 * @param message the message to set
	 */
	public void setMessage(EMMessage message) {
		this.message = message;
	}
	
	
}
