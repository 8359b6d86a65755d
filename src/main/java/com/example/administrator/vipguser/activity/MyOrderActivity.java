/*
 * Shows the order screen: a header with the user's avatar and counts of orders, attentions and
 * spending, and two tab headers that switch between two MyOrderListFragment lists in one frame.
 * The buy list is added on create, and the second list is created the first time its tab is
 * chosen. Each switch restyles the tabs, hides every existing list and shows the chosen one in a
 * single transaction. The counts are fetched on create and again each time a NullResult event
 * arrives through EventBus.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.fragment.MyOrderListFragment;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

public class MyOrderActivity extends GBaseActivity implements View.OnClickListener  {

    /**
     * Tab indices, passed to MyOrderListFragment and used by every switch on the current tab.
     */
    public static final int INDEX_buy = 1;
    public static final int INDEX_like = 2;

    /**
     * Created and shown by initFragment; its sibling stays null until the second tab is first
     * chosen.
     */
    private MyOrderListFragment fragment_buy;
    //我的关注
    private MyOrderListFragment fragment_like;

    private FrameLayout frameLayout_content;
    /**
     * Starts at 0, which matches neither tab. So the first tap on either tab, even the buy tab
     * already on screen, runs showTargetFragment and applies the tab styling.
     */
    private int currentTimeIndex = 0;
    private SimpleDraweeView iv_head;

    private LinearLayout ll_buy;
    private TextView tv_buy_num;
    private TextView tv_buy;
    private ImageView iv_triangle_buy;

    private LinearLayout ll_like;
    private TextView tv_like_num;
    private TextView tv_like;
    private ImageView iv_triangle_like;

    private LinearLayout ll_total_amount;
    private TextView tv_consume_num;
    private TextView tv_consume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_myorder);
        setTopTitle("订单");
        setLeftImg(0, R.drawable.selector_back);
        initFragment();
        initView();
        // Registered after the views are found, because the event handler updates the count views.
        EventBus.getDefault().register(this);

        taskGetMyConsumerPersonInfo();
    }

    private void initView() {
        iv_head = (SimpleDraweeView) findViewById(R.id.iv_head);

        ll_buy = (LinearLayout) findViewById(R.id.ll_buy);
        tv_buy_num = (TextView) findViewById(R.id.tv_buy_num);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        iv_triangle_buy = (ImageView) findViewById(R.id.iv_triangle_buy);

        ll_like = (LinearLayout) findViewById(R.id.ll_like);
        tv_like_num = (TextView) findViewById(R.id.tv_like_num);
        tv_like = (TextView) findViewById(R.id.tv_like);
        iv_triangle_like = (ImageView) findViewById(R.id.iv_triangle_like);

        ll_total_amount = (LinearLayout) findViewById(R.id.ll_total_amount);
        tv_consume_num = (TextView) findViewById(R.id.tv_consume_num);
        tv_consume = (TextView) findViewById(R.id.tv_consume);

        frameLayout_content = (FrameLayout) findViewById(R.id.frameLayout_content);

        // Depends on the user info that AppConfig holds from login.
        AppConfig.displayImageHttpOrFile(AppConfig.getUser_2().getUserInfo().getHeadImg(), iv_head);
        ll_like.setOnClickListener(this);
        ll_buy.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_like :
                // Tapping the tab that is already selected does nothing.
                if (currentTimeIndex != INDEX_like) {
                    currentTimeIndex = INDEX_like;
                    showTargetFragment();
                }
                break;
            case R.id.ll_buy :
                if (currentTimeIndex != INDEX_buy) {
                    currentTimeIndex = INDEX_buy;
                    showTargetFragment();
                }
                break;
        }
    }

    private void initFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Added without hide or show calls, so this list is what the screen shows until a tab is
        // tapped.
        fragment_buy = new MyOrderListFragment(INDEX_buy);
        fragmentTransaction.add(R.id.frameLayout_content, fragment_buy);
        fragmentTransaction.commit();
    }

    /**
     * Tabs are restyled first, then every existing list is hidden and the target shown.
     * getTargetFragment may add a new list to this same transaction, so its add and show commit
     * together.
     */
    private void showTargetFragment() {
        setFashionTextState(currentTimeIndex);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (fragment_buy != null) {
            fragmentTransaction.hide(fragment_buy);
        }
        if (fragment_like != null) {
            fragmentTransaction.hide(fragment_like);
        }
        fragmentTransaction.show(getTargetFragment(currentTimeIndex, fragmentTransaction));
        fragmentTransaction.commit();
    }

    /**
     * Reuses a list once it exists, so switching back keeps its state. Any index other than the
     * two constants returns null, but callers pass only currentTimeIndex, which onClick sets to
     * one of them.
     */
    private Fragment getTargetFragment(int index, FragmentTransaction fragmentTransaction) {
        Fragment fragment = null;

        switch (index) {
            case INDEX_buy:
                if (fragment_buy == null) {
                    fragment_buy = new MyOrderListFragment(INDEX_buy);
                    fragmentTransaction.add(R.id.frameLayout_content, fragment_buy);
                }
                fragment = fragment_buy;
                break;
            case INDEX_like:
                if (fragment_like == null) {
                    fragment_like = new MyOrderListFragment(INDEX_like);
                    fragmentTransaction.add(R.id.frameLayout_content, fragment_like);
                }
                fragment = fragment_like;
                break;
        }

        return fragment;
    }

    /**
     * Both tabs are reset to gray text with their markers hidden, and then only the chosen tab is
     * turned black with its marker shown. Any other index leaves both tabs unselected.
     */
    private void setFashionTextState(int index) {
        tv_buy.setBackgroundResource(R.color.transparent);
        tv_like.setBackgroundResource(R.color.transparent);

        int selectTextColor = getResources().getColor(R.color.black);
        int normalTextColor = getResources().getColor(R.color.gray_silver5);
        tv_buy.setTextColor(normalTextColor);
        tv_like.setTextColor(normalTextColor);
        iv_triangle_buy.setVisibility(View.INVISIBLE);
        iv_triangle_like.setVisibility(View.INVISIBLE);
        switch (index) {
            case INDEX_buy:
                tv_buy.setTextColor(selectTextColor);
                iv_triangle_buy.setVisibility(View.VISIBLE);
                break;
            case INDEX_like:
                tv_like.setTextColor(selectTextColor);
                iv_triangle_like.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void taskGetMyConsumerPersonInfo() {
        String action = "/vcm/consumerPersonInfo/getMyConsumerPersonInfo";
        RequestServerManager.getInstance().handleMethod(this, null, null, false, Constant.getRootUrl() + action, RequestServerManager.getInstance().getRequestParams(action), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                // The counts are read as strings from the "countOrders", "countAttention" and
                // "countConsumption" keys.
                JSONObject jsonObject = (JSONObject) result.getData();

                tv_buy_num.setText(jsonObject.getString("countOrders"));
                tv_like_num.setText(jsonObject.getString("countAttention"));
                tv_consume_num.setText(jsonObject.getString("countConsumption"));
            }

            @Override
            public void onFail(int type, String errorMsg, String msg) {
                // Only a toast is shown; the counts keep their previous values.
                AbToastUtil.showToast(getActivity(), errorMsg);
            }
        });
    }

    /**
     * Any NullResult event reloads the counts; it is delivered on the main thread, so the views
     * can be updated directly.
     */
    public void onEventMainThread(NullResult event) {
        taskGetMyConsumerPersonInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }

}
