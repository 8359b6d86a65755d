/*
 * Binds one CommunityHomeMoneyCard onto a list card view: build takes the activity bean from the
 * card, looks up the child views, fills in the text, images, counters and type label, and installs
 * click listeners. The listeners either hand the action (send comment, like, open content) to a
 * listener stored on the card or start an activity directly. The comment count view, the comment
 * list and its container are stored in the card's view holder, so the add-comment listener can
 * reach this card's live views. setCommentLayout fills the comment list with at most five rows.
 * Static helpers turn a pattern code string into a background color resource, an icon color
 * resource, or a colored "label | text" string.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.GWorldComment;
import com.example.administrator.vipguser.beans.GWorldHuoDongHomeBean;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.CommunityHomeMoneyCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.DateUtil;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction_Time;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Card view for one CommunityHomeMoneyCard; all binding happens in build, and the listeners it
 * installs read the card and mContext only when clicked.
 */
public class CommunityHomeMoneyCardItem extends CardItemView<CommunityHomeMoneyCard> {
	
	private final String leftDirec = "1";
	private final String RightDirec = "2";
	
	/**
	 * Set by every constructor and replaceable through setmContext; because the anonymous
	 * listeners read this field when tapped, replacing it changes the context used by listeners
	 * that are already installed.
	 */
	private Context mContext;
	
	private final ConcurrentMap<String, String> concurrentHashMap = new ConcurrentHashMap<String, String>();
	private final ConcurrentMap<String, View> concurrentHashMapView = new ConcurrentHashMap<String, View>();

	public CommunityHomeMoneyCardItem(Context context) {
		super(context);
		mContext = context;
	}

	public CommunityHomeMoneyCardItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public CommunityHomeMoneyCardItem(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * If the card carries no activity bean, nothing below runs and the view keeps whatever it
	 * showed from an earlier bind.
	 */
	@Override
	public void build(CommunityHomeMoneyCard moneyCard) {
		super.build(moneyCard);
		
		final GWorldHuoDongHomeBean data = moneyCard.getGworldHuoDong();
		if (data != null) {
			// The holder's fields are assigned by the chained findViewById assignments below, so
			// the add-comment listener receives this card's comment count view, comment list and
			// its outer container.
			final CommunityHomeMoneyCard.HomeMoneyCardCommentViewHolder moneyCardCommentViewHolder = moneyCard.getMoneyCardCommentViewHolder();
			
			final RelativeLayout relativelayout_contentlayout = (RelativeLayout) findViewById(R.id.relativelayout_contentlayout);
			final TextView textView_username = (TextView) findViewById(R.id.textView_username);
			final TextView textview_description = (TextView) findViewById(R.id.textview_description);
			final TextView textView_address = (TextView) findViewById(R.id.textView_address);
			final TextView textView_dianpu = (TextView) findViewById(R.id.textView_dianpu);
			final TextView textView_price = (TextView) findViewById(R.id.textView_price);
			final SimpleDraweeView imageView_user = (SimpleDraweeView) findViewById(R.id.imageView_user);
			final SimpleDraweeView imageview_content = (SimpleDraweeView) findViewById(R.id.imageview_content);
			final TextView textview_type = (TextView) findViewById(R.id.textview_type);
			final TextView textview_content = (TextView) findViewById(R.id.textview_content);
			final TextView commentNumTextView = moneyCardCommentViewHolder.commentNumTextView = (TextView) findViewById(R.id.textview_comment);
			final TextView textview_love = (TextView) findViewById(R.id.textview_love);
			final ImageView imageview_love = (ImageView) findViewById(R.id.imageview_love);
			final ImageView imageview_comment = (ImageView) findViewById(R.id.imageview_comment);
			final TextView textview_new = (TextView) findViewById(R.id.textview_new);
			final TextView textView_publishtime = (TextView) findViewById(R.id.textView_publishtime);
			final LinearLayout linearlayout_contenttext = (LinearLayout) findViewById(R.id.linearlayout_contenttext);
			final RelativeLayout relativelayout_pattern = (RelativeLayout) findViewById(R.id.relativelayout_pattern);
			final LinearLayout commentLayout = moneyCardCommentViewHolder.commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
			final LinearLayout outSideAddCommentLayout = moneyCardCommentViewHolder.outSideAddCommentLayout = (LinearLayout) findViewById(R.id.linearlayout_addcomment);
			
			final RelativeLayout relativelayout_gpoint = (RelativeLayout) findViewById(R.id.relativelayout_gpoint);
			// A non-empty list gets the framed background and up to five rows; a null or empty
			// list gets a white background and the rows are cleared, so rows from an earlier bind
			// don't remain.
			final List<GWorldComment> startQuestions = data.getQuestionsList();
			if (startQuestions != null && startQuestions.size() != 0) {
				outSideAddCommentLayout.setBackgroundResource(R.drawable.bg_add_comment_layout);
				setCommentLayout(startQuestions, commentLayout, moneyCard.getGworldHuoDong().getId());
			}else {
				outSideAddCommentLayout.setBackgroundResource(R.color.white);
				commentLayout.removeAllViews();//清空
			}
			
			//评论
			imageview_comment.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A new dialog is created on each tap; clickOk receives the entered text and
					// clickCancel does nothing.
					final EditDialog showCommentDialog = EditDialog.create(mContext, new EditDialogAction_Time() {
						
						@Override
						public void clickOk(String num) {
							// Text that is empty after trimming only shows a toast; otherwise the
							// untrimmed text is sent.
							if (TextUtils.isEmpty(num.trim())) {
								AppConfig.showToast(mContext, "评论内容不能为空！");
							}else{
								// The listener is read when the dialog is confirmed, so it may be
								// attached to the card after build; with no listener the text is
								// dropped without a message.
								final CommunityHomeMoneyCard.IAddComment sendCommentListener = moneyCard.getAddCommentListener();
								if (sendCommentListener!=null) {
									// The comment is built from the current user in
									// AppConfig.getUser_2, with this card's activity id as entry
									// id and a fixed type "2"; the holder is passed along so the
									// listener can update this card's count and rows.
									GWorldComment gWorldComment = new GWorldComment();
									gWorldComment.setEntryId(moneyCard.getGworldHuoDong().getId());
									gWorldComment.setUserName(AppConfig.getUser_2().getUserInfo().getName());
									gWorldComment.setUserId(AppConfig.getUser_2().getUserInfo().getId());
									gWorldComment.setType("2");
									gWorldComment.setContent(num);
									gWorldComment.setHeadImg(AppConfig.getUser_2().getUserInfo().getHeadImg());
									sendCommentListener.onAddComment(gWorldComment, moneyCard, moneyCardCommentViewHolder);
								}
							}
						}
						
						@Override
						public void clickCancle() {
						}
					}, "取消", "发送", "写评论", "");
					showCommentDialog.show();
				}
			});
			
			textView_username.setText(data.getPersonalName());
			
			// The placeholder appears only when both province and city are empty; otherwise both
			// are joined with a space.
			if (TextUtils.isEmpty(data.getProvince()) && TextUtils.isEmpty(data.getCity())) {
				textView_address.setText("未填写");
			}else {
				textView_address.setText(data.getProvince() + " " + data.getCity());
			}
			
