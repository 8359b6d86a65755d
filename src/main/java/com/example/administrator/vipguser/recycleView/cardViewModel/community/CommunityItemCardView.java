/*
 * Binds one community activity post into a recycled card: the author, location, type and title,
 * time, counters, images and up to the preview's comment rows. It also wires actions for deleting,
 * liking, commenting, replying, sharing and opening detail or profile screens. build must run
 * before any click, since every handler reads fields and views it sets. Server calls go through
 * RequestServerManager, and their callbacks change the card's CommunityHuoDong in place so a later
 * bind shows the new counts. Results are reported to other screens through the default EventBus.
 * In detail mode (card.isDetails()) the card is display-only and keeps its full comment list.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ab.util.AbViewUtil;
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
import com.example.administrator.vipguser.fragment.CommunityListFragment;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.community.CommunityItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.util.DateUtil;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction_Time;
import com.example.administrator.vipguser.widget.share.ShareBean;
import com.example.administrator.vipguser.widget.share.ShareDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Card view that takes its layout from CardItemView and fills it from a CommunityItemCard. The
 * same instance may be rebound to other cards, so each build resets what the previous bind left
 * behind.
 */
public class CommunityItemCardView extends CardItemView<CommunityItemCard>{
    private Context mContext;
    private SimpleDraweeView iv_image;
    private LinearLayout ll_activity;
    private LinearLayout ll_talk;
    private LinearLayout ll_like;
    private LinearLayout ll_message;
    private LinearLayout ll_line;
    private LinearLayout ll_share;
    private TextView  textView_rolename;
    private TextView  tv_delete;
    private TextView tv_name;
    private TextView tv_adrress;
    private TextView tv_content;
    private TextView tv_time;
    private TextView tv_talk_num;
    private TextView tv_love_num;
    private RelativeLayout rl_talk;
    private SimpleDraweeView iv_head;
    /**
     * Holds the most recently bound card. taskAddPraise reads it when its callback runs. The
     * delete and comment tasks copy it first, because their callbacks can arrive after the view
     * has been rebound.
     */
    CommunityItemCard card;
    public CommunityItemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
    }
    public CommunityItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }
    public CommunityItemCardView(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    public void build(final CommunityItemCard card) {
        super.build(card);
        this.card=card;
        final CommunityHuoDong huoDong=card.getCommunityHuoDong();
        ll_activity= (LinearLayout) findViewById(R.id.ll_activity);
        ll_line= (LinearLayout) findViewById(R.id.ll_line);
        ll_message= (LinearLayout) findViewById(R.id.ll_message);
        rl_talk= (RelativeLayout) findViewById(R.id.rl_talk);
        iv_head= (SimpleDraweeView) findViewById(R.id.iv_head);
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_delete= (TextView) findViewById(R.id.tv_delete);
        textView_rolename= (TextView) findViewById(R.id.textView_rolename);
        tv_adrress= (TextView) findViewById(R.id.tv_adrress);
        ll_share= (LinearLayout) findViewById(R.id.ll_share);
        iv_image= (SimpleDraweeView) findViewById(R.id.iv_image);
        ll_like= (LinearLayout) findViewById(R.id.ll_like);
        tv_content= (TextView) findViewById(R.id.tv_content);
        tv_time= (TextView) findViewById(R.id.tv_time);
        ll_talk= (LinearLayout) findViewById(R.id.ll_talk);
        tv_talk_num= (TextView) findViewById(R.id.tv_talk_num);
        tv_love_num= (TextView) findViewById(R.id.tv_love_num);
        // The view is recycled, so comment rows from the previous card are cleared before the
        // current card's rows are added.
        ll_talk.removeAllViews();
        // One inflated row per entry in the question list. Inside the loop, the local tv_name and
        // tv_content hide the fields of the same name.
        for (int i = 0; i < huoDong.getQuestionsList().size(); i++) {
            final CommunityItemTalk talk = card.getCommunityHuoDong().getQuestionsList().get(i);
            View addCommentLayout = LayoutInflater.from(mContext).inflate(R.layout.item_community_talk, null);
            final TextView tv_name = (TextView)addCommentLayout.findViewById(R.id.tv_name);
            TextView tv_content = (TextView)addCommentLayout.findViewById(R.id.tv_content);
            TextView textview_receiver = (TextView)addCommentLayout.findViewById(R.id.textview_receiver);
            TextView textview_maohao = (TextView)addCommentLayout.findViewById(R.id.textview_maohao);
            LinearLayout linearlayout_huifu= (LinearLayout) addCommentLayout.findViewById(R.id.linearlayout_huifu);
            if (TextUtils.isEmpty(talk.getUserName())){
                tv_name.setText("未知：");
            }else {
                tv_name.setText(talk.getUserName());
            }
            // Names take alternating colours by row index: rows 0, 2, 4 are red_light and rows 1,
            // 3 are blue_light. The receiver name gets the same colour as the author in that row.
            if (i%2==0){
                tv_name.setTextColor(getResources().getColor(R.color.red_light));
                textview_receiver.setTextColor(getResources().getColor(R.color.red_light));
            }else {
                tv_name.setTextColor(getResources().getColor(R.color.blue_light));
                textview_receiver.setTextColor(getResources().getColor(R.color.blue_light));
            }
            // A row with a sponsor name is a reply, so the reply block showing the receiver
            // becomes visible. Rows without one hide that block.
            if (TextUtils.isEmpty(talk.getSponsorName())){
                linearlayout_huifu.setVisibility(View.GONE);
                tv_name.setText(talk.getUserName());
            }else {
                linearlayout_huifu.setVisibility(View.VISIBLE);
                tv_name.setText(talk.getUserName());
                textview_receiver.setText(talk.getSponsorName());
            }
            tv_content.setText(talk.getContent().toString());
            addCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row starts a reply only when the row's author name differs from
                    // the logged-in user's name. Names are compared, not ids.
                    if (!AppConfig.getUser_2().getUserInfo().getName().equals(talk.getUserName())) {
                        EditDialog.create(mContext, new EditDialogAction_Time() {
                            @Override
                            public void clickOk(String comment) {
                                CommunityItemTalk itemTalk = new CommunityItemTalk();
                                itemTalk.setEntryId(huoDong.getId());
                                itemTalk.setType("2");
                                itemTalk.setContent(comment);
                                itemTalk.setUserId(AppConfig.getUser_2().getUserInfo().getId());
                                itemTalk.setUserName(AppConfig.getUser_2().getUserInfo().getName());
                                itemTalk.setHeadImg(AppConfig.getUser_2().getUserInfo().getHeadImg());
                                // Setting the sponsor id and name to the tapped row's author makes
                                // this comment a reply. The top-level comment from ll_message
                                // leaves both unset.
                                itemTalk.setSponsorName(talk.getUserName());
                                itemTalk.setSponsor(talk.getUserId());
                                taskSendHuodongComment("/vcm/userQuestion/addCommentInH5", itemTalk);
                            }

                            @Override
                            public void clickCancle() {

                            }
                        }, "取消", "发送", "写评论",talk.getUserName()).show();
                    }
                }
            });
            // 按照屏幕进行缩放，要放在附值之后
            AbViewUtil.scaleContentView((ViewGroup) addCommentLayout);
            addCommentLayout.setTag("NotScale");
            ll_talk.addView(addCommentLayout);
        }
        // From here on, tv_name and tv_content are the card fields again, not the row locals.
        tv_name.setText(huoDong.getPersonalName());
        // Address fallback: no province shows the placeholder text, a province with no city shows
        // the province alone, and both show "province city", for example "Zhejiang Hangzhou".
        if (TextUtils.isEmpty(huoDong.getProvince())){
            tv_adrress.setText("未填写");
        }else if (TextUtils.isEmpty(huoDong.getCity())){
            tv_adrress.setText(huoDong.getProvince());
        }else {
            tv_adrress.setText(huoDong.getProvince()+" "+huoDong.getCity());
        }
        // The content line is the type label from getCurrentTypeText, then " | ", then the title.
        // The share text reuses this string.
        tv_content.setText(getCurrentTypeText(huoDong.getPattern())+" | "+huoDong.getTitle());
        // cdate must be a numeric millisecond string, or Long.valueOf throws. It is formatted as a
        // full date-time string and then turned into a display description by DateUtil.
        String timeStr=  DateUtil.getStringByFormat(Long.valueOf(huoDong.getCdate()),DateUtil.dateFormatYMDHMS);
        String dateStr = DateUtil.formatDateStr2Desc(timeStr,DateUtil.dateFormatYMDHMS);
        tv_time.setText(dateStr);
        tv_talk_num.setText(""+huoDong.getQuestions());
        tv_love_num.setText(""+huoDong.getPraise());
        // When the post has no tag, a default role label is shown.
        textView_rolename.setText(huoDong.getTag()==null?"买家":huoDong.getTag());
        AppConfig.displayImageHttpOrFile(huoDong.getHeadImgUrl(), iv_head);
        AppConfig.displayImageHttpOrFile(huoDong.getCoverUrl(), iv_image);
        // Detail mode hides the comment area, the delete button, the divider and the share button.
        // In list mode, delete is shown only when the post's creator id equals the logged-in
        // user's id.
        if (card.isDetails()==true){
            rl_talk.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
            ll_line.setVisibility(View.GONE);
            ll_share.setVisibility(View.GONE);
        }else {
            if (huoDong.getCreator().equals(AppConfig.getUser_2().getUserInfo().getId())){
                tv_delete.setVisibility(View.VISIBLE);
            }else {
                tv_delete.setVisibility(View.GONE);
            }
            rl_talk.setVisibility(View.VISIBLE);
        }

        // Deleting first asks for confirmation. Only the confirm button calls taskDelHuoDong, and
        // the cancel button just dismisses the dialog.
        tv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetDialogManager.getInstance().showDialogByWarmTitleText((GBaseActivity)mContext, "确定要删除这条创作内容么", "", false, false, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetDialog) {
                        sweetDialog.dismiss();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetDialog) {
                        sweetDialog.dismiss();
                        taskDelHuoDong((GBaseActivity)mContext,huoDong.getId());
                    }
                }, "取消", "确定删除");
            }
        });
        ll_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a praise request with the current user's id, fixed type "2", the post id
                // and "1". The on-screen count changes only in the success callback.
                taskAddPraise(AppConfig.getUser_2().getUserInfo().getId(), "2",  card.getCommunityHuoDong().getId(),"1");
            }
        });
        ll_message.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the comment editor with an empty reply target. On confirm, it sends a
                // top-level comment on this post.
                EditDialog.create(mContext, new EditDialogAction_Time() {
                    @Override
                    public void clickOk(String comment) {
                        CommunityItemTalk talk = new CommunityItemTalk();
                        talk.setEntryId(huoDong.getId());
                        talk.setType("2");
                        talk.setContent(comment);
                        talk.setUserId(AppConfig.getUser_2().getUserInfo().getId());
                        talk.setUserName(AppConfig.getUser_2().getUserInfo().getName());
                        talk.setHeadImg(AppConfig.getUser_2().getUserInfo().getHeadImg());
                        taskSendHuodongComment("/vcm/userQuestion/addCommentInH5", talk);
                    }
                    @Override
                    public void clickCancle() {

                    }
                }, "取消", "发送", "写评论","").show();
            }
        });
        ll_activity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the post's HTML5 page, chosen by its pattern. The page is keyed by the
                // post id and the logged-in user's counselor user id.
                CommunityListFragment.goToHtml5ByType((GBaseActivity)mContext,AppConfig.getUser_2().getCounselor().getUserId(),huoDong.getPattern(),huoDong.getId(),"");
            }
        });

        ll_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share link uses the same pattern-to-page mapping and ids as the HTML5 page.
                // The title is "<author>的<type label>" and the image is the cover.
                String url =Constant.HTML5.getHtml5UrlFotParameter(CommunityListFragment.goToHtml5Type(huoDong.getPattern()),huoDong.getId(),AppConfig.getUser_2().getCounselor().getUserId());
                ShareBean shareBean=new ShareBean();
                shareBean.setImageUrl(huoDong.getCoverUrl());
                shareBean.setTitle(huoDong.getPersonalName()+"的"+getCurrentTypeText(huoDong.getPattern()));
                shareBean.setTitleUrl(url);
                shareBean.setText(tv_content.getText().toString());
                shareHtml(mContext,shareBean);
            }
        });
        // A tap on the card body opens the detail screen, but only in list mode. This keeps the
        // detail screen from opening itself again.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到详情
                if (card.isDetails()==false) {
                    // Only the post id goes into the intent, under ProductCommentActivity's
                    // ProductID key. The whole card is posted on the EventBus just before the
                    // activity starts.
                    Intent intent=new Intent(mContext, CommunityDetailsActivity.class);
                    intent.putExtra(ProductCommentActivity.ProductID, huoDong.getId());
                    EventBus.getDefault().post(card);
                    mContext.startActivity(intent);
                }
            }
        });
        // Tapping the avatar opens the creator's profile, passing the creator id, avatar URL and
        // display name.
        iv_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, OtherPersonDataActivity.class);
                OtherPersonDate otherPersonDate=new OtherPersonDate();
                otherPersonDate.setUserId(huoDong.getCreator());
                otherPersonDate.setHeadImg(huoDong.getHeadImgUrl());
                otherPersonDate.setName(huoDong.getPersonalName());
                intent.putExtra(OtherPersonDataActivity.OTHERPERSON,otherPersonDate);
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Static helper that creates a ShareDialog for the given bean, with its flag set to false, and
     * shows it at once.
     */
    public static void shareHtml(Context activity, ShareBean shareBean) {
        ShareDialog shareDialog= ShareDialog.create(activity,shareBean,false);
        shareDialog.show();
    }
    /**
     * Deletes a post by putting its id in the request path. The request parameters are built from
     * the path prefix alone.
     */
    private void taskDelHuoDong(final GBaseActivity activity, String entryId) {
        final CommunityItemCard card = this.card;//回调时 view 可能已绑定别的条目
        RequestServerManager.getInstance().handleMethod(activity, null, null, false,
                Constant.getRootUrl() + "/vcm/activity/del/"+entryId,
                RequestServerManager.getInstance().getRequestParams(
                        "/vcm/activity/del/"
                ),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // Deletion is reported only after the user dismisses the success dialog.
                        // The captured card is flagged as deleted and posted on the EventBus.
                        SweetDialogManager.getInstance().showDialogBySuccessTitleText((GBaseActivity)mContext, "删除成功", "", false, false, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetDialog) {
                                sweetDialog.dismiss();
                                SweetDialogManager.getInstance().setSuccessNotCancel(false);
                                card.setIsDelete(true);
                                EventBus.getDefault().post(card);
                            }
                        });
                    }

                    @Override
                    public void onFail(int type, String errorMsg,String json) {
                        AppConfig.showToast(AppConfig.getInstance(), "onFail:" + errorMsg);
                    }
                });
    }

    /**
     * Sends a praise request. On success it raises the shown count and the card's stored praise
     * count by one, for example 7 becomes 8.
     */
    private void taskAddPraise(String visitor, String visitType, String entityId, String praise) {
        RequestServerManager.getInstance().handleMethod((GBaseActivity)mContext, null, null, false,
                Constant.getRootUrl() + "/vcm/praise/add",
                RequestServerManager.getInstance().getRequestParams(
                        "/vcm/praise/add", visitor, visitType,entityId, praise),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // The new text is computed before the model is raised, so both end up at
                        // the old count plus one.
                        tv_love_num.setText(""+(card.getCommunityHuoDong().getPraise() +1));
                        card.getCommunityHuoDong().setPraise(card.getCommunityHuoDong().getPraise() +1);
                        AppConfig.showToast(mContext, "点赞成功");
                    }

                    @Override
                    public void onFail(int type, String errorMsg,String json) {
                        AppConfig.showToast(mContext, "onFail--" + errorMsg);
                    }
                });
    }

    /**
     * 发布评论
     *
     * @param action
     * @param talk
     */
    private void taskSendHuodongComment(String action, final CommunityItemTalk talk) {
        final CommunityItemCard card = this.card;//回调时 view 可能已绑定别的条目
        // The action path is both appended to the root URL and passed as the first request
        // parameter. After it come the entry, user, type, content, avatar and sponsor fields.
        RequestServerManager.getInstance().handleMethod((GBaseActivity)mContext, null, null, false,
                Constant.getRootUrl() + action,
                RequestServerManager.getInstance().getRequestParams(
                        action, talk.getEntryId(), talk.getUserName(), talk.getUserId(), talk.getType(), talk.getContent(), talk.getHeadImg(),talk.getSponsor(),talk.getSponsorName()),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        // On success the comment count goes up by one and the new comment goes at
                        // the front of the list.
                        card.getCommunityHuoDong().setQuestions(card.getCommunityHuoDong().getQuestions()+1);
                        if (card.isDetails()==true){
                            card.getCommunityHuoDong().getQuestionsList().add(0,talk);
                        }else {
                            // In list mode the list is a preview. When it already holds five
                            // comments, the fifth is dropped before the new one is put in front,
                            // so a list of five stays at five.
                            if (card.getCommunityHuoDong().getQuestionsList().size()>=5){
                                card.getCommunityHuoDong().getQuestionsList().remove(4);
                            }
                            card.getCommunityHuoDong().getQuestionsList().add(0,talk);
                        }
                        tv_talk_num.setText(""+card.getCommunityHuoDong().getQuestions());
                        // Detail mode posts the new comment itself. List mode posts an empty
                        // NullResult event.
                        if (card.isDetails()==true){
                            EventBus.getDefault().post(talk);
                        }else {
                            EventBus.getDefault().post(new NullResult());
                        }
                    }

                    @Override
                    public void onFail(int type, String errorMsg,String json) {
                        SweetDialogManager.getInstance().showDialogByErrorTitleText((GBaseActivity)mContext, errorMsg, false, false);
                    }
                });
    }
    /**
     * Looks up the display label for a pattern key by scanning activitiesPatternMap. It returns ""
     * when no key matches, and the key must not be null.
     */
    private String getCurrentTypeText(String currentTypeIndex) {
        for (Map.Entry<String, String> item : Constant.ArticleType.activitiesPatternMap.entrySet()) {
            if (currentTypeIndex.equals(item.getKey())) {
                return item.getValue();
            }
        }
        return "";
    }

}
