/*
 * Binds one product specification button, labelled with the spec's property value. It is white on
 * black when the spec is checked and black on silver gray otherwise. A tap marks the spec checked
 * and posts the spec object on the default EventBus. This view does not redraw itself after the
 * tap, so any visible change depends on whoever handles that event and rebuilds the card.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProSpeficationCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

import de.greenrobot.event.EventBus;

public class ProSpeficationCardView extends CardItemView<ProSpeficationCard> {

	private Context mContext;
	private Button btn_size;

	public ProSpeficationCardView(Context context, AttributeSet attrs,
                                  int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public ProSpeficationCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ProSpeficationCardView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void build(final ProSpeficationCard card) {
		super.build(card);

		btn_size = (Button) findViewById(R.id.btn_size);
		btn_size.setText(card.getSpefication().getPropertyValue());
		if (card.getSpefication().isChecked()) {
			btn_size.setTextColor(getResources().getColor(R.color.white));
			btn_size.setBackgroundColor(getResources().getColor(R.color.black));
		} else {
			btn_size.setTextColor(getResources().getColor(R.color.black));
			btn_size.setBackgroundColor(getResources().getColor(R.color.gray_silver8));
		}
		btn_size.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This only sets the flag to true. Unchecking any other spec is not done here.
				card.getSpefication().setIsChecked(true);
				EventBus.getDefault().post(card.getSpefication());
			}
		});
	}
}
