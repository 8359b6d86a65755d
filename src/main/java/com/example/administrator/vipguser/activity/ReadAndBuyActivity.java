/*
 * Shows a row of industry tabs above a swipeable pager with one ReadAndBuyListFragment per
 * industry, and keeps tab selection and the current page in step both ways. The industry list is
 * first read from a shared-preferences cache keyed by the list path plus the user id. If the cache
 * has it, the list is shown at once and a refresh is requested two seconds later; otherwise it is
 * fetched straight away. Each successful fetch prepends a "全部" entry, rewrites the cache and
 * rebuilds tabs and pages through initTab, which sets industyCode_list before initViewPager reads
 * it.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ab.util.AbSharedUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.adapter.PageFragmentAdapter;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.DataIsRows;
import com.example.administrator.vipguser.fragment.ReadAndBuyListFragment;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.CommercialBankIndustryCodeBean;
import com.example.administrator.vipguser.recycleView.events.NullResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:读购互动页
 */
public class ReadAndBuyActivity extends GBaseActivity implements ViewPager.OnPageChangeListener {

    private RadioGroup rg_main;
    private ViewPager view_pager;
    private HorizontalScrollView scrollview;
    private PageFragmentAdapter adapter = null;
    /**
     * Pages handed to the adapter; cleared and refilled on every rebuild so pages from an earlier
     * list are not kept.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Current industry list, with index 0 being the "全部" entry whether it came from the server or
     * the cache, since the cache is written after that entry is added.
     */
    private List<CommercialBankIndustryCodeBean> industyCode_list;
    /**
     * Sent as the parent id on every industry-list request.
     */
    private String parentId = "35";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_read_and_buy);
        // Registered here and unregistered in onDestroy; NullResult events arrive at
        // onEventMainThread.
        EventBus.getDefault().register(this);
        initTitle();
        initView();
    }

    private void initTitle() {
        setTopTitle("读购");
        setLeftImg(0, R.drawable.selector_back);
        setRightText(0, "我的收藏");
    }

    private void initView() {
        scrollview = (HorizontalScrollView) this.findViewById(R.id.scrollview);
        rg_main = (RadioGroup) this.findViewById(R.id.rg_main);
        view_pager = (ViewPager) this.findViewById(R.id.view_pager);

        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids are the tab indexes set in initTab, so the checked id is directly the
                // page index to show.
                view_pager.setCurrentItem(checkedId);
            }
        });

        view_pager.setOnPageChangeListener(this);

        // cached industry list, refreshed from the server shortly after showing it
        String jsonString = AbSharedUtil.getString(AppConfig.getInstance(), "/vcm/business/getBusinessList" + AppConfig.getUser_2().getUserInfo().getId());
        // Created on the main thread during onCreate, so the delayed refresh below sends its
        // request and later calls initTab from the UI thread.
        final Handler myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        TaskGetIndustyCode("/vcm/business/getBusinessList", parentId);
                        break;
                }
            }
        };

        // Cached case: render immediately, then sleep 2000 ms on a worker thread and post message
        // 0 to refresh; an interruption only prints the trace and the refresh never happens.
        if (!TextUtils.isEmpty(jsonString)) {
            industyCode_list = JSON.parseArray(jsonString, CommercialBankIndustryCodeBean.class);
            initTab(industyCode_list);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2 * 1000);
                        myHandler.sendEmptyMessage(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            // No cache yet, so tabs and pages stay empty until this request succeeds.
            TaskGetIndustyCode("/vcm/business/getBusinessList", parentId);
        }
    }

    @Override
    public void doClickRightText() {
        super.doClickRightText();
        Intent intent = new Intent(getActivity(), MyCollectActivity.class);
        startActivity(intent);
    }

    /**
     * Rebuilds the tab bar from scratch, giving each button its list index (0, 1, 2, ...) as its
     * id, which the check listener and setTab rely on. Checking 0 selects the first tab before the
     * pager is rebuilt.
     */
    private void initTab(List<CommercialBankIndustryCodeBean> rows) {
        rg_main.removeAllViews();

        for (int i = 0; i < rows.size(); i++) {
            RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.tab_rb, null);
            rb.setId(i);
            rb.setText(rows.get(i).getBusinessName());
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
            rg_main.addView(rb, params);

        }
        rg_main.check(0);
        initViewPager();
    }

    private void initViewPager() {
        fragmentList.clear();
        // Null entries get no page; entry 0 gets false as the fragment's first argument and every
        // other entry gets true.
        for (int i = 0; i < industyCode_list.size(); i++) {
            if (industyCode_list.get(i) != null) {
                ReadAndBuyListFragment fragment;
                if (i == 0) {
                    fragment = new ReadAndBuyListFragment(false, industyCode_list.get(i));
                } else {
                    fragment = new ReadAndBuyListFragment(true, industyCode_list.get(i));
                }
                fragmentList.add(fragment);
            }
        }
        adapter = new PageFragmentAdapter(super.getSupportFragmentManager(), fragmentList);
        view_pager.setAdapter(adapter);

    }

    /**
     * Checks the tab at idx and scrolls the strip so that tab sits at the screen centre: with left
     * 400, width 120 and a 720-pixel-wide screen, len = 400 + 60 - 360 = 100. An index with no
     * child does nothing.
     */
    private void setTab(int idx) {
        RadioButton rb = (RadioButton) rg_main.getChildAt(idx);
        if (rb != null) {
            rb.setChecked(true);

            int left = rb.getLeft();
            int width = rb.getMeasuredWidth();
            DisplayMetrics metrics = new DisplayMetrics();
            super.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int len = left + width / 2 - screenWidth / 2;

            scrollview.smoothScrollTo(len, 0);
        }
    }

    public void onEventMainThread(NullResult holder) {
    }

    private void setFashionTextState(int index) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions past the last list entry are sent back to page 0 before the tab is synced.
        if (position > industyCode_list.size() - 1) {
            view_pager.setCurrentItem(0);
            position = 0;
        }
        setTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Requests the industry list for parentId and reads the rows from the DataIsRows wrapper in
     * the data object. A null data object or a failure leaves the current tabs and cache
     * untouched.
     */
    private void TaskGetIndustyCode(String action, String parentId) {

        RequestServerManager.getInstance().
                handleMethod(this, null, null, false
                        , Constant.getRootUrl() + action
                        , RequestServerManager.getInstance().getRequestParams(action, parentId, "50", "1")
                        , BaseResponse.class
                        , new ICallBackForRequestServer<BaseResponse>() {
                            @Override
                            public void onSuccess(BaseResponse result) {
                                JSONObject jsonObject = (JSONObject) result.getData();
                                if (jsonObject != null) { // 服务器数据正确
                                    industyCode_list = JSON.parseObject(jsonObject.toJSONString(), new TypeReference<DataIsRows<CommercialBankIndustryCodeBean>>() {
                                    }).getRows();
                                    CommercialBankIndustryCodeBean bean = new CommercialBankIndustryCodeBean();
                                    bean.setBusinessName("全部");
                                    industyCode_list.add(0, bean);
                                    // Stored under the same user-specific key that initView reads,
                                    // so the next opening shows this list at once.
                                    AbSharedUtil.putString(getActivity(), "/vcm/business/getBusinessList" + AppConfig.getUser_2().getUserInfo().getId(), JSON.toJSONString(industyCode_list));
                                    initTab(industyCode_list);
                                }
                            }

                            @Override
                            public void onFail(int type, String errorMsg, String json) {
                            }
                        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(getActivity());
    }
}
