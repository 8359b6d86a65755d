/*
 * Binds one store category tile: the image and name come from the card's child, and the text color
 * comes from a resource id on the card. A tap opens WebActivity with an HTML5 page address built
 * from the child's id.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.StoreItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.facebook.drawee.view.SimpleDraweeView;

public class StoreItemCardView extends CardItemView<StoreItemCard> {
    private Context mContext;
    private TextView tv_product_type;
    private SimpleDraweeView iv_image;

    public StoreItemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public StoreItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public StoreItemCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(final StoreItemCard card) {
        super.build(card);

        tv_product_type = (TextView) findViewById(R.id.tv_product_type);
        iv_image = (SimpleDraweeView) findViewById(R.id.iv_image);

        AppConfig.displayImageHttpOrFile(card.getChild().getImg(), iv_image);
        tv_product_type.setText(card.getChild().getName());
        // getTextColor must return a color resource id, because it is resolved through
        // getResources().getColor.
        tv_product_type.setTextColor(getResources().getColor(card.getTextColor()));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, WebActivity.class);
                // Id "3" selects the B-page path and every other id the G-page path; for example,
                // id "5" gets the G-page. Both pass "0" and the id to getHtml5UrlFotParameter.
                if (card.getChild().getId().equals("3")) {
                    intent.putExtra("WebUrl", Constant.HTML5.getHtml5UrlFotParameter("/gmall/G-center/B-page.html?", "0", card.getChild().getId()));
                } else {
                    intent.putExtra("WebUrl", Constant.HTML5.getHtml5UrlFotParameter("/gmall/G-center/G-page.html?", "0", card.getChild().getId()));
                }

                // Every tile sets this extra, whichever page it opens.
                intent.putExtra("isNeedShare", "IsNeedShare");
                mContext.startActivity(intent);
            }
        });
    }
}
