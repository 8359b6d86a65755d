/*
 * Shows the screen after a quick registration succeeds: one QuickRegisterSuccessCard built from
 * the "name" extra. onCreate posts a NullResult on the default EventBus, which signals the
 * quick-register screen underneath to close.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.login.QuickRegisterSuccessCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.events.NullResult;

import de.greenrobot.event.EventBus;

/**
 * 快速注册总统账户成功页面：显示“恭喜你成功加入X的团队”和下载按钮。
 * 打开时发出 NullResult，让下面的 QuickRegisterZhangguiActivity 关闭。
 */
public class QuickRegisterSuccessActivity extends GBaseActivity {
    private MaterialListView material_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_materiallistview_layout);
        initTitle();
        initView();
        //注册成功，关闭快速注册页面
        EventBus.getDefault().post(new NullResult());
    }

    private void initTitle() {
        setTopTitle("注册成功");
        setLeftImg(0, R.drawable.selector_back);
    }

    private void initView() {
        // "id" 是上级的 id（String），这里只用来显示团队名称
        String name = getIntent().getStringExtra("name");
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        QuickRegisterSuccessCard card = new QuickRegisterSuccessCard(this);
        card.setName(name);
        material_listview.add(card);
    }
}
