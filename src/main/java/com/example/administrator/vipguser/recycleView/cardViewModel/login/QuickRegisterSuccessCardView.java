/*
 * Shows the card displayed after a quick registration: build puts the team name from the card into
 * the tips text and makes the download button open a web page in WebActivity.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.recycleView.cardModel.login.QuickRegisterSuccessCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

public class QuickRegisterSuccessCardView extends CardItemView<QuickRegisterSuccessCard>{
    private TextView textview_tips;
    private Button btn_download;
    private Context mContext;

    public QuickRegisterSuccessCardView(Context context) {
        super(context);
        mContext = context;
    }

    public QuickRegisterSuccessCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public QuickRegisterSuccessCardView(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void build(QuickRegisterSuccessCard card) {
        super.build(card);

        textview_tips = (TextView) findViewById(R.id.textview_tips);
        btn_download = (Button) findViewById(R.id.btn_download);
        String name = card.getName();
        // With an empty or null name, the tips text set by the layout is kept.
        if (!TextUtils.isEmpty(name)) {
            textview_tips.setText("恭喜你成功加入" + name + "的团队");
        }

        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //百度的下载地址
                Intent intent = new Intent(mContext, WebActivity.class);
                // The address is passed under the "WebUrl" extra key, the same key the other cards
                // use when starting WebActivity.
                intent.putExtra("WebUrl", "http://shouji.baidu.com/soft/item?docid=8061858&from=landing&f=search_app_g.mall%40list_1_title%401%40header_all_input_btn_search");
                mContext.startActivity(intent);
            }
        });
    }
}
