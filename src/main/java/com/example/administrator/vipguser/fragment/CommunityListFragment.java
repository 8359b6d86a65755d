/*
 * Shows a paged, pull-to-refresh list of community entries built from CommunityHuoDong rows.
 * onCreateView wires SuperSwipeRefresh to the ObservableRecyclerView, then either shows a cached
 * JSON copy from shared preferences and re-requests after two seconds, or requests at once.
 * TaskGetCommentHisLis fetches a page through RequestServerManager, and fillArrayInListView turns
 * each row into a card: pattern "18" rows become JottingsItemCard with image and delete-comment
 * listeners, the rest CommunityItemCard. A first-page result replaces the list and is written back
 * to the cache, and load-more results are appended. EventBus events keep cards in sync, and the
 * static helpers map a pattern code to a web page path.
 */
package com.example.administrator.vipguser.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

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
import com.example.administrator.vipguser.activity.ShowPhotoActivity_Circle;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.DataIsRows;
import com.example.administrator.vipguser.beans.UpdateHuoDong;
import com.example.administrator.vipguser.beans.community.CommunityHuoDong;
import com.example.administrator.vipguser.beans.community.CommunityItemTalk;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.community.AlphaCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.CommunityItemCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.JottingsItemCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.NineGongImageCard;
import com.example.administrator.vipguser.recycleView.controller.IObservableScrollViewCallbacks;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.ObservableRecyclerView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;
import com.kale.activityoptions.ActivityCompatICS;
import com.kale.activityoptions.ActivityOptionsCompatICS;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the refresh and the load-more listener of its SuperSwipeRefresh; both routes end in
 * TaskGetCommentHisLis, differing only in isLoadMore.
 */
