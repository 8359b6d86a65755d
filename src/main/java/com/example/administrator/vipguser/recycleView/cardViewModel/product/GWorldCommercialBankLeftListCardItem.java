/*
 * Binds one row of the left-hand category list. It shows the industry code's business name, sends
 * taps on the row to the card's item click listener, and colours the row by the card's checked
 * flag. When the card has no item data nothing is bound, so the row keeps whatever it showed
 * before.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.product.CommercialBankIndustryCodeBean;
import com.example.administrator.vipguser.recycleView.cardModel.product.GWorldCommercialBankLeftListCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

public class GWorldCommercialBankLeftListCardItem extends
		CardItemView<GWorldCommercialBankLeftListCard> {

	private Context mContext;

	public GWorldCommercialBankLeftListCardItem(Context context,
												AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public GWorldCommercialBankLeftListCardItem(Context context,
												AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public GWorldCommercialBankLeftListCardItem(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void build(final GWorldCommercialBankLeftListCard card) {
		super.build(card);
		final CommercialBankIndustryCodeBean itemData = card.getItemData();

		if (itemData != null) {
			final View contentlayout = findViewById(R.id.contentlayout);
			final TextView itemName = (TextView) findViewById(R.id.textview_itemname);

			itemName.setText(itemData.getBusinessName());
			// The listener is set again on every build, so a tap always reports the card the row
			// was last built with.
			contentlayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					card.getItemClickListener().onCardItemClick(card);
				}
			});

			// Both branches set the background and the text colour, because a recycled row may
			// still carry the colours of the other state.
			if (card.isChecked()) {
				contentlayout.setBackgroundResource(R.color.black);
				itemName.setTextColor(getResources().getColor(
						R.color.white));

				// This override runs after the black background is set, so a checked row whose
				// business name is exactly the literal 全部 ends up blue. Calling equals on the
				// literal also copes with a null name without throwing.
				if ("全部".equals(itemData.getBusinessName())) {
					contentlayout
							.setBackgroundResource(R.color.color_00b0ec_blue);
					itemName.setTextColor(getResources().getColor(
							R.color.white));
				}

			} else {
				contentlayout.setBackgroundResource(R.color.white);
				itemName.setTextColor(getResources().getColor(
						R.color.common_textcolor_gray3));
			}
		}

	}

}
