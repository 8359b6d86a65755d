/*
 * Shows the detail page for one community item and lets the user comment on it, like it and share
 * it. The item comes from an intent extra, from a server lookup by product id, or from both.
 * fillArrayInListView picks the card type by pattern: "18" gets a JottingsItemCard stored in
 * mainCard, and any other pattern gets a CommunityItemCard stored in card_huodong. The click
 * handlers and request callbacks branch on the same pattern to reach the right card. After a
 * successful comment or like, the card's data object is changed in place, posted on EventBus and
 * the list is refreshed. EventBus registration in onCreate is paired with unregistration in
 * onDestroy.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.MusicPath;
import com.example.administrator.vipguser.beans.community.CommunityHuoDong;
import com.example.administrator.vipguser.beans.community.CommunityItemTalk;
import com.example.administrator.vipguser.fragment.CommunityListFragment;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.community.CommunityItemCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.JottingsItemCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.NineGongImageCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction_Time;
import com.example.administrator.vipguser.widget.share.ShareBean;
import com.example.administrator.vipguser.widget.share.ShareDialog;
import com.kale.activityoptions.ActivityCompatICS;
import com.kale.activityoptions.ActivityOptionsCompatICS;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 社区活动详情页
 */
public class CommunityDetailsActivity extends GBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key read in initTitle. In the expression getSerializableExtra(CommunityHuoDong)
     * the name resolves to this static field and not to the type, because a variable obscures a
     * type in expression context; the cast there still uses the type.
     */
    public static String CommunityHuoDong = "CommunityHuoDong";
    private LinearLayout ll_talk;//评论
    private TextView tv_talk_num;//评论数
    private LinearLayout ll_like;//喜欢
    private TextView tv_love_num;//喜欢数
    private LinearLayout ll_share;//分享
    private MaterialListView material_listView;
    /**
     * Null until it is read from the intent or parsed from the server reply; onClick checks it
     * before every action.
     */
    private CommunityHuoDong huoDong;
    private String productId;
    /**
     * Only one of card_huodong and mainCard is built per fill, chosen by pattern, so the other one
     * stays null for a given item.
     */
    private CommunityItemCard card_huodong;//社区活动
    private JottingsItemCard mainCard;//随心记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_community_details);
        // initTitle must run before initView, because initView reads huoDong to decide whether to
        // fill the list at once.
        initTitle();
        initView();

        // Registered before the details request so that the onEventMainThread handlers below
        // receive events for the whole life of the page.
        EventBus.getDefault().register(this);

        // The fetch runs only when a product id extra was passed. If a CommunityHuoDong extra was
        // passed too, the list is filled first from the extra and then replaced by the server
        // copy.
        if (!TextUtils.isEmpty(productId))
            taskActivityDetailed(productId);

    }

    private void initTitle() {
        huoDong = (CommunityHuoDong) getIntent().getSerializableExtra(CommunityHuoDong);
        productId = getIntent().getStringExtra(ProductCommentActivity.ProductID);
        setTopTitle("评论");
        setLeftImg(0, R.drawable.selector_back);
    }

    private void initView() {
        material_listView = (MaterialListView) findViewById(R.id.material_listView);
        tv_talk_num = (TextView) findViewById(R.id.tv_talk_num);
        ll_like = (LinearLayout) findViewById(R.id.ll_like);
        tv_love_num = (TextView) findViewById(R.id.tv_love_num);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_talk = (LinearLayout) findViewById(R.id.ll_talk);
        ll_talk.setOnClickListener(this);
        ll_like.setOnClickListener(this);
        ll_share.setOnClickListener(this);

        if (huoDong != null) {
            fillArrayInListView(huoDong);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ll_talk:
                if (huoDong == null) {//详情还没返回
                    AppConfig.showToast(getActivity(), "活动为空");
                    break;
                }
                final EditDialog dialog = EditDialog.create(getActivity(), new EditDialogAction_Time() {
                    @Override
                    public void clickOk(String message) {
                        CommunityItemTalk talk = new CommunityItemTalk();
                        // The pattern must be non-null here. The entry id comes from whichever
                        // card fillArrayInListView built for this same pattern.
                        if (huoDong.getPattern().equals("18")) {
                            talk.setEntryId(mainCard.getItemData().getId());
                        } else {
                            talk.setEntryId(card_huodong.getCommunityHuoDong().getId());
                        }
                        talk.setType("2");
                        talk.setContent(message);
                        talk.setUserId(AppConfig.getUser_2().getUserInfo().getId());
                        talk.setUserName(AppConfig.getUser_2().getUserInfo().getName());
                        talk.setHeadImg(AppConfig.getUser_2().getUserInfo().getHeadImg());

                        // The path is appended to the root URL and is also passed as the first
                        // request parameter in taskSendHuodongComment.
                        taskSendHuodongComment("/vcm/userQuestion/addCommentInH5", talk);
                    }

                    @Override
                    public void clickCancle() {

                    }
                }, "取消", "发送", "写评论", "");

                dialog.show();
                break;
            case R.id.ll_like:
                if (huoDong != null) {
                    // The arguments follow taskAddPraise's parameter order: visitor id, visit
                    // type, entity id and praise value.
                    taskAddPraise(AppConfig.getUser_2().getUserInfo().getId(), "2", huoDong.getId(), "1");
                } else {
                    AppConfig.showToast(getActivity(), "活动为空");
                }
                break;
            case R.id.ll_share:
                if (huoDong != null) {

                    // The share link combines the HTML5 page type derived from the pattern, the
                    // item id and the counselor's user id.
                    String url = Constant.HTML5.getHtml5UrlFotParameter(CommunityListFragment.goToHtml5Type(huoDong.getPattern()), huoDong.getId(), AppConfig.getUser_2().getCounselor().getUserId());
                    ShareBean shareBean = new ShareBean();
                    shareBean.setImageUrl(huoDong.getCoverUrl());
                    shareBean.setTitle(huoDong.getTitle());
                    shareBean.setTitleUrl(url);
                    // Text is set only when the summary is non-empty; otherwise ShareBean keeps
                    // its own default.
                    if (!TextUtils.isEmpty(huoDong.getSummary())) {
                        shareBean.setText(huoDong.getSummary());
                    }

                    ShareDialog shareDialog = ShareDialog.create(getActivity(), shareBean, false);
                    shareDialog.show();
                } else {
                    AppConfig.showToast(getActivity(), "活动为空");
                }
                break;
        }
    }


    private void fillArrayInListView(final CommunityHuoDong communityHuoDong) {
        // Clearing first lets a second call (intent data, then server data) replace the card
        // instead of adding a second one.
        material_listView.clear();
        if (communityHuoDong.getPattern().equals("18")) {//随心记 用Jot类型
            // INVISIBLE hides the share button but keeps its space in the bar.
            ll_share.setVisibility(View.INVISIBLE);

            mainCard = new JottingsItemCard(getActivity());
            mainCard.setIsDetails(true);//随心记详情
            mainCard.setItemData(communityHuoDong);//随心记详情

            mainCard.setImageItemListener(new NineGongImageCard.IimageItemListener() {
                @Override
                public void onImageItemClick(NineGongImageCard card, View view) {
                    Intent intent = new Intent(getActivity(), ShowPhotoActivity_Circle.class);
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.addAll(card.getImageList());
                    intent.putExtra("position", card.getCurrentIndex());
                    intent.putExtra("fromFriendsCircle", true);
                    intent.putExtra("position", card.getCurrentIndex());
                    intent.putStringArrayListExtra("imagePathList", arrayList);

                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // The scale-up animation starts from the tapped image's own bounds: offset 0,0
                    // inside the view, with the view's measured width and height.
                    ActivityOptionsCompatICS options = ActivityOptionsCompatICS.makeScaleUpAnimation(view, 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    ActivityCompatICS.startActivity(getActivity(), intent, options.toBundle());
                }
            });

            mainCard.setDeleteCommentListener(new JottingsItemCard.IDeleteComment() {
                @Override
                public void deleteComment(CommunityItemTalk dataHolder, JottingsItemCard card, LinearLayout totalLayout, View commentView) {
                    // Deletion is not done here: the dialog asks first, and the comment is removed
                    // only after the server confirms.
                    showDeleteDialog(card, totalLayout, dataHolder, commentView);
                }
            });

            mainCard.setRemoveCardListener(new JottingsItemCard.IRemoveCardListener() {
                @Override
                public void removeCard(JottingsItemCard card) {


                }
            });

            material_listView.add(mainCard);

        } else {//社区活动 用CommunityItemCard 类型
            card_huodong = new CommunityItemCard(getActivity());
            card_huodong.setCommunityHuoDong(communityHuoDong);
            card_huodong.setIsDetails(true);//社区活动详情
            material_listView.add(card_huodong);
        }

        // The counters come from the huoDong field rather than the parameter; every caller passes
        // huoDong, so both hold the same values. Prefixing with "" turns the int into a string, so
        // setText does not treat it as a resource id.
        tv_talk_num.setText("" + huoDong.getQuestions());
        tv_love_num.setText("" + huoDong.getPraise());
    }


    private void taskSendHuodongComment(String url, final CommunityItemTalk comment) {
        // getRequestParams takes the path followed by the values in a fixed order. The same order
        // (entry id, user name, user id, type, content, head image) is what the endpoint receives.
        RequestServerManager.getInstance().handleMethod(((GBaseActivity) getActivity()), null, null, false, Constant.getRootUrl() + url, RequestServerManager
                .getInstance().getRequestParams(url, comment.getEntryId(), comment.getUserName(), comment.getUserId(), comment.getType(), comment.getContent(), comment.getHeadImg()), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse result) {
                if (huoDong.getPattern().equals("18")) {//随心记 用Jot类型
                    // Inserting at index 0 puts the new comment first. The count is raised locally
                    // instead of being fetched again, for example 5 becomes 6 and the label shows
                    // "6".
                    mainCard.getItemData().getQuestionsList().add(0, comment);
                    //评论数量++
                    mainCard.getItemData().setQuestions(mainCard.getItemData().getQuestions() + 1);
                    tv_talk_num.setText("" + mainCard.getItemData().getQuestions());

                    // The changed data object itself is posted, so subscribers get the updated
                    // list and count.
                    EventBus.getDefault().post(mainCard.getItemData());

                } else {//社区活动 用CommunityItemCard 类型
                    card_huodong.getCommunityHuoDong().getQuestionsList().add(0, comment);
                    //评论数量++
                    card_huodong.getCommunityHuoDong().setQuestions(card_huodong.getCommunityHuoDong().getQuestions() + 1);
                    tv_talk_num.setText("" + card_huodong.getCommunityHuoDong().getQuestions());

                    EventBus.getDefault().post(card_huodong.getCommunityHuoDong());
                }


                // Rebinds the cards so the new comment appears without rebuilding the list.
                material_listView.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorType, String msg, String originJson) {
                SweetDialogManager.getInstance().showDialogByErrorTitleText(((GBaseActivity) getActivity()), msg, false, false);
            }
        });
    }

    private void taskDeleteComment(String url, final JottingsItemCard card, final LinearLayout totalLayout, final CommunityItemTalk holder, final View commentView) {
        RequestServerManager.getInstance().handleMethod(((GBaseActivity) getActivity()), null, null, false, Constant.getRootUrl() + url, RequestServerManager
                .getInstance().getRequestParams(url, holder.getId()), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse result) {
                // The comment is removed from the data list and its row from the layout only on
                // success; on failure both stay and a toast shows any message.
                card.getItemData().getQuestionsList().remove(holder);
                totalLayout.removeView(commentView);
            }

            @Override
            public void onFail(int errorType, String msg, String originJson) {
                if (!TextUtils.isEmpty(msg)) {
                    AppConfig.showToast(getActivity(), "onFail:" + msg);
                }
            }
        });
    }

    private void taskAddPraise(String visitor, String visit_type, String entityId, String praise) {
        RequestServerManager.getInstance().handleMethod(this, null, null, false, Constant.getRootUrl() + "/vcm/praise/add", RequestServerManager
                .getInstance().getRequestParams("/vcm/praise/add", visitor, visit_type, entityId, praise), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {

            @Override
            public void onSuccess(BaseResponse result) {
                //喜欢数量++
                tv_love_num.setText("" + (huoDong.getPraise() + 1));

                if (huoDong.getPattern().equals("18")) {//随心记 用Jot类型
                    mainCard.getItemData().setPraise(mainCard.getItemData().getPraise() + 1);
                    // Posting the updated object tells subscribers about the new praise count.
                    EventBus.getDefault().post(mainCard.getItemData());
                } else {//社区活动 用CommunityItemCard 类型
                    card_huodong.getCommunityHuoDong().setPraise(card_huodong.getCommunityHuoDong().getPraise() + 1);
                    EventBus.getDefault().post(card_huodong.getCommunityHuoDong());
                }
                AppConfig.showToast(getActivity(), "点赞成功");
            }

            @Override
            public void onFail(int errorType, String msg, String originJson) {
                AppConfig.showToast(getActivity(), "onFail--" + msg);
            }
        });
    }

    //获得活动详情
    private void taskActivityDetailed(String productId) {
        RequestServerManager.getInstance().handleMethod(this, null, null, false,
                Constant.getRootUrl() + "/vcm/activity/getDetailForApp", RequestServerManager
                        .getInstance().getRequestParams("/vcm/activity/getDetailForApp", productId), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {

                    @Override
                    public void onSuccess(BaseResponse result) {
                        // The reply data is cast to a fastjson JSONObject, written back to JSON
                        // text and parsed into CommunityHuoDong, replacing any item that came from
                        // the intent.
                        JSONObject object = (JSONObject) result.getData();
                        huoDong = JSONObject.parseObject(object.toJSONString(), CommunityHuoDong.class);

                        // A null parse result leaves the list as it was, including any card built
                        // from the intent extra.
                        if (huoDong != null) {
                            fillArrayInListView(huoDong);
                        }
                    }

                    @Override
                    public void onFail(int errorType, String msg, String originJson) {
                        if (!TextUtils.isEmpty(msg)) {
                            AppConfig.showToast(getActivity(), "onFail:" + msg);
                        }
                    }
                });
    }

    private void showDeleteDialog(final JottingsItemCard card, final LinearLayout totalLayout, final CommunityItemTalk dataHolder, final View commentView) {
        // A single-entry menu, so only clickItem1 has an action and the other callbacks do
        // nothing.
        EditDialog dialog = EditDialog.create(getActivity(), new String[]{"删除"}, new EditDialogAction() {
            @Override
            public void clickItem1() {
                // Passes the card, the layout and the row view through, so taskDeleteComment can
                // update both data and UI after success.
                taskDeleteComment("/vcm/friendCircleComment/deleteComment", card, totalLayout, dataHolder, commentView);
            }

            @Override
            public void clickItem2() {

            }

            @Override
            public void clickItem3() {

            }

            @Override
            public void clickItem4() {

            }
        });
        dialog.show();
    }


    /**
     * 收到MusicPath事件时关闭该页面
     */
    public void onEventMainThread(MusicPath music) {
        // With greenrobot EventBus, a method named onEventMainThread runs on the UI thread, so
        // finishing the activity here is done on that thread.
        getActivity().finish();
    }

    /**
     * Runs when a CommunityItemTalk is posted elsewhere. It expects huoDong and the card matching
     * its pattern to exist already, re-posts that card's data and refreshes the list.
     */
    public void onEventMainThread(CommunityItemTalk comment) {

        if (huoDong.getPattern().equals("18")) {//随心记 用Jot类型
            EventBus.getDefault().post(mainCard.getItemData());
        } else {//社区活动 用CommunityItemCard 类型
            EventBus.getDefault().post(card_huodong.getCommunityHuoDong());
        }

        material_listView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; after this the page receives no further
        // events.
        EventBus.getDefault().unregister(this);
    }
}
