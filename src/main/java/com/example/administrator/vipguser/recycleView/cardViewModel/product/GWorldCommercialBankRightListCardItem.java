/*
 * Binds one store row of the right-hand list: logo and cover images, store name, founder name and
 * product count. A tap may open the store's HTML5 page in WebActivity. Both images come from the
 * bean's attach objects and are loaded through AppConfig.displayImageHttpOrFile. When the card has
 * no item data nothing is bound.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.product.CommercialBankDataBean;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.GWorldCommercialBankRightListCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.facebook.drawee.view.SimpleDraweeView;

public class GWorldCommercialBankRightListCardItem extends
		CardItemView<GWorldCommercialBankRightListCard> {

	private Context mContext;

	public GWorldCommercialBankRightListCardItem(Context context,
												 AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public GWorldCommercialBankRightListCardItem(Context context,
												 AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public GWorldCommercialBankRightListCardItem(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void build(final GWorldCommercialBankRightListCard card) {
		super.build(card);
		final CommercialBankDataBean itemData = card.getItemData();

		if (itemData != null) {
			LinearLayout contentlayout = (LinearLayout) findViewById(R.id.contentlayout);

			SimpleDraweeView imageview_store = (SimpleDraweeView) findViewById(R.id.imageview_store);
			SimpleDraweeView imageview_coverpage = (SimpleDraweeView) findViewById(R.id.imageview_coverpage);
			TextView textview_storeName = (TextView) findViewById(R.id.textview_storeName);
			TextView textview_chaungshiren = (TextView) findViewById(R.id.textview_chaungshiren);
			TextView textview_productNum = (TextView) findViewById(R.id.textview_productNum);


			// Each image view gets a load call on both paths. A missing logo is passed an empty
			// string and a missing cover is passed null, and AppConfig decides what those show.
			if (itemData.getLogoAttachStoreVO() != null) {
				AppConfig.displayImageHttpOrFile(itemData.getLogoAttachStoreVO().getAttachUrl(), imageview_store);
			}else{
				AppConfig.displayImageHttpOrFile("", imageview_store);
			}
			if (itemData.getCoverAttachStoreVO() != null) {
				AppConfig.displayImageHttpOrFile(itemData.getCoverAttachStoreVO().getAttachUrl(), imageview_coverpage);
			}else{
				AppConfig.displayImageHttpOrFile(null, imageview_coverpage);
			}


			textview_storeName.setText(itemData.getStoreName());
			// Both labels are built by string concatenation, so a null founder name appears as the
			// text null after the fixed prefix.
			textview_chaungshiren.setText("创始人："+itemData.getPersonalName());
			textview_productNum.setText("商品共"+itemData.getProductCount()+"件");


			contentlayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps do nothing unless the card has click2showH5 set. The URL carries the
					// store id and the current counselor's user id, which is read from
					// AppConfig.getUser_2() when the tap happens, not when the row is built.
					if (card.isClick2showH5()) {
						String url = Constant.HTML5.getHtml5UrlFotParameter("/api/store/navPage?", itemData.getId(), AppConfig.getUser_2().getCounselor().getUserId());
						Intent intent = new Intent(mContext, WebActivity.class);
						intent.putExtra("WebUrl", url);
						mContext.startActivity(intent);
					}
				}
			});
		}

	}

}