public class CommunityListFragment extends Fragment implements
        SuperSwipeRefresh.OnLoadMoreListener,
        SuperSwipeRefresh.OnRefreshReceyerListener {
    
    
    private SuperSwipeRefresh superSwipeRefresh;
    
    private ObservableRecyclerView material_listview;
    
    /**
     * Base header height before scaling; fillArrayInListView adds 20 and passes the sum through
     * AbViewUtil.scaleValue.
     */
    private final int alphaCardHight = 455;
    
    /**
     * Assigned only from the cached JSON in onCreateView; server results are passed straight to
     * fillArrayInListView and never stored here.
     */
    private List<CommunityHuoDong> communityHuoDongList;
    
    /**
     * The last non-deleted CommunityItemCard received over EventBus;
     * onEventMainThread(CommunityHuoDong) updates it when the ids match.
     */
    private CommunityItemCard card_huodong;
    
    /**
     * The last non-deleted JottingsItemCard received over EventBus, the pattern "18" counterpart
     * of card_huodong.
     */
    private JottingsItemCard card_suibi;
    
    private JottingsItemCard currentEditCard;
    
    /**
     * Sent as the creator request parameter on every list request.
     */
    String creator = ""; // 朋友圈使用
    
    /**
     * Sent as the last request parameter after creator and isShowComment.
     */
    String type = ""; // 达标专业用的
    
    private int currentSuperType; // 3表示达标朋友圈
    
    /**
     * Maps the screen kind to request filters: 3 sends the current user's id as creator with an
     * empty type, 2 sends type "2", 1 sends type "3", and any other value leaves both empty. Case
     * 3 needs AppConfig.getUser_2() to already hold user info. When the system recreates the
     * fragment it uses the no-argument constructor, so currentSuperType is 0 and both filters stay
     * empty.
     */
    @SuppressLint("ValidFragment")
    public CommunityListFragment(int currentSuperType) {
        this.currentSuperType = currentSuperType;
        if (currentSuperType == 3) {
            creator = AppConfig.getUser_2().getUserInfo().getId();
            type = "";
        } else if (currentSuperType == 2) {
            creator = "";
            type = "2";
        } else if (currentSuperType == 1) {
            type = "3";
            creator = "";
        }
        
    }
    
    public CommunityListFragment() {
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root is not attached here; the fragment manager adds
        // the returned view.
        View contentView = inflater.inflate(
                R.layout.template_superswiperefresh_observable_recyclerview,
                null);
        //初始化数据
        EventBus.getDefault().register(this);
        superSwipeRefresh = (SuperSwipeRefresh) contentView
                .findViewById(R.id.superSwipeRefresh);
        
        material_listview = (ObservableRecyclerView) contentView
                .findViewById(R.id.material_listview);
        material_listview.setBackgroundResource(R.color.white);
        
        // 设置为刷新模式
        superSwipeRefresh.setView(getActivity(), material_listview);
        superSwipeRefresh.setEnableLoadMore(true);
        superSwipeRefresh.setOnRefreshReceyerListener(this);
        superSwipeRefresh.setOnLoadMoreListener(this);
        
        // Looks up rl_container in the hosting activity's layout, not in this fragment's view, so
        // the activity must already contain that view when this runs.
        material_listview.setTouchInterceptionViewGroup((ViewGroup) getActivity()
                .findViewById(R.id.rl_container));
        
        // Scroll callbacks go to the activity only when it implements the interface; otherwise the
        // list reports scrolling to no one.
        if (getActivity() instanceof IObservableScrollViewCallbacks) {
            material_listview.setScrollViewCallbacks((IObservableScrollViewCallbacks) getActivity());
        }
        
        // The listener runs once after the first layout pass: it sets SwipeRefreshLayout's private
        // mSpinnerFinalOffset through reflection to a scaled 705, then removes itself. If the
        // field is missing or cannot be set, the exception is printed and the library's default
        // offset stays.
        ViewTreeObserver vto = superSwipeRefresh.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                try {
                    Field field = SwipeRefreshLayout.class
                            .getDeclaredField("mSpinnerFinalOffset");
                    field.setAccessible(true);
                    field.setFloat(superSwipeRefresh,
                            AbViewUtil.scaleValue(getActivity(), 705));
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                ViewTreeObserver obs = superSwipeRefresh.getViewTreeObserver();
                // removeOnGlobalLayoutListener needs API 16, which is why NewApi is suppressed
                // above.
                obs.removeOnGlobalLayoutListener(this);
                
            }
        });
        
        //缓存获取
        String jsonString = AbSharedUtil.getString(AppConfig.getInstance(), "/vcm/vipActivityList/getVipActivityList" + AppConfig.getUser_2().getUserInfo().getId() + currentSuperType);
        // On a cache hit the cached rows are shown at once, replacing the list, and a background
        // thread waits two seconds before a fresh request that runs on the UI thread through
        // runOnUiThread, since it touches views.
        if (!TextUtils.isEmpty(jsonString)) {
            communityHuoDongList = JSON.parseArray(jsonString, CommunityHuoDong.class);
            fillArrayInListView(communityHuoDongList, false);
            
            //延迟2秒请求
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        Activity activity = getActivity(); // null once the screen has been left
                        if (activity != null) activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TaskGetCommentHisLis("65", creator, "true", false);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            //请求
            TaskGetCommentHisLis("65", creator, "true", false);
            
        }
        // Tells EventBus subscribers that this list is starting, with isStart true and all scroll
        // offsets at 0.
        ScrollStateHolder scrollStateHolder = new ScrollStateHolder();
        scrollStateHolder.isStart = true;
        EventBus.getDefault().post(scrollStateHolder);
        return contentView;
    }
    
    /**
     * A non-load-more call clears the list and adds the AlphaCard header first, so the header
     * always sits at position 0 and entries follow in server order; load more only appends. Every
     * row gets a CommunityItemCard, but it is added only when the pattern is not "18". A row with
     * a null pattern throws at the equals check.
     */
    private void fillArrayInListView(List<CommunityHuoDong> communityHuoDongs, boolean isLoadMore) {
        if (!isLoadMore) {
            material_listview.clear();
            // 添加一个幻灯片
            AlphaCard alphaCard = new AlphaCard(getActivity());
            alphaCard.setItemHeight(AbViewUtil.scaleValue(getActivity(),
                    alphaCardHight + 20));
            material_listview.add(alphaCard);
        }
        for (int i = 0; i < communityHuoDongs.size(); i++) {
            CommunityItemCard card = new CommunityItemCard(getActivity());
            card.setCommunityHuoDong(communityHuoDongs.get(i));
            if (communityHuoDongs.get(i).getPattern().equals("18")) {// 18 是随笔
                JottingsItemCard mainCard = new JottingsItemCard(getActivity());
                mainCard.setItemData(communityHuoDongs.get(i));
                // 设置图片点击监听
                mainCard.setImageItemListener(new NineGongImageCard.IimageItemListener() {
                    @Override
                    public void onImageItemClick(NineGongImageCard card, View view) {
                        Intent intent = new Intent(getActivity(),
                                ShowPhotoActivity_Circle.class);
                        ArrayList<String> arrayList = new ArrayList<String>();
                        arrayList.addAll(card.getImageList());
                        intent.putExtra("position", card.getCurrentIndex());
                        intent.putExtra("fromFriendsCircle", true);
                        intent.putStringArrayListExtra("imagePathList", arrayList);
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        ActivityOptionsCompatICS options = ActivityOptionsCompatICS
                                .makeScaleUpAnimation(view, 0, 0, view.getMeasuredWidth(),
                                        view.getMeasuredHeight());
                        ActivityCompatICS.startActivity(getActivity(), intent,
                                options.toBundle());
                    }
                });
                // 设置删除评论监听
                mainCard.setDeleteCommentListener(new JottingsItemCard.IDeleteComment() {
                    @Override
                    public void deleteComment(CommunityItemTalk dataHolder,
                                              JottingsItemCard card, LinearLayout layout, View commentView) {
                        showDeleteDialog(card, layout, dataHolder, commentView);
                    }
                });
                material_listview.add(mainCard);
            } else {
                material_listview.add(card);
            }
        }
    }
    
    /**
     * On becoming visible again this posts a holder with isStart false and zero offsets, unlike
     * onCreateView and the UpdateHuoDong handler, which set isStart true.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            EventBus.getDefault().post(new ScrollStateHolder());
        }
    }
    
    /**
     * 删除远程服务器的评论
     *
     * @param action
     * @param card
     * @param totalLayout
     * @param holder
     * @param commentView
     */
    private void taskDeleteComment(String action, final JottingsItemCard card, final LinearLayout totalLayout, final CommunityItemTalk holder, final View commentView) {
        RequestServerManager.getInstance().handleMethod((GBaseActivity) getActivity(), null, null, false, Constant.getRootUrl() + action,
                RequestServerManager.getInstance().getRequestParams(action, holder.getId()), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    
                    @Override
                    public void onSuccess(BaseResponse result) {
                        card.getItemData().getQuestionsList().remove(holder); //更新咨询列表
                        totalLayout.removeView(commentView);//更新页面
                    }
                    
                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        if (!TextUtils.isEmpty(errorMsg))
                            AppConfig.showToast(AppConfig.getInstance(), "onFail:" + errorMsg);
                    }
                });
    }
    
    /**
     * Request parameters go in this order: page size, page, showWhere, creator, isShowComment and
     * type, with paging state read from superSwipeRefresh. The list and refresh views are passed
     * along with isLoadMore to handleMethod.
     */
    private void TaskGetCommentHisLis(String showWhere, String creator, String isShowComment, final boolean isLoadMore) {
        RequestServerManager.getInstance().handleMethod((GBaseActivity) getActivity(), material_listview, superSwipeRefresh, isLoadMore, Constant.getRootUrl() + "/vcm/vipActivityList/getVipActivityList", RequestServerManager.getInstance().getRequestParams("/vcm/vipActivityList/getVipActivityList", "" + superSwipeRefresh.getPageSize(), "" + superSwipeRefresh.getPage(),
                showWhere, creator, isShowComment, type), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                JSONObject jsonObject = (JSONObject) result.getData();
                // A null or empty data object returns early, leaving the current cards as they
                // were.
                if (jsonObject == null || TextUtils.isEmpty(jsonObject.toString())) return;
                DataIsRows<CommunityHuoDong> dataIsRows = JSON.parseObject(jsonObject.toString(), new TypeReference<DataIsRows<CommunityHuoDong>>() {
                });
                List<CommunityHuoDong> communityHuoDongs = dataIsRows.getRows();
                fillArrayInListView(communityHuoDongs, isLoadMore);
                // Only first-page results are cached, so the cache holds at most one page and
                // load-more pages never overwrite it.
                if (!isLoadMore) {
                    AbSharedUtil.putString(getActivity(), "/vcm/vipActivityList/getVipActivityList" + AppConfig.getUser_2().getUserInfo().getId() + currentSuperType, JSON.toJSONString(communityHuoDongs));
                }
            }
            
            @Override
            public void onFail(int type, String errorMsg, String json) {
                AppConfig.showToast(AppConfig.getInstance(), "onFail--" + errorMsg);
            }
        });
    }
    
    /**
     * 显示删除评论对话框
     *
     * @param card
     * @param totalLayout
     * @param holder
     * @param commentView
     */
    private void showDeleteDialog(final JottingsItemCard card, final LinearLayout
            totalLayout, final CommunityItemTalk holder, final View commentView) {
        // The dialog gets a one-item array, so only clickItem1 does anything and the other three
        // callbacks are left empty.
        EditDialog.create(getActivity(), new String[]{"删除"}, new EditDialogAction() {
            @Override
            public void clickItem4() {
                
            }
            
            @Override
            public void clickItem3() {
                
            }
            
            @Override
            public void clickItem2() {
            
            }
            
            @Override
            public void clickItem1() {
                taskDeleteComment("/vcm/friendCircleComment/deleteComment", card, totalLayout, holder, commentView);
            }
        }).show();
    }
    
    
    /**
     * Runs with isLoadMore false, so a successful result clears the list, re-adds the header and
     * rewrites the cache.
     */
    @Override
    public void Refresh(MaterialListView recyclerView) {
        TaskGetCommentHisLis("65", creator, "true", false);
    }
    
    /**
     * The item count and last visible position are ignored; the next page comes from
     * superSwipeRefresh's paging state and is appended.
     */
    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        TaskGetCommentHisLis("65", creator, "true", true);
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this); // onCreateView registers again for a new view
    }
    
    /**
     * greenrobot EventBus finds this handler by its onEventMainThread name and runs it on the main
     * thread. A card flagged as deleted is removed from the list; any other card becomes the
     * target of later detail updates.
     */
    public void onEventMainThread(CommunityItemCard card) {
        if (card.isDelete())
            material_listview.remove(card);
        else card_huodong = card;
    }
    
    /**
     * Same rule as the CommunityItemCard handler, for pattern "18" cards.
     */
    public void onEventMainThread(JottingsItemCard card) {
        if (card.isDelete())
            material_listview.remove(card);
        else card_suibi = card;
        
    }
    
    /**
     * Redraws every row, since the event names no single card.
     */
    public void onEventMainThread(NullResult result) {
        material_listview.getAdapter().notifyDataSetChanged();
    }
    
    /**
     * Reloads the first page as a refresh and tells subscribers with isStart true, as onCreateView
     * does.
     */
    public void onEventMainThread(UpdateHuoDong updateHuoDong) {
        superSwipeRefresh.setPage(1); // the params are built before handleMethod resets the page
        TaskGetCommentHisLis("65", creator, "true", false);
        ScrollStateHolder scrollStateHolder = new ScrollStateHolder();
        scrollStateHolder.isStart = true;
        EventBus.getDefault().post(scrollStateHolder);
    }
    
    /**
     * Updates the card of the matching kind last opened from this list, card_suibi for pattern "18",
     * card_huodong otherwise, when it shows the same entry; a detail opened elsewhere changes nothing.
     * Only the first five questions are copied, but the counts come from the full data.
     * For example, with 8 questions, 5 are shown and questions keeps the server total.
     */
    public void onEventMainThread(CommunityHuoDong huoDong) {
        if (huoDong.getPattern().equals("18")) {
            if (card_suibi == null || !huoDong.getId().equals(card_suibi.getItemData().getId())) return;
            // The question list is cleared before copying, so repeated updates never duplicate
            // entries.
            card_suibi.getItemData().getQuestionsList().clear();
            for (int i = 0; i < huoDong.getQuestionsList().size(); i++) {
                if (i < 5) {
                    card_suibi.getItemData().getQuestionsList().add(huoDong.getQuestionsList().get(i));
                }
            }
            
            card_suibi.getItemData().setQuestions(huoDong.getQuestions());
            card_suibi.getItemData().setPraise(huoDong.getPraise());
        } else {
            if (card_huodong == null || !huoDong.getId().equals(card_huodong.getCommunityHuoDong().getId())) return;
            card_huodong.getCommunityHuoDong().getQuestionsList().clear();
            for (int i = 0; i < huoDong.getQuestionsList().size(); i++) {
                if (i < 5) {
                    card_huodong.getCommunityHuoDong().getQuestionsList().add(huoDong.getQuestionsList().get(i));
                }
            }
            
            card_huodong.getCommunityHuoDong().setQuestions(huoDong.getQuestions());
            card_huodong.getCommunityHuoDong().setPraise(huoDong.getPraise());
        }
        // Refreshes the whole adapter, not one position; the early returns above skip this redraw.
        material_listview.getAdapter().notifyDataSetChanged();
    }
    
    // 根据类型打开对应的H5页面，没有页面时提示
    public static void goToHtml5ByType(Activity activity, String uid, String pattern, String activityID, String creatorType) {
        
        String type = "";
        Intent intent = new Intent(activity, WebActivity.class);
        if (creatorType.equals("0")) { //活动
            type = "/gmall/create/activity/activity.jsp?";
        } else if ("0".equals(pattern)) { //活动
            type = "/gmall/create/activity/activity.jsp?";
        } else if ("4".equals(creatorType)) {
            type = "/gmall/create/tutorial/tutorial.jsp?";
        } else if ("2".equals(pattern)) {
            type = "/gmall/create/notes/notes.jsp?";
        } else if ("1".equals(pattern)) {
            type = "/gmall/create/fewwords/fewwords.jsp?";
        } else if ("4".equals(pattern)) {
            type = "/gmall/create/ad/ad.jsp?";
        } else if ("3".equals(pattern)) {
            type = "/gmall/create/article/article.jsp?";
        } else if ("5".equals(pattern) || "6".equals(pattern) || "7".equals(pattern)) {
        } else if ("8".equals(pattern)) {
            
            type = "/gmall/create/activity/guide.jsp?";        //引导页
            
        } else if ("10".equals(pattern)) {
            type = "/gmall/create/newlearning/newlearning.jsp?";   //  新闻主页
        } else if ("9".equals(pattern)) {
            type = "/gmall/create/newlearning/newlearning.jsp?";   //  新闻
        } else if ("11".equals(pattern)) {
        } else if ("12".equals(pattern)) {
            type = "/gmall/create/Gdot/Gdot.jsp?";
        } else if ("13".equals(pattern)) {
        } else if ("15".equals(pattern)) {
        } else if ("14".equals(pattern)) {
        } else if ("15".equals(pattern)) {
        } else if ("16".equals(pattern)) {
            type = "/gmall/create/tutorial/tutorial.jsp?";
        }
        if (!TextUtils.isEmpty(type)) {
            String Html5Url;
            // Patterns "9" and "10" rebuild the URL with the pattern as an extra parameter, so
            // pattern "9" opens the newlearning page carrying "9". A null pattern that reaches
            // this block through creatorType "0" or "4" throws at pattern.equals.
            Html5Url = Constant.HTML5.getHtml5UrlFotParameter(type, activityID);
            if (pattern.equals("10") || pattern.equals("9")) {
                Html5Url = Constant.HTML5.getHtml5UrlFotParameter(type, activityID, pattern);
            }
            intent.putExtra("WebUrl", Html5Url);
            intent.putExtra("activityID", activityID);
            activity.startActivity(intent);
            
            
        } else {
            
            AppConfig.showToast(AppConfig.getInstance(), "暂没页面");
            
        }
    }
    
    // 根据类型返回对应H5页面的路径，没有页面时返回空字符串
    public static String goToHtml5Type(String pattern) {
        String type = "";
        if ("2".equals(pattern)) {
            type = "/gmall/create/notes/notes.jsp?";
        } else if ("1".equals(pattern)) {
            type = "/gmall/create/fewwords/fewwords.jsp?";
        } else if ("4".equals(pattern)) {
            type = "/gmall/create/ad/ad.jsp?";
        } else if ("3".equals(pattern)) {
            type = "/gmall/create/article/article.jsp?";
        } else if ("5".equals(pattern) || "6".equals(pattern) || "7".equals(pattern)) {
        } else if ("8".equals(pattern)) {
            
            type = "/gmall/create/activity/guide.jsp?";
            
            
        } else if ("10".equals(pattern)) {
            type = "/gmall/create/newlearning/newlearning.jsp?";
        } else if ("9".equals(pattern)) {
            type = "/gmall/create/newlearning/newlearning.jsp?";
        } else if ("11".equals(pattern)) {
        } else if ("12".equals(pattern)) {
            type = "/gmall/create/Gdot/Gdot.jsp?";
        } else if ("13".equals(pattern)) {
        } else if ("15".equals(pattern)) {
        } else if ("14".equals(pattern)) {
        } else if ("15".equals(pattern)) {
            
        } else if ("16".equals(pattern)) {
            type = "/gmall/create/tutorial/tutorial.jsp?";
        }
        return type;
    }
    
    
    /**
     * 此实体用于向文章主页传滑动距离，以便监听
     */
    public static class ScrollStateHolder {
        public ScrollStateHolder() {
        }
        
        public boolean isStart = false;
        public int you_scrollY = 0;
        public int center_scrollY = 0;
        public int me_scrollY = 0;
    }
}
