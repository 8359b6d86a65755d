/*
 * Binds one community post, held by a JottingsItemCard, into a list row. The row shows the author,
 * role tag, region, title, relative publish time, like and comment counts, inline comments and an
 * image grid. build() fills the views and rebuilds the comment rows and image cards from scratch
 * on each call. It also sets click handlers that open the detail or author screen, delete the
 * post, add a like, or post a comment or reply. The three task methods send requests through
 * RequestServerManager. On success they update the model and the counters, and the delete and
 * comment paths post events on the default EventBus.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.jottings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ab.util.AbViewUtil;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.CommunityDetailsActivity;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.activity.ProductCommentActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.CommunityHuoDong;
import com.example.administrator.vipguser.beans.community.CommunityItemTalk;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.JottingsItemCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.NineGongImageCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.util.DateUtil;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction_Time;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class JottingsItemCardView extends CardItemView<JottingsItemCard> {
	private Context context;
	private LinearLayout ll_like;
	private LinearLayout ll_message;
	private TextView tv_talk_num;
	private TextView tv_love_num;
	/**
	 * The item from the last build() that got past the null check. Click handlers and the like
	 * callback read this field when they run, not when they were created.
	 */
	private CommunityHuoDong itemData;
	JottingsItemCard card;
	public JottingsItemCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public JottingsItemCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public JottingsItemCardView(Context context) {
		super(context);
		this.context = context;
	}
	@Override
	public void build(final JottingsItemCard card) {
		super.build(card);
		itemData = card.getItemData();
		// A card without item data returns before anything is set, so the view keeps the texts and
		// listeners of whatever it showed before.
		if(itemData==null)return;
		// The request methods read this field, not the build argument, when they are called.
		this.card = card;
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.contentlayout);
		SimpleDraweeView headerimg = (SimpleDraweeView)findViewById(R.id.headerimg);
		final TextView textView_username = (TextView)findViewById(R.id.textView_username);
		TextView textView_rolename = (TextView)findViewById(R.id.textView_rolename);
		TextView textview_contentString = (TextView)findViewById(R.id.textview_contentString);
		TextView textview_delete = (TextView)findViewById(R.id.textview_delete);
		final TextView textview_address = (TextView) findViewById(R.id.textview_address);
		TextView textview_new = (TextView) findViewById(R.id.textview_new);
		RelativeLayout rl_talk=(RelativeLayout)findViewById(R.id.rl_talk);
		LinearLayout ll_line=(LinearLayout)findViewById(R.id.ll_line);
		ll_like=(LinearLayout)findViewById(R.id.ll_like);
		ll_message=(LinearLayout)findViewById(R.id.ll_message);
		MaterialListView mListview = (MaterialListView) findViewById(R.id.material_listview_imageView_content);
		mListview.setTwoMaterialListView(true);
		TextView textview_publishtime = (TextView) findViewById(R.id.textview_publishtime);
		tv_talk_num=(TextView)findViewById(R.id.tv_talk_num);
		
		tv_love_num=(TextView)findViewById(R.id.tv_love_num);
		// Concatenating with an empty string passes text to setText; a bare int would be taken as
		// a string resource id.
		tv_talk_num.setText(itemData.getQuestions()+"");
		tv_love_num.setText(itemData.getPraise()+"");
		// No province shows a fixed placeholder, province alone shows just the province, and both
		// show them joined by one space. A city without a province is never shown.
		if (TextUtils.isEmpty(itemData.getProvince())) {
			textview_address.setText("未填写");
		} else {
			if (TextUtils.isEmpty(itemData.getCity())) {
				textview_address.setText(itemData.getProvince());
			} else {
				textview_address.setText(itemData.getProvince() + " "+ itemData.getCity());
			}
		}
		// Only list-mode cards open the detail screen. The card is posted on EventBus before the
		// activity starts, and the post id goes in the intent under ProductCommentActivity's key.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(card.isDetails()==false) {
					Intent i = new Intent(context,
							CommunityDetailsActivity.class);
					i.putExtra(ProductCommentActivity.ProductID, itemData.getId());
					EventBus.getDefault().post(card);
					context.startActivity(i);
				}
			}
		});
		LinearLayout linearLayout_commentlayout = (LinearLayout)findViewById(R.id.linearLayout_commentlayout);
		List<CommunityItemTalk> commentList = itemData.getQuestionsList();
		// Both branches clear the container, so a recycled view never keeps rows from an earlier
		// post. Each comment then adds exactly one inflated row.
		if (commentList == null || commentList.size() ==0) {
			linearLayout_commentlayout.removeAllViews();
		} else {
			linearLayout_commentlayout.removeAllViews();
			for (CommunityItemTalk comment : commentList) {
				addCommentList(card, comment, linearLayout_commentlayout);		
			}
		}
		textView_username.setText(""+itemData.getPersonalName());
		// Only a null tag falls back to the fixed role text. An empty tag is shown as empty.
		textView_rolename.setText((itemData.getTag()==null)? "买家":itemData.getTag());
		if(TextUtils.isEmpty(itemData.getTitle())){
			textview_contentString.setText("");
			textview_contentString.setVisibility(View.GONE);
		}else{
			textview_contentString.setVisibility(View.VISIBLE);
			// The title is shown after the pattern description in square brackets and two spaces,
			// as in "[desc]  title".
			textview_contentString.setText("["+itemData.getPatternDes()+"]  "+itemData.getTitle());
		}
		// An empty cdate leaves the publish time and the new marker as an earlier binding set
		// them.
		if(!TextUtils.isEmpty(itemData.getCdate())){
			try {
				// cdate must parse as a long. A non-numeric value throws here and the catch shows
				// a fixed fallback text instead of a time.
				String timeStr = DateUtil.getStringByFormat(Long.valueOf(itemData.getCdate()),DateUtil.dateFormatYMDHMS);
				String desc = DateUtil.formatDateStr2Desc(timeStr,DateUtil.dateFormatYMDHMS);
				// The new marker shows only when the relative description equals this one exact
				// text. Any other description hides it.
				if("1分钟前".equals(desc)){
					textview_new.setVisibility(View.VISIBLE);
				}
				else{
					textview_new.setVisibility(View.GONE);
				}
				textview_publishtime.setText(desc);
			} catch (Exception e) {
				textview_publishtime.setText("未知");
			}
			
		}
		// The URLs are copied into a fresh list, so a null list means zero images. Every later
		// size and layout decision uses this list's size.
		List<String> imageList = new ArrayList<>();
		if(itemData.getCoverUrlList()!=null){
			imageList.addAll(itemData.getCoverUrlList());
		}
		// Old image cards are cleared, then size and layout manager are set from the count before
		// the new cards are added. For example, 4 images give a 2-column grid 333 wide and 360
		// high before scaling, and 0 images give height 0.
		mListview.clear();
		mListview.getLayoutParams().height=getListViewHeight(imageList.size());
		mListview.getLayoutParams().width=getListViewWidth(imageList.size());
		setLayoutManager(mListview,imageList.size());
		RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)mListview.getLayoutParams();
		layoutParams.setMargins(AbViewUtil.scaleTextValue(getContext(), 25), AbViewUtil.scaleTextValue(getContext(), 25), 0, 0);
		mListview.setTag("NotScale");
		List<Card> nineCardList =   new ArrayList<>();
		// Each image card gets the whole URL list and its own position, so the shared image
		// listener can tell which image of the set was tapped.
		for (int i = 0 ; i < imageList.size() ; i++ ) {
			NineGongImageCard nineGongImageCard = new NineGongImageCard(getContext());
			nineGongImageCard.setImageUrl(imageList.get(i));
			nineGongImageCard.setImageList(imageList);
			nineGongImageCard.setCurrentIndex(i);
			nineGongImageCard.setImageItemListener(card.getImageItemListener());
			setImageConfig(nineGongImageCard,imageList.size(),i + 1);
			nineCardList.add(nineGongImageCard);
		}
		mListview.addAll(nineCardList);
		AppConfig.displayImageHttpOrFile(itemData.getHeadImgUrl(),headerimg);
		// Detail mode hides delete, the comment strip and the divider. In list mode, delete shows
		// only when the post's creator equals the current user's id.
		if(card.isDetails()){
			textview_delete.setVisibility(View.GONE);
			rl_talk.setVisibility(View.GONE);
			ll_line.setVisibility(View.GONE);
		}else if(itemData.getCreator().equals(AppConfig.getUser_2().getUserInfo().getId())){
			textview_delete.setVisibility(View.VISIBLE);
			textview_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first listener only dismisses the dialog. The second dismisses it and
					// then starts the delete request for this post's id.
					SweetDialogManager.getInstance().showDialogByWarmTitleText(
							(GBaseActivity)context,"确定要删除这条创作内容么","",false,false,
							new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
						}
					},
					new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
							taskDelHuoDong((GBaseActivity)context, itemData.getId());
						}
					},"取消","确定删除");
				}
			});
		}else{
			textview_delete.setVisibility(View.GONE);
		}
		this.ll_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arguments are, in order, the current user id, visit type "2", this post's id
                // and praise value "1". getRequestParams takes them by position.
                taskAddPraise(AppConfig.getUser_2().getUserInfo().getId(),
                              "2",
                              itemData.getId(),
                              "1");
            }
        });
		this.ll_message.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is a top-level comment on the post, so no sponsor is set and the dialog's
                // last argument is empty. Compare the reply path in addCommentList.
                EditDialog.create(context, new EditDialogAction_Time() {
                    @Override
                    public void clickOk(String content) {
                        CommunityItemTalk talk = new CommunityItemTalk();
                        talk.setEntryId(itemData.getId());
                        talk.setType("2");
                        talk.setContent(content);
                        talk.setUserId(AppConfig.getUser_2().getUserInfo().getId());
                        talk.setUserName(AppConfig.getUser_2().getUserInfo().getName());
                        talk.setHeadImg(AppConfig.getUser_2().getUserInfo().getHeadImg());
                        taskSendHuodongComment("/vcm/userQuestion/addCommentInH5", talk);
                    }
                    @Override
                    public void clickCancle() {
                    }
                },"取消","发送","写评论","").show();
            }
        });
		// The avatar opens the author's profile, passing creator id, avatar URL and display name
		// in an OtherPersonDate extra.
		headerimg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, OtherPersonDataActivity.class);
                OtherPersonDate otherPersonDate = new OtherPersonDate();
                otherPersonDate.setUserId(itemData.getCreator());
                otherPersonDate.setHeadImg(itemData.getHeadImgUrl());
                otherPersonDate.setName(itemData.getPersonalName());
                i.putExtra(OtherPersonDataActivity.OTHERPERSON, otherPersonDate);
                context.startActivity(i);
            }
        });
	}

	/**
	 * Inflates one comment row and appends it to totalLayout. The card, the container and the row
	 * go to the delete listener, so that listener can remove this very row.
	 */
	private void addCommentList(final JottingsItemCard card, final CommunityItemTalk comment,	final LinearLayout totalLayout) {
		final RelativeLayout commentlayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.send_comment_layout, null);
		TextView textview_sender 	 = (TextView)commentlayout.findViewById(R.id.textview_sender);
		TextView textview_receiver 	 = (TextView)commentlayout.findViewById(R.id.textview_receiver);
		TextView textview_comment 	 = (TextView)commentlayout.findViewById(R.id.textview_comment);
		TextView textview_maohao 	 = (TextView)commentlayout.findViewById(R.id.textview_maohao);
		LinearLayout linearlayout_huifu = (LinearLayout)commentlayout.findViewById(R.id.linearlayout_huifu);
		
		linearlayout_huifu.setVisibility(View.VISIBLE);
		textview_sender.setText(comment.getUserName());
		String prefix;
		// The reply part is shown only when the comment has a sponsor name. For example, sender
		// "Ann", a one-character colon text and content "hi" give a prefix length of 4. The
		// transparent span then covers 0 to 4 and the black span covers 4 to 6.
		if(TextUtils.isEmpty(comment.getSponsorName())){
			linearlayout_huifu.setVisibility(View.GONE);
			// prefix is read back from the TextViews, so it must come after their setText
			// calls. Otherwise the span offsets below would not match the text.
			prefix = textview_sender.getText().toString()+textview_maohao.getText().toString();
		}else{
			textview_receiver.setText(comment.getSponsorName());
			prefix = textview_sender.getText().toString()+" 回复 "+textview_receiver.getText().toString()+textview_maohao.getText().toString();
		}
		textview_comment.setText(prefix+comment.getContent().toString());
		SpannableStringBuilder style = new SpannableStringBuilder(textview_comment.getText().toString());  
		ForegroundColorSpan transparentColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
		ForegroundColorSpan blackColorSpan = new ForegroundColorSpan(Color.BLACK);
		// The prefix (sender, optional reply and receiver, colon) stays in the string only for its
		// width. It is painted transparent, so only the content from prefix.length() onward is
		// visible in this view.
		style.setSpan(transparentColorSpan, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		style.setSpan(blackColorSpan, prefix.length(), textview_comment.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		textview_comment.setText(style); 
		commentlayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whether a comment is the user's own is decided by user name, not id. A tap on
				// one's own comment goes to the card's delete listener.
				if (AppConfig.getUser_2().getUserInfo().getName().equals(comment.getUserName())) { 
					card.getDeleteCommentListener().deleteComment(comment, card, totalLayout, commentlayout);
				} else {

					// Tapping someone else's comment opens a reply dialog with the commenter's
					// name as its last argument. The reply carries that commenter's name and id as
					// sponsor.
					EditDialog.create(context, new EditDialogAction_Time() {
						@Override
						public void clickOk(String content) {
							CommunityItemTalk talk = new CommunityItemTalk();
							talk.setEntryId(itemData.getId());
							talk.setType("2");
							talk.setContent(content);
							talk.setUserId(AppConfig.getUser_2().getUserInfo().getId());
							talk.setUserName(AppConfig.getUser_2().getUserInfo().getName());
							talk.setHeadImg(AppConfig.getUser_2().getUserInfo().getHeadImg());
							talk.setSponsorName(comment.getUserName());
							talk.setSponsor(comment.getUserId());
							taskSendHuodongComment("/vcm/userQuestion/addCommentInH5", talk);
						}

						@Override
						public void clickCancle() {

						}
					},"取消","发送","写评论",comment.getUserName()).show();
				}


			}
		});
		AbViewUtil.scaleContentView(commentlayout);
		commentlayout.setTag("NotScale");
		// Each row is added with wrap-content size after it has been scaled and tagged.
		totalLayout.addView(commentlayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
	}


    /**
     * Image count picks the layout: 1 gives a single vertical list, 4 gives a 2-column grid, and
     * any other count, 0 included, gives a 3-column grid.
     */
    private void setLayoutManager(MaterialListView mListview, int size) {
		if(size == 1){
			mListview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		}else if(size == 4){
			mListview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		}else{
			mListview.setLayoutManager(new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL));
		}
	}

	/**
	 * Width before scaling is 330 for one image, 333 for four and 505 for every other count. The
	 * four-image grid is narrow enough to wrap into two columns.
	 */
	private int getListViewWidth(int size) {
		if(size == 1){
			return AbViewUtil.scaleTextValue(context, 330);
		}else if(size == 4){
			return 	AbViewUtil.scaleTextValue(context, 333);
		}else{
			return 	AbViewUtil.scaleTextValue(context, 505);
		}
	}

	/**
	 * Height before scaling is 360 for 1 or for 4 to 6 images, 200 for 2 or 3, and 520 for 7 or
	 * more. For example, 5 images give 360, 9 give 520, and 0 falls through to 0.
	 */
	private int getListViewHeight(int size) {
		if(size == 1||(size>3&&size <7)){
			return AbViewUtil.scaleTextValue(context, 360);
		}else if(size > 1&&size<4){
			return AbViewUtil.scaleTextValue(context, 200);
		}else if(size > 6){
			return 	AbViewUtil.scaleTextValue(context, 520);
		}
		return 0;
	}

	/**
	 * A lone image is a 320 square and every other count uses 160 squares, all scaled. Each cell
	 * gets 4 of scaled top and bottom padding.
	 */
	private void setImageConfig(NineGongImageCard nineGongImageCard,int imageTotal ,int index) {
		if (imageTotal == 1) {
				nineGongImageCard.setImageWidth(AbViewUtil.scaleTextValue(context,320));
				nineGongImageCard.setImageHeight(AbViewUtil.scaleTextValue(context,320));
		} else {
			nineGongImageCard.setImageWidth(AbViewUtil.scaleTextValue(context,160));
			nineGongImageCard.setImageHeight(AbViewUtil.scaleTextValue(context,160));
		}
		nineGongImageCard.setPaddingTop(AbViewUtil.scaleTextValue(context,4));
		nineGongImageCard.setPaddingBottom(AbViewUtil.scaleTextValue(context,4));
	}
	private void taskDelHuoDong(final GBaseActivity gBaseActivity, String huodongId) {
		final JottingsItemCard card = this.card;//回调时 view 可能已绑定别的条目
		// The post id is appended to the URL path, while the params are built for the bare path
		// prefix.
		RequestServerManager.getInstance().handleMethod(
				gBaseActivity,
				null,
				null,
				false,
				Constant.getRootUrl()+"/vcm/activity/del/"+huodongId,
				RequestServerManager.getInstance().getRequestParams("/vcm/activity/del/"),
				BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
					@Override
					public void onSuccess(BaseResponse result) {
						// The card is marked deleted and posted on EventBus only when the user
						// taps the success dialog's button. A failure only shows a toast.
						SweetDialogManager.getInstance().showDialogBySuccessTitleText((GBaseActivity)context, "删除成功",
								"",false,false,
								new SweetAlertDialog.OnSweetClickListener() {
									@Override
									public void onClick(SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismiss();
										SweetDialogManager.getInstance().setSuccessNotCancel(false);
										card.setIsDelete(true);
										EventBus.getDefault().post(card);
									}
								});
					}

					@Override
					public void onFail(int reason, String msg,String data) {
						AppConfig.showToast(AppConfig.getInstance(), "onFail:"+ msg);
					}
				});
	}

	private void taskAddPraise( String visitor, String visitType,
						 String entityId, String praise) {
		RequestServerManager.getInstance().handleMethod(
				(GBaseActivity)context,
				null,
				null,
				false,
				Constant.getRootUrl()+"/vcm/praise/add",
				RequestServerManager.getInstance().getRequestParams("/vcm/praise/add",visitor,visitType,entityId,praise),
				BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
					@Override
					public void onSuccess(BaseResponse result) {
						// The counter text and the model are both set from the same pre-increment
						// praise value, so they stay equal.
						tv_love_num.setText((itemData.getPraise()+1)+"");
						itemData.setPraise(itemData.getPraise()+1);
						AppConfig.showToast(context, "点赞成功");
					}

					@Override
					public void onFail(int reason, String msg,String data) {
						AppConfig.showToast(context, "onFail--" + msg);
					}
				});
	}

    private void taskSendHuodongComment(String url, final CommunityItemTalk talk) {
		final JottingsItemCard card = this.card;//回调时 view 可能已绑定别的条目
		// The params follow getRequestParams's positional order: entry id, user name, user id,
		// type, content, avatar, sponsor id and sponsor name. A top-level comment leaves the last
		// two unset on talk.
		RequestServerManager.getInstance().handleMethod(
				(GBaseActivity)context,
				null,
				null,
				false,
				Constant.getRootUrl()+url,
				RequestServerManager.getInstance().getRequestParams(
						url,
						talk.getEntryId(), talk.getUserName(), talk.getUserId(), talk.getType(),
						talk.getContent(), talk.getHeadImg(), talk.getSponsor(), talk.getSponsorName()),
				BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
					@Override
					public void onSuccess(BaseResponse result) {
						// 保存服务器返回的评论id，删除时要用
						talk.setId(((JSONObject) result.getData()).getString("id"));
						// 总数加1
						card.getItemData().setQuestions(card.getItemData().getQuestions() + 1);

						// 如果个数大于等于5个，移除第五个，添加在集合第一位置
						if (card.isDetails()){
							// Detail mode keeps every comment and puts the new one first.
							card.getItemData().getQuestionsList().add(0,talk);
						}else {
							if (card.getItemData().getQuestionsList().size() >= 5) {
								card.getItemData().getQuestionsList().remove(4);
							}
							card.getItemData().getQuestionsList().add(0, talk);
						}
						// The counter shows the model total, which was already incremented above.
						tv_talk_num.setText(card.getItemData().getQuestions()+"");
						// Detail mode posts the new comment itself on EventBus. List mode posts an
						// empty NullResult event.
						if (card.isDetails()){
							EventBus.getDefault().post(talk);
						}else {
							EventBus.getDefault().post(new NullResult());
						}
					}

					@Override
					public void onFail(int reason, String msg, String data) {
						// A failed send shows the server message in an error dialog and leaves the
						// model and the counters unchanged.
						SweetDialogManager.getInstance().showDialogByErrorTitleText(
								(GBaseActivity)context,msg,false,false);
					}
				});
	}

}
