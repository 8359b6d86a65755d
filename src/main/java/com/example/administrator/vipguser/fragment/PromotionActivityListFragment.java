/*
 * Lists brand activity cards for one creator type with pull-to-refresh and paging, and handles
 * likes, comments and opening each activity's web page. onCreateView reads the arguments, scales
 * the view once if asked, and registers for EventBus. It then shows any cached list from shared
 * preferences before requesting page 1. taskGetHuoDongInfo parses each response, writes it back to
 * that cache under the action plus creatorType, and passes it to fillArrayInListView. Each card
 * built there carries listeners that call goToHtml5ByType, taskGetPraise or taskSendComment, and a
 * successful comment is drawn into the card by fillArrayInListview. UpdateHuoDong events either
 * reload page 1 or remove one card in place.
 */
package com.example.administrator.vipguser.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbViewUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.DataIsRows;
import com.example.administrator.vipguser.beans.GWorldComment;
import com.example.administrator.vipguser.beans.GWorldHuoDongHomeBean;
import com.example.administrator.vipguser.beans.UpdateHuoDong;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.OnButtonPressListener;
import com.example.administrator.vipguser.recycleView.cardModel.product.CommunityHomeMoneyCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 *
 * 功能：品牌动态
 */
public class PromotionActivityListFragment extends Fragment implements SuperSwipeRefresh.OnLoadMoreListener, SuperSwipeRefresh.OnRefreshReceyerListener {


    /**
    是否需要进行计算界面已经是否已经计算了
     */
    private boolean hasScaled = false;
    /**
     * Set by the two-argument constructor, which also keeps them in the arguments: a fragment the
     * system makes again with the no-argument constructor reads them back in onCreateView.
     */
    private boolean isNeedToScale = false;
    /**
     * Sent as the request type, appended to the cache key, set on each card and passed to
     * goToHtml5ByType, where "0" and "4" choose the page ahead of pattern.
     */
    private int creatorType = 0;
    private final int alphaCardHight = 425;



    /**
     * Set true whenever the list is rebuilt from scratch and cleared by Refresh before its reload.
     */
    private boolean isHavedAddHead;
    private MaterialListView mListview;
    private SuperSwipeRefresh swipeRefresh;
    /**
     * Registration happens when the view is made (onCreateView) and ends in onDestroyView, so
     * events arrive only while mListview exists.
     */
    public PromotionActivityListFragment() {

    }


    /**
     *
     * @param isNeedToScale 是否需要界面缩放适配
     * @param creatorType 创建者类型
     */
    public PromotionActivityListFragment(boolean isNeedToScale,int creatorType) {

        this.isNeedToScale = isNeedToScale;
        this.creatorType = creatorType;
        Bundle args = new Bundle();
        args.putBoolean("isNeedToScale", isNeedToScale);
        args.putInt("creatorType", creatorType);
        setArguments(args);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        hasScaled = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, as when the no-argument constructor is called directly, both fields
        // keep their defaults, false and 0.
        if (getArguments() != null) {
            isNeedToScale = getArguments().getBoolean("isNeedToScale");
            creatorType = getArguments().getInt("creatorType");
        }
        final ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.template_superswiperefresh_materiallistview, null);
        swipeRefresh = (SuperSwipeRefresh) contentView.findViewById(R.id.superSwipeRefresh);
        mListview = (MaterialListView) swipeRefresh.findViewById(R.id.material_listview);
        mListview.setBackgroundResource(R.color.gray_silver3);
        swipeRefresh.setView(getActivity(), mListview);

        swipeRefresh.setEnableLoadMore(true);

        swipeRefresh.setOnLoadMoreListener(this);
        swipeRefresh.setOnRefreshReceyerListener(this);

        // hasScaled limits scaling to once per view; onDestroyView clears it for the next view.
        if (isNeedToScale&&!hasScaled) {
            AbViewUtil.scaleContentView(contentView);
            hasScaled = true;
        }
        // Registered without an isRegistered check, so it relies on onDestroyView having
        // unregistered the previous view.
        EventBus.getDefault().register(this);

        // The key matches the one written in taskGetHuoDongInfo, action plus creatorType; for
        // creatorType 4 it is "/api/activitylist/home4".
        String json = AbSharedUtil.getString(AppConfig.getInstance(), "/api/activitylist/home"+creatorType);
        List<GWorldHuoDongHomeBean> historyData = JSON.parseArray(json, GWorldHuoDongHomeBean.class);
        // Cached rows are drawn at once and then replaced, since the page-1 reload is not a
        // load-more and clears the list; with no cache a loading dialog covers the wait.
        if (historyData != null &&historyData.size() > 0) {

            fillArrayInListView(historyData, false);

            taskGetHuoDongInfo("/api/activitylist/home", creatorType, "1", false);

        } else {


            ((GBaseActivity) getActivity()).showLoadingDialog();

            taskGetHuoDongInfo("/api/activitylist/home", creatorType, "1", false);

        }