			// Both views are hidden, yet the price text is still set: "￥" plus performance, or
			// "￥0" when performance is empty.
			textView_dianpu.setVisibility(View.GONE);
			textView_price.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(data.getPerformance())) {
				textView_price.setText("￥"+data.getPerformance());
			}else{
				textView_price.setText("￥0");  
			}
			
			// Praise and question counts arrive as strings; an empty or null value is shown as
			// "0".
			if (!TextUtils.isEmpty(data.getPraise())) {
				textview_love.setText(data.getPraise());
			}else {
				textview_love.setText("0");
			}
			// The tap passes the count view, the heart icon, the current user id, the activity id
			// and the card to the card's like listener, which decides how to update them; without
			// a listener nothing happens.
			imageview_love.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final CommunityHomeMoneyCard.IClickLoveListener clickLoveListener = moneyCard.getClickLoveListener();
					if (clickLoveListener!=null) {
						clickLoveListener.onClickLoveButton(textview_love,imageview_love,AppConfig.getUser_2().getUserInfo().getId(),data.getId(),moneyCard);
					}
				}
			});
			
			if (!TextUtils.isEmpty(data.getQuestions())) {
				commentNumTextView.setText(data.getQuestions());
			}else{
				commentNumTextView.setText("0");
			}
			
			// cdate is parsed as a numeric timestamp, formatted as a date-time and then turned
			// into a descriptive form; if parsing or formatting throws, the raw string is shown.
			// When cdate is empty the time view is not touched and keeps its earlier text.
			if(!TextUtils.isEmpty(data.getCdate())) {
				try {
					String dateString = DateUtil.getStringByFormat(Long.valueOf(data.getCdate()), DateUtil.dateFormatYMDHMS);
					String formatDateStr = DateUtil.formatDateStr2Desc(dateString, DateUtil.dateFormatYMDHMS);
					textView_publishtime.setText(formatDateStr);
				} catch (Exception e) {
					textView_publishtime.setText(data.getCdate());
				}
			}
			
			// Square side is the screen width minus 20 scaled units on each side; for example, a
			// 1080 px screen where scaleValue gives 30 yields 1080 - 60 = 1020, so the cover
			// becomes 1020 x 1020.
			final int showWidth = AppConfig.getInstance().screenWidth - AbViewUtil.scaleValue(mContext, 20)*2;
			ViewGroup.LayoutParams layoutParams = imageview_content.getLayoutParams();
			layoutParams.width = showWidth;
			layoutParams.height = showWidth;
			imageview_content.setLayoutParams(layoutParams);
			
			// Tapping one's own avatar only shows a toast; any other creator opens
			// OtherPersonDataActivity with that creator's head image, name and id.
			imageView_user.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (AppConfig.getUser_2().getUserInfo().getId().equals(data.getCreator())) {
						AbToastUtil.showToast(mContext, "别闹啦，点了自己了！");
					}else{
						Intent intent = new Intent(mContext, OtherPersonDataActivity.class);
						OtherPersonDate otherPersonDate = new OtherPersonDate();
						otherPersonDate.setHeadImg(data.getHeadImgUrl());
						otherPersonDate.setName(data.getPersonalName());
						otherPersonDate.setUserId(data.getCreator());
						intent.putExtra(OtherPersonDataActivity.OTHERPERSON, otherPersonDate);
						mContext.startActivity(intent);
					}
				}
			});
			
			// The point container gets the same square size as the cover image; the "NotScale" tag
			// is also set on the cover image and on each comment row.
			relativelayout_gpoint.getLayoutParams().width = showWidth;
			relativelayout_gpoint.getLayoutParams().height = showWidth;
			relativelayout_gpoint.setTag("NotScale");
			// Prefixing "" turns a null URL into the text "null" instead of passing null to the
			// image loader.
			AppConfig.displayImageHttpOrFile(""+data.getCoverUrl(), imageview_content);
			AppConfig.displayImageHttpOrFile(""+data.getHeadImgUrl(), imageView_user);
			
			imageview_content.setTag("NotScale");
			try {
				final LayoutInflater mInflater = LayoutInflater.from(mContext);
				
				// The point container is emptied and hidden here; its final visibility is chosen
				// at the end of build from the bean's points.
				relativelayout_gpoint.removeAllViews();
				final List<View> concurrentPointViews = new ArrayList<View>();
				concurrentPointViews.clear();
				
//				信息类型(Pattern)
//				0 活动
//				1 微言
//				2 笔记
//				3 文章
//				4 广告
//				5 闪购
//				6 大片
//				7 海报
//				8 酷活动
//				9 新学问
//				10 品牌说
//				11 波段
//				12 G点
//				13 专题
//				14 单品
//				15 专题
//				16 教程
				// 如果是G点,那么不显示文字
				if ("12".equals(data.getPattern())) {
					// Visibility of the text block is decided in three ordered steps: pattern "12"
					// hides it, a non-empty pattern other than "12" shows it with a label, and an
					// empty pattern with an empty title hides it. For example, pattern "" with
					// title "abc" stays visible and leaves the type label untouched.
					linearlayout_contenttext.setVisibility(View.GONE);
				}else{
					linearlayout_contenttext.setVisibility(View.VISIBLE);
				}
				relativelayout_gpoint.setVisibility(View.GONE);
				
				if(!TextUtils.isEmpty(data.getPattern()) && !data.getPattern().equals("12")) {
					// 设置类型文字和类型背景色
					textview_type.setText(getCurrentTypeText(data.getPattern()));
					int patternColorResId = getPatternBackGroundColorResId(data.getPattern());
					relativelayout_pattern.setBackgroundResource(patternColorResId);
					linearlayout_contenttext.setVisibility(View.VISIBLE);
				}
				
				//如果类型和标题都为空,那么文字布局就隐藏
				if (TextUtils.isEmpty(data.getPattern()) && TextUtils.isEmpty(data.getTitle())) {
					linearlayout_contenttext.setVisibility(View.GONE);
				}
				
				//设置写给的对象名称
				if (!TextUtils.isEmpty(data.getActivityName())){
					// The colored span covers "写给：", the name and the space after it; with name
					// "ABC" the text is "写给：ABC title" and the span runs 0 to 7, which is 3 + 4.
					String title = TextUtils.isEmpty(data.getTitle()) ? "" : data.getTitle() ;
					String text = "写给："+data.getActivityName()+" "+title;
					SpannableStringBuilder contentSpan = new SpannableStringBuilder(text);
					contentSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.Pattern_textColor)), 0, data.getActivityName().length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					textview_content.setText(contentSpan);
				}else{
					textview_content.setText(data.getTitle());
				}
			} catch (Exception e) {
				if (Constant.SystemContext.isDebugShowToast) {
				}
			}
			
			//用户如果点击当前卡片,就交给Html5跳转的监听处理
			relativelayout_contentlayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (moneyCard.getOnGoTOHtml5PressedListener()!=null) {
						moneyCard.getOnGoTOHtml5PressedListener().onButtonPressedListener(v, moneyCard);
					}
				}
			});
			
			// The point container is shown only when the bean has at least one point.
			if (data.getPoints()!=null && data.getPoints().size()>0) {
				relativelayout_gpoint.setVisibility(View.VISIBLE);
			}else {
				relativelayout_gpoint.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * 显示最多5条评论,点击评论区域打开评论页面
	 * @param questions
	 * @param layout
	 * @param activityID
	 */
	private void setCommentLayout(final List<GWorldComment> questions,final LinearLayout layout,final String activityID) {
		// Clearing first means binding again replaces the rows instead of appending to them.
		layout.removeAllViews();
		// At most five rows are built; with 8 comments only indices 0 to 4 appear.
		for (int i = 0; i < questions.size(); i++) {
			if (i >= 5) {
				break;
			}
			GWorldComment gWorldComment = questions.get(i);
			// Each row is inflated without a parent and added to the layout at the end of its
			// iteration.
			RelativeLayout comment_relativelayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.homepage_addcomment_layout, null);
			SimpleDraweeView imageview_user = (SimpleDraweeView) comment_relativelayout.findViewById(R.id.imageview_user);
			TextView textview_sender = (TextView) comment_relativelayout.findViewById(R.id.textview_sender);
			TextView textview_commend = (TextView) comment_relativelayout.findViewById(R.id.textview_commend);
			
			AppConfig.displayImageHttpOrFile(gWorldComment.getHeadImg(), imageview_user);
			textview_sender.setText(gWorldComment.getUserName());
			textview_commend.setText(gWorldComment.getContent());
			
			// User type "0" gets blue and "1" gets pink; any other type keeps the color from the
			// freshly inflated row layout.
			if ("0".equals(gWorldComment.getUserType())) {//设置用户名颜色
				textview_sender.setTextColor(getResources().getColor(R.color.blue_light));
				
			} else if("1".equals(gWorldComment.getUserType())) {
				textview_sender.setTextColor(getResources().getColor(R.color.color_ffb4b4_pink));
			}
			AbViewUtil.scaleContentView(comment_relativelayout);
			comment_relativelayout.setTag("NotScale");
			layout.addView(comment_relativelayout);
		}
		// The whole list area, not a single row, opens WebActivity with the comment page URL built
		// from the activity id; setting it again replaces any earlier listener.
		layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,WebActivity.class);
				String Html5Url = Constant.HTML5.getHtml5UrlFotParameter("/gmall/create/comment/comment.jsp?", activityID);
				intent.putExtra("WebUrl", Html5Url);
				mContext.startActivity(intent);
			}
		});
	}
	
	
	/**
	 * Scans the pattern map for an exact key match and returns "" when none matches; pattern must
	 * be non-null because equals is called on it, which holds where build calls it.
	 */
	private String getCurrentTypeText(String pattern){
		String type = "";
		for (Map.Entry<String, String> currentItem : Constant.ArticleType.activitiesPatternMap.entrySet() ){
			if (pattern.equals(currentItem.getKey())){
				type = currentItem.getValue();
				break;
			}
		}
		return type;
	}

	/**
	 * Null or empty maps to red; codes 0 through 16 each have a color, with 13 and 15 both yellow
	 * and 14 and 16 both green_light; any other code, for example "17", maps to black.
	 */
	public static int getPatternBackGroundColorResId(String pattern) {
		int colorResId = R.color.red;
		// pattern 表示信息类型
		//0 活动    1 微言	2 笔记	3 文章	4 广告	5 闪购	6 大片		7 海报		8 酷活动		9 新学问		10 品牌说	11 波段	12 G点	 	13专题		14：单品  16：教程
		if (TextUtils.isEmpty(pattern)) {
			colorResId = R.color.red;
		}else if (pattern.equals("0")) {//活动
			colorResId = R.color.Pattern_backGround_Huodong;
		} else if(pattern.equals("2")) {//笔记
			colorResId = R.color.Pattern_backGround_Biji;
		}else if (pattern.equals("1")) {//微言
			colorResId = R.color.Pattern_backGround_WeiYan;
		}else if (pattern.equals("4")) {//广告
			colorResId = R.color.Pattern_backGround_GuangGao;
		}else if (pattern.equals("3")) {//文章
			colorResId = R.color.Pattern_backGround_Wenzhang;
		}else if (pattern.equals("5")) {
			colorResId = R.color.Pattern_backGround_ShanGou;
		}else if (pattern.equals("6")) {
			colorResId = R.color.Pattern_backGround_Dapian;
		}else if (pattern.equals("7")) {
			colorResId = R.color.Pattern_backGround_Haibao;
		}else if (pattern.equals("8")) {
			colorResId = R.color.Pattern_backGround_KuHuodong;
		}else if (pattern.equals("10")) {
			colorResId = R.color.Pattern_backGround_Pinpaishuo;
		}else if (pattern.equals("9")) {
			colorResId = R.color.Pattern_backGround_XinXuewen;
		}else if (pattern.equals("11")) {
			colorResId = R.color.Pattern_backGround_Boduan;
		}else if (pattern.equals("12")) {
			colorResId = R.color.Pattern_backGround_GDian;
		}else if (pattern.equals("13") || pattern.equals("15")) {//专题
			colorResId = R.color.yellow;
		}else if (pattern.equals("14")) {//单品
			colorResId = R.color.green_light;
		}else if (pattern.equals("16")) {//教程
			colorResId = R.color.green_light;
		}else{
			colorResId = R.color.black;
		}
		return colorResId;
	}
	
	/**
	 * 得到图标颜色
	 * @param pattern
	 * @return
	 */
	public static int getPatternColorResId(String pattern) {
		int colorResId = R.color.black;
		//0 活动    1 微言	2 笔记	3 文章	4 广告	5 闪购	6 大片		7 海报		8 酷活动		9 新学问		10 品牌说	11 波段	12 G点	 13：专题	14：单品	 16：教程
		if (!TextUtils.isEmpty(pattern)) {
			if (pattern.equals("0")) {//活动
				colorResId = R.color.blue_light;
			} else if(pattern.equals("2")) {//笔记
				colorResId = R.color.blue_light;
			}else if (pattern.equals("1")) {//微言
				colorResId = R.color.common_textcolor_purple1;
			}else if (pattern.equals("4")) {//广告
				colorResId = R.color.green_light;
			}else if (pattern.equals("3")) {//文章
				colorResId = R.color.blue_light;
			}else if (pattern.equals("5")) {
				colorResId = R.color.green_light;
			}else if (pattern.equals("6")) {
				colorResId = R.color.blue_light;
			}else if (pattern.equals("7")) {
				colorResId = R.color.common_textcolor_pink1;
			}else if (pattern.equals("8")) {
				colorResId = R.color.yellow;
			}else if (pattern.equals("10")) {
				colorResId = R.color.green_light;
			}else if (pattern.equals("9")) {
				colorResId = R.color.blue_light;
			}else if (pattern.equals("11")) {
				colorResId = R.color.green_light;
			}else if (pattern.equals("12")) {
				colorResId = R.color.green_light;
			}else if (pattern.equals("13")) {//专题
				colorResId = R.color.yellow;
			}else if (pattern.equals("15")) {//专题
				colorResId = R.color.yellow;
			}else if (pattern.equals("14")) {//单品
				colorResId = R.color.green_light;
			}else if (pattern.equals("16")) {//教程
				colorResId = R.color.green_light;
			}else if (pattern.equals("18")) {
				colorResId = R.color.green_light;
			}
		}
		return colorResId;
	}
	
	/**
	 * 设置片段文字颜色
	 * @param text
	 * @param pattern 信息类型
	 * @return
	 */
	public static SpannableStringBuilder setSpannableBuild(String text,String pattern,Context mContext) {
		if (text==null) {
			text = "";
		}
		final SpannableStringBuilder spannableStringBuilder;
		if ("0".equals(pattern)) {
			spannableStringBuilder = getSpannableStringBuilder("活动",text,mContext.getResources().getColor(R.color.blue_light),Color.BLACK);
		} else if("2".equals(pattern)) {
			spannableStringBuilder = getSpannableStringBuilder("笔记",text,mContext.getResources().getColor(R.color.blue_light),Color.BLACK);
		}else if ("1".equals(pattern)) {
			spannableStringBuilder = getSpannableStringBuilder("微言",text,mContext.getResources().getColor(R.color.common_textcolor_purple1),Color.BLACK);
		}else if ("4".equals(pattern)) {
			spannableStringBuilder = getSpannableStringBuilder("广告",text,mContext.getResources().getColor(R.color.green_light),Color.BLACK);
		}else if ("3".equals(pattern)) {
			spannableStringBuilder = getSpannableStringBuilder("文章",text,mContext.getResources().getColor(R.color.blue_light),Color.BLACK);
		}else if ("5".equals(pattern)) {
			spannableStringBuilder = getSpannableStringBuilder("闪购",text,mContext.getResources().getColor(R.color.green_light),Color.BLACK);
		}else if ("6".equals(pattern)) {
			spannableStringBuilder = getSpannableStringBuilder("大片",text,mContext.getResources().getColor(R.color.blue_light),Color.BLACK);
		}else if ("7".equals(pattern)) {
			spannableStringBuilder = getSpannableStringBuilder("海报",text,mContext.getResources().getColor(R.color.common_textcolor_pink1),Color.BLACK);
		}else if ("8".equals(pattern)) {
			spannableStringBuilder = getSpannableStringBuilder("酷活动",text,mContext.getResources().getColor(R.color.yellow),Color.BLACK);
		}else if ("10".equals(pattern)) {
			spannableStringBuilder = getSpannableStringBuilder("品牌说",text,mContext.getResources().getColor(R.color.green_light),Color.BLACK);
		}else if ("9".equals(pattern)) {
			spannableStringBuilder = getSpannableStringBuilder("新学问",text,mContext.getResources().getColor(R.color.blue_light),Color.BLACK);
		}else if ("11".equals(pattern)) {
			spannableStringBuilder = getSpannableStringBuilder("波段",text,mContext.getResources().getColor(R.color.green_light),Color.BLACK);
		}else if ("12".equals(pattern)) {
			spannableStringBuilder = getSpannableStringBuilder("G点",text,mContext.getResources().getColor(R.color.green_light),Color.BLACK);
		}else if ("13".equals(pattern)) {
			spannableStringBuilder = getSpannableStringBuilder("专题",text,mContext.getResources().getColor(R.color.blue_light),Color.BLACK);
		}else if ("15".equals(pattern)) {
			spannableStringBuilder = getSpannableStringBuilder("专题",text,mContext.getResources().getColor(R.color.blue_light),Color.BLACK);
		}else if ("14".equals(pattern)) {
			spannableStringBuilder = getSpannableStringBuilder("单品",text,mContext.getResources().getColor(R.color.green_light),Color.BLACK);
		}else if ("16".equals(pattern)) {
			spannableStringBuilder = getSpannableStringBuilder("教程",text,mContext.getResources().getColor(R.color.green_light),Color.BLACK);
		}else {
			spannableStringBuilder = null;
		}
		return spannableStringBuilder;
	}

    public Context getmContext() {
        return mContext;
    }

    /**
     * Listeners already installed by build read this field when clicked, so they pick up the new
     * context.
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Opens WebActivity with the given URI under the same "WebUrl" extra that the comment area
     * listener uses.
     */
    private void gotoWebActivity(String uri){
		Intent intent = new Intent(mContext,WebActivity.class);
		intent.putExtra("WebUrl", uri);
		mContext.startActivity(intent);
	}
	
	/**
	 * Builds textType + " | " + content; a null type or content gives an empty builder instead.
	 */
	public static SpannableStringBuilder getSpannableStringBuilder(String textType,String content,int color_first_text,int color_in_second_text) {
		final SpannableStringBuilder spannableStringBuilder;
		if (textType != null && content != null) {
			final String firstString = textType + " | ";
			spannableStringBuilder = new SpannableStringBuilder(firstString+content);
			// The first span ends at length + 2, covering the type, the space and the bar, and
			// leaves the following space uncolored. The second span starts at length + 3 and
			// covers the content exactly. For "活动" and "hi" the text "活动 | hi" gets spans 0 to 4
			// ("活动 |") and 5 to 7 ("hi").
			spannableStringBuilder.setSpan(new ForegroundColorSpan(color_first_text), 0, textType.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableStringBuilder.setSpan(new ForegroundColorSpan(color_in_second_text), textType.length()+3,textType.length()+3+content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			spannableStringBuilder = new SpannableStringBuilder("");
		}
		return spannableStringBuilder;
	}
}
