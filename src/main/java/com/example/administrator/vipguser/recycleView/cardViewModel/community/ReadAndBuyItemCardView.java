/*
 * Renders one community feed card from the GuideResult held by a ReadAndBuyItemCard. build looks
 * up the child views, then initImgNum fills the text and picks a cover layout from the number of
 * cover URLs, and initListener wires the clicks. A cover tap goes through onClick to gotoSeePhoto,
 * which opens a photo viewer at that cover's index. The share row opens a ShareDialog, and a tap
 * elsewhere on the card opens WebActivity with an HTML5 url. huoDong is set in build and read by
 * every handler at click time, so clicks act on the item bound last.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.ShowPhotoActivity_Circle;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.product.GuideResult;
import com.example.administrator.vipguser.fragment.CommunityListFragment;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.community.ReadAndBuyItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.DateUtil;
import com.example.administrator.vipguser.widget.share.ShareBean;
import com.example.administrator.vipguser.widget.share.ShareDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kale.activityoptions.ActivityCompatICS;
import com.kale.activityoptions.ActivityOptionsCompatICS;

import java.util.ArrayList;

public class ReadAndBuyItemCardView extends CardItemView<ReadAndBuyItemCard> implements View.OnClickListener {
	/**
	 * Replaced on each build, even with null, so the click handlers below see the latest item and
	 * return early when there is none.
	 */
	GuideResult huoDong;
	ReadAndBuyItemCard card;
	private TextView tv_title, tv_name, tv_time, tv_read_num, tv_talk_num, tv_like_num, tv_content_cover1, tv_content;
	private SimpleDraweeView iv_cover3_num1, iv_cover3_num2, iv_cover3_num3, iv_cover2_num1, iv_cover2_num2, iv_cover1_num1;
	private LinearLayout ll_cover_1,ll_cover_2,ll_cover_3, ll_share;
	/**
	 * Used to start every activity; gotoSeePhoto casts it to GBaseActivity, so photo taps need
	 * this view to be created with such an activity as its context.
	 */
	private Context mContext;
	
	public ReadAndBuyItemCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public ReadAndBuyItemCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public ReadAndBuyItemCardView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void build(ReadAndBuyItemCard card) {
		super.build(card);
		this.card = card;
		huoDong = card.getItemDate();
		// With no item data, no views are looked up and no listeners are set. Any fields from an
		// earlier build are kept as they were, and the listeners left from it do nothing.
		if(huoDong != null) {
			
			// Views are looked up again on every build that has data, so the fields always point
			// at this view's own children before initImgNum and initListener use them.
			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_name = (TextView) findViewById(R.id.tv_name);
			tv_time = (TextView) findViewById(R.id.tv_time);
			ll_share = (LinearLayout) findViewById(R.id.ll_share);
			
			ll_cover_3 = (LinearLayout) findViewById(R.id.ll_cover_3);
			iv_cover3_num1 = (SimpleDraweeView) findViewById(R.id.iv_cover3_num1);
			iv_cover3_num2 = (SimpleDraweeView) findViewById(R.id.iv_cover3_num2);
			iv_cover3_num3 = (SimpleDraweeView) findViewById(R.id.iv_cover3_num3);
			
			ll_cover_2 = (LinearLayout) findViewById(R.id.ll_cover_2);
			iv_cover2_num1 = (SimpleDraweeView) findViewById(R.id.iv_cover2_num1);
			iv_cover2_num2 = (SimpleDraweeView) findViewById(R.id.iv_cover2_num2);
			
			ll_cover_1 = (LinearLayout) findViewById(R.id.ll_cover_1);
			iv_cover1_num1 = (SimpleDraweeView) findViewById(R.id.iv_cover1_num1);
			tv_content_cover1 = (TextView) findViewById(R.id.tv_content_cover1);

			tv_content = (TextView) findViewById(R.id.tv_content);
			tv_read_num = (TextView) findViewById(R.id.tv_read_num);
			tv_talk_num = (TextView) findViewById(R.id.tv_talk_num);
			tv_like_num = (TextView) findViewById(R.id.tv_like_num);
			
			// Must follow the lookups, because both calls use the view fields without null checks.
			initImgNum();
			initListener();
		}
	}

	private void initImgNum() {

		tv_title.setText(huoDong.getTitle());
		tv_name.setText(huoDong.getStoreName());
		// The creation time is first formatted as a full date-time string, then reworded by
		// formatDateStr2Desc, which is given the same format to parse it back.
		String date = DateUtil.getStringByFormat(Long.valueOf(huoDong.getCdate()), DateUtil.dateFormatYMDHMS);
		String time = DateUtil.formatDateStr2Desc(date, DateUtil.dateFormatYMDHMS);
		tv_time.setText(time);
		
		// pattern "18" items cannot be shared
		if(huoDong.getPattern().equals("18")) {
			ll_share.setVisibility(View.GONE);
		}else {
			// Set back to VISIBLE explicitly because this view may be rebuilt for another item;
			// otherwise a row hidden for a pattern "18" item would stay hidden.
			ll_share.setVisibility(View.VISIBLE);
		}
		
		// The counts get Chinese suffixes meaning readers, comments and likes.
		tv_read_num.setText(huoDong.getVisitCount()+"人阅读");
		tv_talk_num.setText(huoDong.getQuestions()+"条评论");
		tv_like_num.setText(huoDong.getPraise()+"人赞");
		
		// Zero covers shows only the description; one uses the single-cover row with its own
		// description text; two uses the two-cover row; three or more uses the three-cover row
		// with only the first three URLs. Each branch sets all three containers so no earlier
		// layout stays visible.
		if(huoDong.getCoverUrlList().size() == 0) {
			ll_cover_1.setVisibility(View.GONE);
			ll_cover_2.setVisibility(View.GONE);
			ll_cover_3.setVisibility(View.GONE);
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(huoDong.getDescription());
		}else if(huoDong.getCoverUrlList().size() == 1) {
			ll_cover_1.setVisibility(View.VISIBLE);
			ll_cover_2.setVisibility(View.GONE);
			ll_cover_3.setVisibility(View.GONE);
			tv_content.setVisibility(View.GONE);
			tv_content_cover1.setVisibility(View.VISIBLE);
			tv_content_cover1.setText(huoDong.getDescription());
			
			iv_cover1_num1.getLayoutParams().width = 0;
			// Integer arithmetic on the screen width, e.g. 1080 gives (1080 - 90) / 3 = 330 px.
			iv_cover1_num1.getLayoutParams().height = (AppConfig.getInstance().screenWidth-30*3)/3;
			iv_cover1_num1.setTag("NotScale");
			
			AppConfig.displayImageHttpOrFile(huoDong.getCoverUrlList().get(0), iv_cover1_num1);

		}else if(huoDong.getCoverUrlList().size() == 2) {
			ll_cover_1.setVisibility(View.GONE);
			ll_cover_2.setVisibility(View.VISIBLE);
			ll_cover_3.setVisibility(View.GONE);
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(huoDong.getDescription());
			
			iv_cover2_num1.getLayoutParams().width = 0;
			// Uses a 25 px margin for two images, e.g. 1080 gives (1080 - 75) / 2 = 502 px after
			// truncating 502.5.
			iv_cover2_num1.getLayoutParams().height = (AppConfig.getInstance().screenWidth-25*3)/2;
			iv_cover2_num1.setTag("NotScale");
			
			iv_cover2_num2.getLayoutParams().width = 0;
			iv_cover2_num2.getLayoutParams().height = (AppConfig.getInstance().screenWidth-25*3)/2;
			iv_cover2_num2.setTag("NotScale");
			
			AppConfig.displayImageHttpOrFile(huoDong.getCoverUrlList().get(0), iv_cover2_num1);
			AppConfig.displayImageHttpOrFile(huoDong.getCoverUrlList().get(1), iv_cover2_num2);
		}else if(huoDong.getCoverUrlList().size() > 2) {
			ll_cover_1.setVisibility(View.GONE);
			ll_cover_2.setVisibility(View.GONE);
			ll_cover_3.setVisibility(View.VISIBLE);
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(huoDong.getDescription());
			
			iv_cover3_num1.getLayoutParams().width = 0;
			iv_cover3_num1.getLayoutParams().height = (AppConfig.getInstance().screenWidth-30*3)/3;
			iv_cover3_num1.setTag("NotScale");
			
			iv_cover3_num2.getLayoutParams().width = 0;
			iv_cover3_num2.getLayoutParams().height = (AppConfig.getInstance().screenWidth-30*3)/3;
			iv_cover3_num2.setTag("NotScale");
			
			iv_cover3_num3.getLayoutParams().width = 0;
			iv_cover3_num3.getLayoutParams().height = (AppConfig.getInstance().screenWidth-30*3)/3;
			iv_cover3_num3.setTag("NotScale");
			
			AppConfig.displayImageHttpOrFile(huoDong.getCoverUrlList().get(0), iv_cover3_num1);
			AppConfig.displayImageHttpOrFile(huoDong.getCoverUrlList().get(1), iv_cover3_num2);
			AppConfig.displayImageHttpOrFile(huoDong.getCoverUrlList().get(2), iv_cover3_num3);
		}
	}

	/**
	 * Listeners go on all six cover views, including those in hidden containers, which receive no
	 * taps. Each build replaces the card-level listener with a new instance.
	 */
	private void initListener() {
		iv_cover1_num1.setOnClickListener(this);
		
		iv_cover2_num1.setOnClickListener(this);
		iv_cover2_num2.setOnClickListener(this);
		
		iv_cover3_num1.setOnClickListener(this);
		iv_cover3_num2.setOnClickListener(this);
		iv_cover3_num3.setOnClickListener(this);
		
		ll_share.setOnClickListener(this);
		
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// huoDong is read at tap time, so it is checked again here.
				if(huoDong == null) return;
				// Taps on pattern "18" items do nothing.
				if("18".equals(huoDong.getPattern())) {
					
				}else {
					// The third argument is empty by default; for patterns "10" and "9" the
					// pattern string is passed there instead, e.g. pattern "9" gives a third
					// argument of "9".
					String url = Constant.HTML5.getHtml5UrlFotParameter(CommunityListFragment.goToHtml5Type(huoDong.getPattern()), huoDong.getId(),"");
					if(huoDong.getPattern().equals("10") || huoDong.getPattern().equals("9")) {
						url = Constant.HTML5.getHtml5UrlFotParameter(CommunityListFragment.goToHtml5Type(huoDong.getPattern()), huoDong.getId(),huoDong.getPattern());
					}
					// WebActivity receives the url, the item id and an IsCollect flag of true
					// under these keys.
					Intent webIntent = new Intent(mContext,WebActivity.class);
					webIntent.putExtra("WebUrl", url);
					webIntent.putExtra("activityID",huoDong.getId());
					webIntent.putExtra("IsCollect",true);
					mContext.startActivity(webIntent);
					
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Shared by the share row and the six cover views, told apart by view id.
		if(huoDong == null) return;

		switch (v.getId()) {

		// The share url adds the current counselor's user id from AppConfig.getUser_2(); for
		// patterns "10" and "9" the longer overload also passes the pattern. No pattern "18" check
		// is made here, since that row is hidden for such items.
		case R.id.ll_share:
			// 点击分享
			
				String url = Constant.HTML5.getHtml5UrlFotParameter(CommunityListFragment.goToHtml5Type(huoDong.getPattern()), huoDong.getId(), AppConfig.getUser_2().getCounselor().getUserId());
				ShareBean shareBean = new ShareBean();
				// With no covers, the share has no image.
				if(huoDong.getCoverUrlList().size()>0)
					shareBean.setImageUrl(huoDong.getCoverUrlList().get(0));
				if(huoDong.getPattern().equals("10") || huoDong.getPattern().equals("9")) {
					url = Constant.HTML5.getHtml5UrlFotParameter(CommunityListFragment.goToHtml5Type(huoDong.getPattern()), huoDong.getId(),huoDong.getPattern(), AppConfig.getUser_2().getCounselor().getUserId());
				}
				shareBean.setTitle(huoDong.getTitle());
				shareBean.setTitleUrl(url);
				shareBean.setText(huoDong.getDescription());

				ShareDialog dialog = ShareDialog.create(mContext, shareBean, false);
				dialog.show();
			
			break;

		// Each cover passes its own index in the cover list: num1 is 0, num2 is 1, num3 is 2,
		// whichever row it is in.
		case R.id.iv_cover3_num1:
			
			gotoSeePhoto(iv_cover3_num1,0);
			
			break;
			
		case R.id.iv_cover3_num2:
			
			gotoSeePhoto(iv_cover3_num2,1);
			
			break;
		
		case R.id.iv_cover3_num3:
			
			gotoSeePhoto(iv_cover3_num3,2);
			
			break;
			
		case R.id.iv_cover2_num1:
			
			gotoSeePhoto(iv_cover2_num1,0);
			
			break;
			
		case R.id.iv_cover2_num2:
			
			gotoSeePhoto(iv_cover2_num2,1);
			
			break;
			
		case R.id.iv_cover1_num1:
			
			gotoSeePhoto(iv_cover1_num1,0);
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * The full cover list is copied into an ArrayList because putStringArrayListExtra takes one,
	 * and the viewer opens at position. With five covers, for instance, the viewer gets all five
	 * although the card shows three.
	 */
	private void gotoSeePhoto(ImageView imageNum,int position) {
		
		Intent intent = new Intent(mContext, ShowPhotoActivity_Circle.class);
		ArrayList<String> strImage = new ArrayList<>();
		strImage.addAll(huoDong.getCoverUrlList());
    	intent.putExtra("position", position);
    	intent.putExtra("fromFriendsCircle", true);
    	intent.putStringArrayListExtra("imagePathList",strImage);
    	int[] location = new int[2];
        imageNum.getLocationOnScreen(location);

        // The transition scales up from the tapped view's own bounds, starting at its top-left
        // corner with its measured size.
        ActivityOptionsCompatICS option = ActivityOptionsCompatICS.makeScaleUpAnimation(imageNum, 0, 0, imageNum.getMeasuredWidth(), imageNum.getMeasuredHeight());
        
        ActivityCompatICS.startActivity((GBaseActivity)mContext,intent,option.toBundle());
		
	}

}
