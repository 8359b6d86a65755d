/*
 * Renders one talk row from a TalkListItemCard: build looks up the views, fills in the name,
 * content, a full date-time and two images, then wires two clicks. The history label shows only on
 * the card marked last and, when tapped, calls the card's refresh listener. A tap anywhere else on
 * the row opens CommunityDetailsActivity for the talk's entry id.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.CommunityDetailsActivity;
import com.example.administrator.vipguser.activity.ProductCommentActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.community.TalkListItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class TalkListItemCardView extends CardItemView<TalkListItemCard>  {
    private Context mContext;
	private SimpleDraweeView iv_head;
	private TextView tv_name, tv_content, tv_date;
	private SimpleDraweeView iv_iamge;
	private TextView tv_history;
	public TalkListItemCardView(Context context, AttributeSet attrs,
							    int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public TalkListItemCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public TalkListItemCardView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void build(final TalkListItemCard card) {
		super.build(card);
		iv_head = (SimpleDraweeView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_date = (TextView) findViewById(R.id.tv_date);
		iv_iamge = (SimpleDraweeView) findViewById(R.id.iv_iamge);
		tv_history = (TextView) findViewById(R.id.tv_history);

		// Hidden explicitly for every other card so a reused row does not keep the label.
		if (card.isLast()) {
			tv_history.setVisibility(View.VISIBLE);
		} else {
			tv_history.setVisibility(View.GONE);
		}

		tv_name.setText(card.getTalk().getUserName());
		tv_content.setText(card.getTalk().getContent());

		// The date is shown in full year-to-second form, not reworded as on the feed cards.
		String date = DateUtil.getStringByFormat(
				Long.valueOf(card.getTalk().getCdate()), DateUtil.dateFormatYMDHMS);

		tv_date.setText(date);

		AppConfig.displayImageHttpOrFile(card.getTalk().getCoverImgUrl(), iv_iamge);
		AppConfig.displayImageHttpOrFile(card.getTalk().getHeadImg(), iv_head);

		tv_history.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// The listener is fetched at tap time, so a last card needs one set before the
				// label is tapped; both arguments are passed as null.
				card.getOnAddFreshUIPressedListener().onButtonPressedListener(
						null, null);
			}
		});
		
		// card is final so both listeners capture the card of this build; a later build replaces
		// them.
		setOnClickListener(new OnClickListener() {
			public void onClick(View paramView) {
				
				Intent intent = new Intent(mContext, CommunityDetailsActivity.class);
    			// The entry id goes under the ProductCommentActivity.ProductID key, which is
    			// reused here to start CommunityDetailsActivity.
    			intent.putExtra(ProductCommentActivity.ProductID, card.getTalk().getEntryId());
    			mContext.startActivity(intent);
				
			}
		});
	}
	
}
