/*
 * Edit-nickname screen, prefilled from the personalName extra. Saving trims the input and rejects
 * an empty name. It then uploads the name through AccountCenterActivity.TaskUserInfoUpload with
 * the current user's id and empty strings for the other six fields. The runnable handed to that
 * call shows a toast and closes the screen.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.GBaseToastUtil;

/**
 * 修改昵称：通过 AccountCenterActivity.TaskUserInfoUpload 的 name 保存，成功后关闭。
 */
public class UpdatePersonNameActivity extends GBaseActivity {
    private EditText ed_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_update_person_name);
        initTitle();
        initView();
    }

    private void initTitle() {
        setTopTitle("修改昵称");
        setLeftImg(0, R.drawable.selector_back);
        setRightText(0, "保存");
        setRightTextColor(getResources().getColor(R.color.blue_light));
    }

    private void initView() {
        ed_name = (EditText) findViewById(R.id.ed_name);
        String personalName = getIntent().getStringExtra("personalName");
        if (!TextUtils.isEmpty(personalName)) {
            ed_name.setText(personalName);
            // The cursor is placed after the prefilled text, so typing adds to the end of it.
            ed_name.setSelection(personalName.length());
        }
    }

    @Override
    public void doClickRightText() {
        super.doClickRightText();
        final String name = ed_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            GBaseToastUtil.showToast(this, "请输入你的名字");
            return;
        }
        // The screen closes only inside this runnable, so it stays open until TaskUserInfoUpload
        // runs it.
        AccountCenterActivity.TaskUserInfoUpload(this, new Runnable() {
            @Override
            public void run() {
                AppConfig.showToast(getActivity(), "修改成功");
                finish();
            }
        }, AppConfig.getUser_2().getUserInfo().getId(), name, "", "", "", "", "", "");
    }
}
