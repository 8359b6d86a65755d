/*
 * Login screen that hides the shared top bar and puts a single LoginMainCard into the list,
 * created with this activity as its context.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.view.View;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.login.LoginMainCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

/**
 * 登录页面：列表中只有一张 LoginMainCard，登录、注册和免密登录都在卡片里处理。
 * LoginMainCardView 会把卡片的 context 强转为 GBaseActivity，所以卡片必须由本页面创建。
 */
public class LoginVipUserActivity extends GBaseActivity {
    private MaterialListView material_listview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_materiallistview_layout);
        // With the base activity's top bar hidden, this screen has no title and no back button of
        // its own.
        getTopBar().setVisibility(View.GONE);
        initView();
    }

    private void initView() {
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        LoginMainCard card = new LoginMainCard(this);
        material_listview.add(card);
    }
}
