/*
 * Lets the user pick an industry from the fixed AppConfig.jobText list, with the current one
 * checked. A tap sends it through TaskUserInfoUpload with this page as the activity, and the page
 * closes only after the server reports success.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;

/**
 * 选择职业（行业）：列出 AppConfig.jobText，点击一项后作为 industry 保存并关闭。
 */
public class AccountJobActivity extends GBaseActivity {
    private ListView listview_items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_listview_layout);
        initTitle();
        initView();
    }

    private void initTitle() {
        setTopTitle("职业");
        setLeftImg(0, R.drawable.selector_back);
    }

    private void initView() {
        listview_items = (ListView) findViewById(R.id.listview_items);
        listview_items.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listview_items.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
                AppConfig.jobText));
        // 选中当前的职业
        String industry = AppConfig.getUser_2().getUserInfo().getIndustry();
        // Checks the entry equal to the cached industry; when the industry is null or not in the
        // list, nothing is checked.
        for (int i = 0; i < AppConfig.jobText.length; i++) {
            if (AppConfig.jobText[i].equals(industry)) {
                listview_items.setItemChecked(i, true);
            }
        }
        listview_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every field except userId and industry is passed as "", so the local fallback in
                // TaskUserInfoUpload changes only the industry.
                AccountCenterActivity.TaskUserInfoUpload(AccountJobActivity.this, new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, AppConfig.getUser_2().getUserInfo().getId(), "", "", "", "", AppConfig.jobText[position], "", "");
            }
        });
    }
}
