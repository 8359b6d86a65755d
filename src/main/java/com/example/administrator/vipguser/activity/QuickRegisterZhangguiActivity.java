/*
 * Shows one QuickRegisterZhangguiCard in a list, filled from the "name" and "id" extras of the
 * Intent. The screen closes itself when a NullResult event arrives on the main thread.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.view.View;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.login.QuickRegisterZhangguiCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.events.NullResult;

import de.greenrobot.event.EventBus;

/**
 * 首推总统提供卡号，快速注册总统账户
 */
public class QuickRegisterZhangguiActivity extends GBaseActivity {
    private MaterialListView material_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_materiallistview_layout);
        initView();
        // Registration happens after the card is added and is released in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        String name = getIntent().getStringExtra("name");
        // If the "id" extra is missing, it defaults to 0.
        int superId = getIntent().getIntExtra("id", 0);
        getTopBar().setVisibility(View.GONE);
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        QuickRegisterZhangguiCard card = new QuickRegisterZhangguiCard(this);
        card.setName(name);
        card.setSuperId(superId);
        material_listview.add(card);
    }

    /**
     * While registered, any NullResult posted on the default bus closes this screen, whatever sent
     * it.
     */
    public void onEventMainThread(NullResult res) {
        //注册总统账户成功，关闭此页面
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
