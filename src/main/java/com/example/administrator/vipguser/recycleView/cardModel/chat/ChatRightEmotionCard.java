/*
 * Holds one EMMessage and its tiemDesc string for a right-side emotion chat row, and reports
 * card_chat_right_emotion as its layout. Both fields are private and stay null until the setters
 * assign them. The setters store the given references as they are.
 */
package com.example.administrator.vipguser.recycleView.cardModel.chat;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ChatRightEmotionCard extends ExtendedCard{
	
	private EMMessage message;
	private String tiemDesc;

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
	
	public ChatRightEmotionCard(Context context) {
		super(context);
	}

	@Override
	public int getLayout() {
		return R.layout.card_chat_right_emotion;
	}

	
}
