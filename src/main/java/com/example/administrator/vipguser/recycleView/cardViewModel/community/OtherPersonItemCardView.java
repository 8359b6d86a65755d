/*
 * Renders one community entry as a list card: a day header, time, type and title, cover image, a
 * preview of its comments, and a delete button. Each call to build looks up its child views again,
 * decides whether to show the day header by comparing with the entry above, rebuilds the comment
 * rows and sets every click listener. Tapping another user's comment opens an edit dialog; a
 * successful send adds the reply to the card's own comment list and posts a NullResult on
 * EventBus. The delete button appears only to the creator, and after confirmation and server
 * success the card is flagged deleted and posted on EventBus. Opening details posts the bound card
 * on EventBus, then starts CommunityDetailsActivity.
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
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.CommunityDetailsActivity;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.ProductCommentActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.CommunityHuoDong;
import com.example.administrator.vipguser.beans.community.CommunityItemTalk;
import com.example.administrator.vipguser.fragment.CommunityListFragment;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.community.OtherPersonItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.util.DateUtil;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction_Time;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.Set;

public class OtherPersonItemCardView extends CardItemView<OtherPersonItemCard> {

    /**
     * Cast to GBaseActivity in the delete, comment and detail paths, so the view must be created
     * with that kind of activity as its context.
     */
    private Context mContext;
    private LinearLayout ll_activity;
    private TextView tv_content;
    private SimpleDraweeView iv_image;
    private TextView tv_day;
    private TextView tv_month;
    private TextView tv_time;
    private LinearLayout ll_talk;
    private TextView tv_delete;
    /**
     * Set on every build, so it refers to whichever entry the view was last bound to; the network
     * callbacks keep the entry their request was sent for.
     */
    OtherPersonItemCard card;
    /**
     * Each constructor only stores the context; child views are found later in build, after the
     * card layout is present.
     */
    public OtherPersonItemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public OtherPersonItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public OtherPersonItemCardView(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Runs on every bind of a reused view, so every visibility, text and listener is set again
     * here rather than kept from the previous entry. Inside this method and its listeners the
     * final parameter card hides the field, so listeners capture the entry of this bind.
     */
    @Override
    public void build(final OtherPersonItemCard card) {
        super.build(card);
        this.card = card;
        final CommunityHuoDong huoDong = card.getCommunityHuoDong();
        ll_activity = (LinearLayout) findViewById(R.id.ll_activity);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        iv_image = (SimpleDraweeView) findViewById(R.id.iv_image);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll_talk = (LinearLayout) findViewById(R.id.ll_talk);
        // The view is recycled, so comment rows from the previously bound entry must be cleared
        // before this entry's rows are appended.
        ll_talk.removeAllViews();
        // Creator and current user ids are compared as strings; only a match shows the delete
        // button.
        if (huoDong.getCreator().equals(AppConfig.getUser_2().getUserInfo().getId())) {
            tv_delete.setVisibility(VISIBLE);
        } else {
            tv_delete.setVisibility(GONE);
        }
        // The creation date is held as a numeric string; Long.parseLong throws
        // NumberFormatException if it is not one.
        String date = DateUtil.getStringByFormat(Long.parseLong(huoDong.getCdate()), DateUtil.dateFormatYMDHMS);
        if (card.getAboveCommunityHuoDong() != null) {
            String above_date = DateUtil
                    .getStringByFormat(Long.parseLong(card.getAboveCommunityHuoDong().getCdate()), DateUtil.dateFormatYMDHMS);
            // Both dates become descriptive labels, and equal labels mean the same day, so the
            // header is hidden and consecutive entries of one day share a single header.
            String date_now = DateUtil.formatDateStr2Desc(date);
            String date_above = DateUtil.formatDateStr2Desc(above_date);
            if (date_now.equals(date_above)) {
                tv_month.setVisibility(GONE);
                tv_day.setVisibility(GONE);
            } else if (date_now.equals("今天") || date_now.equals("昨天")) {
                tv_day.setVisibility(VISIBLE);
                tv_month.setVisibility(GONE);
                tv_day.setText(date_now);
            } else {
                tv_day.setVisibility(View.VISIBLE);
                tv_month.setVisibility(View.VISIBLE);
                // The label is split at its month character: for a label "3月15日", x is 1, the
                // month slot gets "3月" and the day slot the two characters after it, "15".
                int x = date_now.indexOf("月");
                tv_month.setText(date_now.substring(0, x + 1));
                tv_day.setText(date_now.substring(x + 1, x + 3));
            }
        } else {
            tv_month.setVisibility(VISIBLE);
            tv_day.setVisibility(VISIBLE);
            date = DateUtil.formatDateStr2Desc(date);
            if (date.equals("今天") || date.equals("昨天")) {
                tv_day.setVisibility(VISIBLE);
                tv_month.setVisibility(GONE);
                tv_day.setText(date);
            } else {
                tv_day.setVisibility(View.VISIBLE);
                tv_month.setVisibility(View.VISIBLE);
                int x = date.indexOf("月");
                tv_month.setText(date.substring(0, x + 1));
                tv_day.setText(date.substring(x + 1, x + 3));
            }
        }
        // One row is inflated per comment held in the entry's question list; the list can change
        // after a successful reply send.
        for (int i = 0; i < huoDong.getQuestionsList().size(); i++) {
            final CommunityItemTalk talk = card.getCommunityHuoDong().getQuestionsList().get(i);
            // Inflated with a null parent, so the row takes default layout params from ll_talk
            // when it is added below.
            View addCommentLayout = LayoutInflater.from(mContext).inflate(R.layout.item_community_talk, null);
            TextView tv_name = (TextView) addCommentLayout.findViewById(R.id.tv_name);
            TextView tv_content = (TextView) addCommentLayout.findViewById(R.id.tv_content);
            TextView textview_receiver = (TextView) addCommentLayout.findViewById(R.id.textview_receiver);
            TextView textview_maohao = (TextView) addCommentLayout.findViewById(R.id.textview_maohao);
            LinearLayout linearlayout_huifu = (LinearLayout) addCommentLayout.findViewById(R.id.linearlayout_huifu);
            if (TextUtils.isEmpty(talk.getUserName())) {
                tv_name.setText("未知：");
            } else {
                tv_name.setText(talk.getUserName());
            }
            // Rows alternate colours by position: even indexes use red_light and odd indexes
            // blue_light, applied to both the author and receiver names.
            if (i % 2 == 0) {
                tv_name.setTextColor(getResources().getColor(R.color.red_light));
                textview_receiver.setTextColor(getResources().getColor(R.color.red_light));
            } else {
                tv_name.setTextColor(getResources().getColor(R.color.blue_light));
                textview_receiver.setTextColor(getResources().getColor(R.color.blue_light));
            }
            // A sponsor name marks the comment as a reply; only then is the reply block with the
            // receiver name shown.
            if (TextUtils.isEmpty(talk.getSponsorName())) {
                linearlayout_huifu.setVisibility(View.GONE);
                tv_name.setText(talk.getUserName());
            } else {
                linearlayout_huifu.setVisibility(View.VISIBLE);
                tv_name.setText(talk.getUserName());
                textview_receiver.setText(talk.getSponsorName());
            }
            tv_content.setText(talk.getContent().toString());
            addCommentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users are compared by display name, so comments whose author name matches
                    // the current user's name do not open the reply dialog.
                    if (!AppConfig.getUser_2().getUserInfo().getName().equals(talk.getUserName())) {
                        EditDialog.create(mContext, new EditDialogAction_Time() {
                            @Override
                            public void clickOk(String input) {
                                // The reply is built locally from the current user's info and
                                // addressed to the tapped comment's author as sponsor; the same
                                // object is later inserted into the preview on success.
                                CommunityItemTalk communityItemTalk = new CommunityItemTalk();
                                communityItemTalk.setEntryId(huoDong.getId());
                                communityItemTalk.setType("2");
                                communityItemTalk.setContent(input);
                                communityItemTalk.setUserId(AppConfig.getUser_2().getUserInfo().getId());
                                communityItemTalk.setUserName(AppConfig.getUser_2().getUserInfo().getName());
                                communityItemTalk.setHeadImg(AppConfig.getUser_2().getUserInfo().getHeadImg());
                                communityItemTalk.setSponsorName(talk.getUserName());
                                communityItemTalk.setSponsor(talk.getUserId());
                                // The path is relative; taskSendHuodongComment prefixes it with
                                // the root URL.
                                taskSendHuodongComment("/vcm/userQuestion/addCommentInH5", communityItemTalk);
                            }
                            @Override
                            public void clickCancle() {
                            }
                        }, "取消", "发送", "写评论", talk.getUserName()).show();
                    }
                }
            });
            // The row is scaled here and then tagged "NotScale" before being added to ll_talk.
            AbViewUtil.scaleContentView((ViewGroup) addCommentLayout);
            addCommentLayout.setTag("NotScale");
            ll_talk.addView(addCommentLayout);
        }
        // This is the card's own tv_content field; the loop above declared a local of the same
        // name that only hid the field inside the loop.
        tv_content.setText(getCurrentTypeText(huoDong.getPattern()) + " | " + huoDong.getTitle());
        tv_time.setText(DateUtil.getStringByFormat(Long.valueOf(huoDong.getCdate()), DateUtil.dateFormatHM));
        // Pattern "18" entries take the first element of a cover list, and the image view is left
        // untouched when that list is empty; all other patterns use the single cover URL.
        if (huoDong.getPattern().equals("18")) {
            if (huoDong.getCoverUrlList().size() > 0) {
                AppConfig.displayImageHttpOrFile(huoDong.getCoverUrlList().get(0), iv_image);
            }
        } else {
            AppConfig.displayImageHttpOrFile(huoDong.getCoverUrl(), iv_image);
        }
        // The first dialog listener (cancel) only dismisses; the second dismisses and then sends
        // the delete request.
        tv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SweetDialogManager.getInstance()
                        .showDialogByWarmTitleText((GBaseActivity) mContext, "确定要删除这条创作内容么", "",
                                false, false,
                                new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                }, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        taskDelHuoDong((GBaseActivity) mContext, huoDong.getId());
                                    }
                                }, "取消", "确定删除");
            }
        });
        ll_activity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Patterns other than "18" go through CommunityListFragment.goToHtml5ByType with
                // the counselor's user id; pattern "18" opens the same detail screen as a tap on
                // the whole card.
                if (!huoDong.getPattern()
                        .equals("18")) {
                    CommunityListFragment.goToHtml5ByType((GBaseActivity) mContext,
                                                          AppConfig.getUser_2().getCounselor().getUserId(),
                                                          huoDong.getPattern(),
                                                          huoDong.getId(),
                                                          "");
                } else {
                    Intent intent = new Intent(mContext, CommunityDetailsActivity.class);
                    intent.putExtra(ProductCommentActivity.ProductID, huoDong.getId());
                    // The captured build-time card is posted before the activity starts, so
                    // subscribers receive this entry rather than whatever the view shows later.
                    EventBus.getDefault().post(card);
                    mContext.startActivity(intent);
                }
            }
        });
        // A tap anywhere else on the card always opens the detail screen, whatever the pattern.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommunityDetailsActivity.class);
                intent.putExtra(ProductCommentActivity.ProductID, huoDong.getId());
                EventBus.getDefault().post(card);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Deletes an entry by id, appending the id to the delete path, while request parameters are
     * built from the path alone.
     */
    private void taskDelHuoDong(final GBaseActivity activity, String id) {
        final OtherPersonItemCard card = this.card;//回调时 view 可能已绑定别的条目
        RequestServerManager.getInstance()
                .handleMethod(activity, null, null, false, Constant.getRootUrl() + "/vcm/activity/del/" + id, RequestServerManager.getInstance()
                        .getRequestParams("/vcm/activity/del/"), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse bean) {
                        // The card is flagged and posted only when the user taps the success
                        // dialog, not as soon as the server replies.
                        SweetDialogManager.getInstance()
                                .showDialogBySuccessTitleText(activity, "删除成功", "", false, false,
                                                              new SweetAlertDialog.OnSweetClickListener() {
                                                                  @Override
                                                                  public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                                      sweetAlertDialog.dismiss();
                                                                      SweetDialogManager.getInstance()
                                                                              .setSuccessNotCancel(false);
                                                                      card.setIsDelete(true);
                                                                      EventBus.getDefault().post(card);
                                                                  }
                                                              }

                                );
                    }

                    @Override
                    public void onFail(int code, String info, String originData) {
                        // Failures only show a toast with the server info; the card stays
                        // unchanged and is not posted.
                        AppConfig.showToast(AppConfig.getInstance(), "onFail:" + info);
                    }
                });
    }

    /**
     * Sends a comment to the root URL plus methodName, passing the entity's fields in a fixed
     * order to getRequestParams.
     */
    private void taskSendHuodongComment(String methodName, final CommunityItemTalk entity) {
        final OtherPersonItemCard card = this.card;//回调时 view 可能已绑定别的条目
        RequestServerManager.getInstance()
                .handleMethod((GBaseActivity) mContext, null, null, false, Constant.getRootUrl() + methodName, RequestServerManager.getInstance()
                                      .getRequestParams(methodName,
                                                        entity.getEntryId(),
                                                        entity.getUserName(),
                                                        entity.getUserId(),
                                                        entity.getType(),
                                                        entity.getContent(),
                                                        entity.getHeadImg(),
                                                        entity.getSponsor(),
                                                        entity.getSponsorName()

                                                       ),
                              BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse bean) {
                                // On success the entry's comment count goes up by one, independent
                                // of how many comments the preview holds.
                                card.getCommunityHuoDong().setQuestions(card.getCommunityHuoDong().getQuestions() + 1);
                                // keep at most five comments in the preview, newest first
                                if (card.getCommunityHuoDong().getQuestionsList().size() >= 5) {
                                    // With five comments, index 4 is dropped, leaving four;
                                    // inserting the new one at index 0 brings the preview back to
                                    // five.
                                    card.getCommunityHuoDong().getQuestionsList().remove(4);
                                }
                                card.getCommunityHuoDong().getQuestionsList().add(0, entity);

                                // The event carries no data; the new comment is already in the
                                // card's list because the list was changed in place.
                                EventBus.getDefault().post(new NullResult());
                            }

                            @Override
                            public void onFail(int code, String info, String originData) {
                                // An error dialog shows the server info, and the card's list and
                                // count stay unchanged.
                                SweetDialogManager.getInstance()
                                        .showDialogByErrorTitleText((GBaseActivity) mContext, info, false, false);
                            }
                        });
    }

    /**
     * Scans the pattern-to-label map for an exact key match and returns an empty string when none
     * matches, so the title then starts with " | ". The pattern must not be null, since equals is
     * called on it.
     */
    private String getCurrentTypeText(String currentTypeIndex) {
        String typeText = "";
        Set<Map.Entry<String, String>> entrySet = Constant.ArticleType.activitiesPatternMap
                .entrySet();
        for (Map.Entry<String, String> item : entrySet) {
            if (currentTypeIndex.equals(item.getKey())) {
                typeText = item.getValue();
                break;
            }
        }
        return typeText;
    }
}
