/*
 * Renders one image cell of a post's image grid. build() sizes the image view from the card's
 * width and height, turns the card's padding values into margins and loads the image URL. Taps go
 * to the card's image listener. The card carries sizes the list view has already scaled, and
 * build() ends with setNeedScale(false).
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.jottings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.NineGongImageCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.facebook.drawee.view.SimpleDraweeView;

public class NineGongImageCardItemView extends CardItemView<NineGongImageCard>{

   private Context mContext ; 
	public NineGongImageCardItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context ;
	}

	public NineGongImageCardItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context ;
	}

	public NineGongImageCardItemView(Context context) {
		super(context);
		mContext = context ;
	}

	@Override
	public void build(final NineGongImageCard card) {
		super.build(card);
		SimpleDraweeView imageView = (SimpleDraweeView) findViewById(R.id.imageview_ninegong);
		imageView.getLayoutParams().width = card.getImageWidth();
		imageView.getLayoutParams().height = card.getImageHeight();
		LinearLayout.LayoutParams layoutParams;
		layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		// The card's padding values are applied as margins, so the gap lies outside the image.
		// JottingsItemCardView sets only top and bottom.
		layoutParams.setMargins(card.getPaddingLeft(),
				card.getPaddingTop(),
				card.getPaddingRight(),
				card.getPaddingBottom());
		imageView.setLayoutParams(layoutParams);
		AppConfig.displayImageHttpOrFile(card.getImageUrl(), imageView);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NineGongImageCard.IimageItemListener imageItemListener = card.getImageItemListener();
				// A card without an image listener ignores taps.
				if (imageItemListener != null ) {
					imageItemListener.onImageItemClick(card, v);
				}

			}
		});
		setNeedScale(false);
	}
}
