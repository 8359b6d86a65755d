/*
 * Shows a community screen with three tabs, each a CommunityListFragment placed in one
 * FrameLayout. Tabs are created lazily and switched by hiding and showing, so each keeps its
 * state. As the visible list scrolls, onScrollChanged moves two header layers upward and records
 * the offset per tab in scrollStateHolder. A ScrollStateHolder event can later reset the header or
 * restore it to the current tab's saved offset. EventBus also carries unread-comment counts, shown
 * in a badge and kept in shared preferences under the user's id. The tribe's member count and name
 * are fetched once at creation.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbViewUtil;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.fragment.CommunityListFragment;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.controller.IObservableScrollViewCallbacks;
import com.example.administrator.vipguser.recycleView.controller.ScrollState;
import com.example.administrator.vipguser.recycleView.events.UpdateChatNewCount;
import com.example.administrator.vipguser.recycleView.events.UpdateComNewCount;
import com.example.administrator.vipguser.util.NumberFormatUtil;
import com.example.administrator.vipguser.widget.share.LogUtil;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;

import de.greenrobot.event.EventBus;

public class CommunityActivity extends GBaseActivity implements View.OnClickListener, IObservableScrollViewCallbacks {
    /**
     * Tab indices 1 to 3 serve both as currentTimeIndex values and as the fragment constructor
     * argument.
     */
    public static final int INDEX_you = 1;
    public static final int INDEX_center = 2;
    public static final int INDEX_me = 3;
    private TextView tv_left, tv_center, tv_right, tv_order, tv_account, tv_new_noity, tv_right_text;
    private CommunityListFragment fragment_you, fragment_center, fragment_me;
    private FrameLayout framelayout_comunity;

    /**
     * Starts on INDEX_you, matching initFragment, which adds only that tab's fragment.
     */
    private int currentTimeIndex = INDEX_you;
    private ImageView iv_back, ic_create;

    /**
     * Last scroll offset of each tab, written by onScrollChanged and read when a ScrollStateHolder
     * event with isStart false arrives.
     */
    private CommunityListFragment.ScrollStateHolder scrollStateHolder = new CommunityListFragment.ScrollStateHolder();
    private Need2UpdateHolder need2UpdateHolder = new Need2UpdateHolder();
    /**
     * Public and static, so it is shared by every instance; initView replaces the default with the
     * scaled value of 280.
     */
    public static int mFlexibleSpaceImageHeight = 190;
    private RelativeLayout relativeLayout_top_title;
    private LinearLayout function_top_layout, role_top_layout;
    private TextView tv_member_num, tv_tribe_name;
    private RelativeLayout rl_account;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_comunity);
        initTitle();
        initView();
        initFragment();
        TaskGetCountTribeUser();
        EventBus.getDefault().register(this);
    }

    private void initTitle() {
        getTopBar().setVisibility(View.GONE);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title_tab);
        tv_new_noity = (TextView) findViewById(R.id.tv_new_noity);
        tv_right_text = (TextView) findViewById(R.id.tv_right_text);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_center = (TextView) findViewById(R.id.tv_center);
        tv_member_num = (TextView) findViewById(R.id.tv_member_num);
        tv_tribe_name = (TextView) findViewById(R.id.tv_tribe_name);
        tv_right = (TextView) findViewById(R.id.tv_right);
        framelayout_comunity = (FrameLayout) findViewById(R.id.framelayout_comunity);
        tv_order = (TextView) findViewById(R.id.tv_order);
        ic_create = (ImageView) findViewById(R.id.ic_create);
        tv_account = (TextView) findViewById(R.id.tv_account);
        mFlexibleSpaceImageHeight = AbViewUtil.scaleValue(getActivity(), 280);
        relativeLayout_top_title = (RelativeLayout) findViewById(R.id.relativeLayout_top_title);
        rl_account = (RelativeLayout) findViewById(R.id.rl_account);
        function_top_layout = (LinearLayout) findViewById(R.id.function_top_layout);
        role_top_layout = (LinearLayout) findViewById(R.id.role_top_layout);
        iv_back.setOnClickListener(this);
        tv_right_text.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        tv_center.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        ic_create.setOnClickListener(this);
        rl_account.setOnClickListener(this);
        tv_account.setOnClickListener(this);
        // The badge key is the user id followed by "nonReadCommentCount"; tapping tv_right_text
        // clears the same key.
        String noReadComment = AbSharedUtil.getString(getActivity(), AppConfig.getUser_2().getUserInfo().getId() + "nonReadCommentCount");
        setNoReadComment(noReadComment);
    }