        return contentView;
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Requests the refresher's current page and appends the rows to the cards already shown.
        taskGetHuoDongInfo("/api/activitylist/home", creatorType, "" + swipeRefresh.getPage(), true);
    }

    @Override
    public void Refresh(MaterialListView recyclerView) {
        isHavedAddHead = false;
        // Uses the refresher's page like load-more, while the initial load and event reloads
        // always ask for page "1".
        taskGetHuoDongInfo("/api/activitylist/home", creatorType, "" + swipeRefresh.getPage(), false);
    }

    /**
     * 活动 发布 删除  等操作，需要刷新主页面
     *
     * @param updateHuoDong
     */
    public void onEventMainThread(final UpdateHuoDong updateHuoDong) {

        // needRefresh, or any state other than del or hide, reloads page 1; del and hide remove
        // the matching card locally without a request.
        if (updateHuoDong.needRefresh) {

            taskGetHuoDongInfo("/api/activitylist/home", creatorType, "1", false);

        } else {
            // The adapter's full card list is searched directly rather than the data list.
            final MaterialListAdapter materialListAdapter = (MaterialListAdapter) mListview.getAdapter();
            List<Card> cardList = materialListAdapter.getAllList();
            if(updateHuoDong.getState().equals(UpdateHuoDong.del)||updateHuoDong.getState().equals(UpdateHuoDong.hide)) {
                // Only CommunityHomeMoneyCard entries are compared by activity id; the first match
                // is removed and the method returns, and if none matches the list stays as it is.
                for(int i=0;i<cardList.size();i++){
                    if(cardList.get(i)instanceof CommunityHomeMoneyCard){
                        CommunityHomeMoneyCard communityHomeMoneyCard = ((CommunityHomeMoneyCard) cardList.get(i));
                        if(communityHomeMoneyCard.getGworldHuoDong().getId().equals(updateHuoDong.getId())){
                            mListview.remove((communityHomeMoneyCard));
                            return;
                        }
                    }
                }
            } else {
                taskGetHuoDongInfo("/api/activitylist/home", creatorType, "1", false);
            }

        }
    }




    /**
     * 填充listview
     *
     * @param datalist
     * @param isLoadMore 是否加载更多
     */
    private void fillArrayInListView( List<GWorldHuoDongHomeBean> datalist,final boolean isLoadMore) {

        // With isLoadMore false the list is emptied first, so a reload replaces the cards; with
        // true new cards follow the existing ones.
        if(!isLoadMore){
            mListview.clear();
            isHavedAddHead = true;

        }

        for (int i = 0; i < datalist.size(); i++) {
            final CommunityHomeMoneyCard card = new CommunityHomeMoneyCard(getActivity());

            card.setCurrentType(creatorType);
            card.setGworldHuoDong(datalist.get(i));
            // Copied into final locals so each card's web-page listener keeps its own item's
            // pattern and id.
            final String pattern = datalist.get(i).getPattern();
            final String activityID = datalist.get(i).getId();

            /**
             * 会去看原文
             */
            card.setOnGoTOHtml5PressedListener(new OnButtonPressListener() {
                @Override
                public void onButtonPressedListener(View button, Card card) {
                    // The creator type is passed as a string, which goToHtml5ByType compares with
                    // "0" and "4".
                    goToHtml5ByType(getActivity(),AppConfig.getUser_2().getUserInfo().getId(), pattern, activityID,creatorType+"");
                }
            });
            card.setClickLoveListener(new CommunityHomeMoneyCard.IClickLoveListener() {
                @Override
                public void onClickLoveButton(final TextView textview, ImageView imgView, String visitor, String entityId, final CommunityHomeMoneyCard card) {
                    // Sends fixed values "2" and "1" with the card's visitor and entity id, along
                    // with the views to update on success.
                    taskGetPraise("/api/praise/add", visitor, "2", entityId, "1", textview, imgView, card);
                }
            });
            card.setAddCommentListener(new CommunityHomeMoneyCard.IAddComment() {
                @Override
                public void onAddComment(GWorldComment gWorldComment, final CommunityHomeMoneyCard card, CommunityHomeMoneyCard.HomeMoneyCardCommentViewHolder commentViewHolder) {

                    // The card and its comment view holder go along so the row can be drawn once
                    // the server accepts it.
                    taskSendComment("/vcm/userQuestion/addCommentInH5", card, gWorldComment, commentViewHolder);
                }
            });
            mListview.add(card);
        }

    }

    /**
     * Static, taking the activity explicitly. creatorType is tested before pattern: "0" gives the
     * activity page for any pattern, and "4" gives the tutorial page for any pattern other than
     * "0". So creatorType "4" with pattern "2" opens the tutorial, while creatorType "1" with
     * pattern "2" opens notes.
     */
    public static void goToHtml5ByType(Activity activity,String uid,String pattern,String activityID,String creatorType){
        String type="";

        Intent intent = new Intent(activity,WebActivity.class );

        // patterns whose branch sets no type leave it empty and show a toast
        if(creatorType.equals("0")){
            type = "/gmall/create/activity/activity.jsp?";
        }
        else if("0".equals(pattern)){
            type = "/gmall/create/activity/activity.jsp?";
        }else if(("4").equals(creatorType)){
            type = "/gmall/create/tutorial/tutorial.jsp?";
        }
        else if("2".equals(pattern)){
            type = "/gmall/create/notes/notes.jsp?";
        }
        else if("1".equals(pattern)){
            type = "/gmall/create/fewwords/fewwords.jsp?";
        }
        else if("4".equals(pattern)){
            type = "/gmall/create/ad/ad.jsp?";
        }
        else if("3".equals(pattern)){
            type = "/gmall/create/article/article.jsp?";
        }
        else if("5".equals(pattern)){
        }
        else if("6".equals(pattern)){
        }
        else if("7".equals(pattern)){
        }
        else if(("8").equals(pattern)){
            type = "/gmall/create/activity/guide.jsp?";
        }
        else if(("10").equals(pattern)){
            type = "/gmall/create/newlearning/newlearning.jsp?";
        }
        else if(("9").equals(pattern)){
            type = "/gmall/create/newlearning/newlearning.jsp?";
        }
        else if(("11").equals(pattern)){
        }
        else if(("12").equals(pattern)){
            type = "/gmall/create/Gdot/Gdot.jsp?";
        }
        else if(("13").equals(pattern)){
        }
        else if(("15").equals(pattern)){
        }
        else if(("15").equals(pattern)){
        }
        else if(("14").equals(pattern)){
        }
        else if(("16").equals(pattern)){
            type = "/gmall/create/tutorial/tutorial.jsp?";
        }
        // Patterns that match no branch at all, such as "20", end here with no type as well.
        if(!TextUtils.isEmpty(type)){
            String Html5Url = Constant.HTML5.getHtml5UrlFotParameter(type, activityID);
            // Patterns "9" and "10" share the newlearning page and also pass the pattern into the
            // URL builder.
            if(pattern.equals("10")||pattern.equals("9")){
                Html5Url = Constant.HTML5.getHtml5UrlFotParameter(type, activityID,pattern);
            }
            intent.putExtra("WebUrl",Html5Url);
            intent.putExtra("isNeedShare","isNeedShare");
            activity.startActivity(intent);
        }else{
            AppConfig.showToast(AppConfig.getInstance(), "暂没页面");
        }
    }
    /*点赞*/
    private void taskGetPraise(String action, String visitor, String visitType, String entityId, String praise, final TextView textview, final ImageView imageview, final CommunityHomeMoneyCard card) {
        RequestServerManager.getInstance().handleMethod(
                (GBaseActivity) getActivity(),
                null,
                null,
                false,
                Constant.getRootUrl() + action,
                RequestServerManager.getInstance().getRequestParams(
                        action, visitor, visitType, entityId, praise
                ), BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {

                        // The shown count is read and incremented, e.g. "12" becomes "13", then
                        // written to both the view and the bean so the card data matches what is
                        // shown.
                        String yuanloveNum = textview.getText().toString();
                        String nowLoveNum = "" + (Integer.parseInt(yuanloveNum) + 1);
                        textview.setText(nowLoveNum);
                        // Clearing the image's click listener stops that view from sending another
                        // praise.
                        imageview.setOnClickListener(null);

                        card.getGworldHuoDong().setPraise("" + nowLoveNum);

                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        // Only this exact server message gets a toast, while every failure is
                        // logged.
                        if("已经点赞过".equals(errorMsg))
                            AppConfig.showToast(getActivity(), "已经点赞过");
                        AbLogUtil.e("CommunityHomeListFragment", errorMsg);
                    }
                }
        );
    }


    private void taskSendComment(String action, final CommunityHomeMoneyCard card, final GWorldComment gworldCommentHolder, final CommunityHomeMoneyCard.HomeMoneyCardCommentViewHolder commentViewHolder) {
        RequestServerManager.getInstance().handleMethod(
                (GBaseActivity) getActivity(),
                null, null,
                false,
                Constant.getRootUrl() + action,
                RequestServerManager.getInstance().getRequestParams(
                        action, gworldCommentHolder.getEntryId(), gworldCommentHolder.getUserName(), gworldCommentHolder.getUserId(),
                        gworldCommentHolder.getType(), gworldCommentHolder.getContent(), gworldCommentHolder.getHeadImg()
                ), BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // The comment is drawn into the card only after the server accepts it;
                        // onFail does nothing, so a rejected comment never appears.
                        fillArrayInListview(card, gworldCommentHolder, commentViewHolder);
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {

                    }
                }
        );
    }

    /**
     * Builds one comment row from the sent GWorldComment, puts it at the top of the card's comment
     * layout, and keeps the shown count and the bean in step.
     */
    public void fillArrayInListview(CommunityHomeMoneyCard card, GWorldComment gWorldComment, CommunityHomeMoneyCard.HomeMoneyCardCommentViewHolder commentViewHolder) {
        commentViewHolder.outSideAddCommentLayout.setBackgroundResource(R.drawable.bg_add_comment_layout);
        RelativeLayout commentItem = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.homepage_addcomment_layout, null);
        TextView textview_sender = (TextView) commentItem.findViewById(R.id.textview_sender);
        SimpleDraweeView imageview_user = (SimpleDraweeView) commentItem.findViewById(R.id.imageview_user);
        TextView textview_comment = (TextView) commentItem.findViewById(R.id.textview_commend);
        textview_sender.setText(gWorldComment.getUserName());
        textview_comment.setText(gWorldComment.getContent());
        AppConfig.displayImageHttpOrFile(gWorldComment.getHeadImg(), imageview_user);
        AbViewUtil.scaleContentView(commentItem);
        commentItem.setTag("NotScale");
        commentViewHolder.commentLayout.addView(commentItem, 0);

        // The new row sits at index 0, so with six children the one removed at index 5 is the
        // oldest shown.
        if (commentViewHolder.commentLayout.getChildCount() > 5) {
            commentViewHolder.commentLayout.removeViewAt(5);
        }

        // Count text that is not a number leaves both the shown count and the bean unchanged and
        // is only logged.
        try {
            int commentNum = Integer.valueOf(commentViewHolder.commentNumTextView.getText().toString());
            commentViewHolder.commentNumTextView.setText("" + (commentNum + 1));

            card.getGworldHuoDong().setQuestions("" + (commentNum + 1));

        } catch (Exception e) {
            AbLogUtil.i("yaoming", e.getMessage());
        }

        // The bean's list gets the comment at its end, while the view shows it first.
        card.getGworldHuoDong().getQuestionsList().add(gWorldComment);
    }



    /**
     * 获取活动信息
     *
     *
     */
    private void taskGetHuoDongInfo(final String action, final int type, String pageIndex,final boolean isLoadMore) {

        // Params go in the order action, "true", type, page size, page index, with the list and
        // refresher passed for the manager to update.
        RequestServerManager.getInstance().handleMethod(
                (GBaseActivity) getActivity(),
                mListview, swipeRefresh,
                isLoadMore,
                Constant.getRootUrl() + action,
                RequestServerManager.getInstance().getRequestParams(
                        action, "true", "" + type, ""+swipeRefresh.getPageSize(),pageIndex
                ), BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // The data object is serialised back to JSON and parsed as DataIsRows to
                        // get typed GWorldHuoDongHomeBean rows.
                        JSONObject jsonObject = (JSONObject) result.getData();
                        List<GWorldHuoDongHomeBean> datalist = JSON.parseObject(jsonObject.toJSONString(), new TypeReference<DataIsRows<GWorldHuoDongHomeBean>>() {
                        }).getRows();

                        // The cache holds only the page just received, so after a load-more it
                        // holds that later page, not the whole list.
                        AbSharedUtil.putString(AppConfig.getInstance(), action+creatorType, JSON.toJSONString(datalist));
                            fillArrayInListView(datalist, isLoadMore);


                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {

                        // Failures are only logged; the list keeps whatever it showed before.
                        AbLogUtil.e("CommunityHomeListFragment", errorMsg);
                    }
                }
        );

    }

}