//    add community 滑动机制

    public void onEventMainThread(CommunityListFragment.ScrollStateHolder holder) {
        // isStart resets the header to the top: getHeaderTranslationY(0) is 0, so both layers
        // return to their resting position.
        if (holder.isStart) {
            ViewHelper.setTranslationY(role_top_layout, getHeaderTranslationY(0));
            ViewHelper.setTranslationY(function_top_layout, 0);
        } else {
            // Restores the visible tab's saved offset. If the center tab was last scrolled to 150,
            // function_top_layout moves to -150, and role_top_layout moves to -150 or to its cap,
            // whichever is smaller in size.
            int y = 0;
            switch (currentTimeIndex) {
                case INDEX_you:
                    y = scrollStateHolder.you_scrollY;
                    break;
                case INDEX_center:
                    y = scrollStateHolder.center_scrollY;
                    break;
                case INDEX_me:
                    y = scrollStateHolder.me_scrollY;
                    break;
            }
            ViewHelper.setTranslationY(role_top_layout, getHeaderTranslationY(y));
            ViewHelper.setTranslationY(function_top_layout, -y);
        }
    }

    /**
     * Event used to reset the header for a tab that needs refreshing.
     */
    public class Need2UpdateHolder {
        /**
         * 哪个界面需要刷新
         */
        public int update_which = -1;

        public boolean update_you, update_center, update_me;
    }

    public void onEventMainThread(Need2UpdateHolder update) {
        // Acts only when the flagged tab is the visible one. The local holder shadows the field,
        // so saved offsets stay intact, and its isStart event reaches onEventMainThread above to
        // reset the header.
        if (currentTimeIndex == update.update_which) {
            CommunityListFragment.ScrollStateHolder scrollStateHolder = new CommunityListFragment.ScrollStateHolder();
            scrollStateHolder.isStart = true;
            EventBus.getDefault().post(scrollStateHolder);
        }
    }

    //end community 滑动机制

    private void initFragment() {
        // Only the first tab is added here; the other two are built on first selection in
        // getTargetFragment.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        //初始化fragment
        fragment_you = new CommunityListFragment(INDEX_you);
        transaction.add(R.id.framelayout_comunity, fragment_you);
        transaction.commit();
    }

    /**
     * Updates the tab styling first, then hides every existing fragment and shows the target, all
     * in one transaction.
     */
    private void showTargetFragment() {
        setFashionTextState(currentTimeIndex);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragment_you != null) {
            transaction.hide(fragment_you);
        }
        if (fragment_me != null) {
            transaction.hide(fragment_me);
        }
        if (fragment_center != null) {
            transaction.hide(fragment_center);
        }
        // May add the fragment to this same transaction, so the add and the show are committed
        // together.
        Fragment needShow = getTargetFragment(currentTimeIndex, transaction);
        transaction.show(needShow);
        transaction.commit();
    }

    /**
     * Returns null for an index outside 1 to 3. onClick only ever sets currentTimeIndex to one of
     * the three constants.
     */
    private Fragment getTargetFragment(int index, FragmentTransaction transaction) {
        Fragment needShowFragment = null;
        switch (index) {
            case INDEX_you:
                if (fragment_you == null) {
                    fragment_you = new CommunityListFragment(INDEX_you);
                    transaction.add(R.id.framelayout_comunity, fragment_you);
                }
                needShowFragment = fragment_you;
                break;
            case INDEX_center:
                if (fragment_center == null) {
                    fragment_center = new CommunityListFragment(INDEX_center);
                    transaction.add(R.id.framelayout_comunity, fragment_center);
                }
                needShowFragment = fragment_center;
                break;
            case INDEX_me:
                if (fragment_me == null) {
                    fragment_me = new CommunityListFragment(INDEX_me);
                    transaction.add(R.id.framelayout_comunity, fragment_me);
                }
                needShowFragment = fragment_me;
                break;
        }
        return needShowFragment;
    }

    public void onEventMainThread(UpdateComNewCount updateUi) {
        setNoReadComment(updateUi.getNoReadCount());
    }

    /**
     * Non-empty text shows the badge; null or empty hides it. The text is set in both cases, so ""
     * also clears it.
     */
    private void setNoReadComment(String noReadComment) {
        if (!TextUtils.isEmpty(noReadComment)) {
            if (tv_new_noity.getVisibility() == View.GONE) {
                tv_new_noity.setVisibility(View.VISIBLE);
            }
            LogUtil.e("noReadComment_chat", noReadComment);
        } else {
            tv_new_noity.setVisibility(View.GONE);
        }
        tv_new_noity.setText(noReadComment);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_left:
                // Tapping the selected tab does nothing, which avoids an empty hide/show
                // transaction.
                if (currentTimeIndex != INDEX_you) {
                    currentTimeIndex = INDEX_you;
                    showTargetFragment();
                }

                break;
            case R.id.tv_center:
                if (currentTimeIndex != INDEX_center) {
                    currentTimeIndex = INDEX_center;
                    showTargetFragment();
                }
                break;
            case R.id.tv_right:
                if (currentTimeIndex != INDEX_me) {
                    currentTimeIndex = INDEX_me;
                    showTargetFragment();
                }
                break;
            case R.id.iv_back:
                doClickLeftImg();
                break;
            case R.id.tv_order:
                gotoActivity(MyOrderActivity.class, null);
                break;
            case R.id.tv_right_text:
                // Clears the stored count, tells UpdateChatNewCount subscribers the count is now
                // empty, and hides the local badge before opening the talk list.
                AbSharedUtil.putString(getActivity(), AppConfig.getUser_2().getUserInfo().getId() + "nonReadCommentCount", "");
                UpdateChatNewCount updateUi = new UpdateChatNewCount();
                updateUi.setNoReadCount("");
                EventBus.getDefault().post(updateUi);
                setNoReadComment("");
                gotoActivity(CommunityTalkListActivity.class, null);
                break;
            case R.id.ic_create:
                gotoActivity(CreateActModeActivity_new.class, null);
                break;
            case R.id.rl_account:
                // Opens the profile screen for the signed-in user, passing their own id, head
                // image and name as an OtherPersonDate extra.
                Intent intent = new Intent(getActivity(), OtherPersonDataActivity.class);
                OtherPersonDate personDate = new OtherPersonDate();
                personDate.setUserId(AppConfig.getUser_2().getUserInfo().getId());
                personDate.setHeadImg(AppConfig.getUser_2().getUserInfo().getHeadImg());
                personDate.setName(AppConfig.getUser_2().getUserInfo().getName());
                intent.putExtra(OtherPersonDataActivity.OTHERPERSON, personDate);
                startActivity(intent);
                break;

            case R.id.tv_account:
                gotoActivity(AccountCenterActivity.class, null);
                break;
        }
    }

    /**
     * Resets all three tabs to a transparent background with black text, then gives the selected
     * tab white text. The side tabs get corner drawables; the center tab gets a flat black fill.
     */
    private void setFashionTextState(int index) {
        tv_left.setBackgroundResource(R.color.transparent);
        tv_center.setBackgroundResource(R.color.transparent);
        tv_right.setBackgroundResource(R.color.transparent);
        int block = getResources().getColor(R.color.black);
        int white = getResources().getColor(R.color.white);
        tv_left.setTextColor(block);
        tv_right.setTextColor(block);
        tv_center.setTextColor(block);
        switch (index) {
            case INDEX_you:
                tv_left.setTextColor(white);
                tv_left.setBackgroundResource(R.drawable.layer_list_left_black_corner);


                break;
            case INDEX_center:
                tv_center.setTextColor(white);
                tv_center.setBackgroundColor(block);

                break;
            case INDEX_me:
                tv_right.setTextColor(white);
                tv_right.setBackgroundResource(R.drawable.layer_list_right_black_corner);


                break;
        }
    }


    /**
     * On success the data is read as a fastjson JSONObject. TribeUserCount is shown through
     * NumberFormatUtil.addComma, and TribePersonalName is shown followed by "的部落".
     */
    private void TaskGetCountTribeUser() {
        RequestParams params = RequestServerManager.getInstance().getRequestParams(
                "/vcm/vipActivityList/countTribeUser", "3");
        RequestServerManager.getInstance().handleMethod(this, null, null, false, Constant.getRootUrl() + "/vcm/vipActivityList/countTribeUser",
                params, BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                JSONObject jsonObject = (JSONObject) result.getData();
                String count = jsonObject.getString("TribeUserCount");
                String name = jsonObject.getString("TribePersonalName");
                tv_member_num.setText(NumberFormatUtil.addComma(count));
                tv_tribe_name.setText(name + "的部落");
            }

            @Override
            public void onFail(int type, String errorMsg, String json) {
                if (!TextUtils.isEmpty(errorMsg)) {
                    AppConfig.showToast(getActivity(), "onFail:" + errorMsg);
                }
            }
        });

    }


    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // A negative offset is clamped to 0, so the header never moves below its resting place.
        if (scrollY < 0) {
            scrollY = 0;
        }
        // function_top_layout follows the full offset, while role_top_layout stops at the cap from
        // getHeaderTranslationY.
        ViewHelper.setTranslationY(role_top_layout, getHeaderTranslationY(scrollY));
        ViewHelper.setTranslationY(function_top_layout, -scrollY);
        // Records the offset under the visible tab, so switching tabs can restore that tab's
        // header position.
        switch (currentTimeIndex) {
            case INDEX_you:
                scrollStateHolder.you_scrollY = scrollY;
                break;
            case INDEX_center:
                scrollStateHolder.center_scrollY = scrollY;
                break;
            case INDEX_me:
                scrollStateHolder.me_scrollY = scrollY;
                break;
        }
    }

    private float getHeaderTranslationY(int scrollY) {
        // The cap is the function layer height minus the title bar height, plus 20. For heights
        // 400 and 120 the cap is 300: scrollY 100 gives -100, and scrollY 500 gives -300. Before
        // layout both heights are 0, giving a cap of 20.
        int max_scroll_height = function_top_layout.getHeight() - (relativeLayout_top_title.getHeight()) + 20;
        if (scrollY > max_scroll_height)
            return -max_scroll_height;
        return -scrollY;
    }

    /**
     * Required by IObservableScrollViewCallbacks; down and up/cancel motions need no handling
     * here.
     */
    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(getActivity());
    }

}
