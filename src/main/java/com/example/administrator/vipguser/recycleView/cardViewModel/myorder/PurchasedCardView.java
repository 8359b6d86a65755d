/*
 * Binds a purchased-product card to its row view on each build by looking up the child views,
 * loading the card's image path into the product image through AppConfig.displayImageHttpOrFile,
 * and wiring two taps. Tapping the heart icon swaps it to the solid heart drawable. Tapping
 * anywhere else on the row opens ProductCommentActivity with the card's product id, using the
 * context kept from the constructor.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.myorder;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.ProductCommentActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.myorder.PurchasedCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.ImageUtil;

public class PurchasedCardView extends CardItemView<PurchasedCard> {

    private ImageView iv_product;
    private TextView tv_name, tv_time, tv_product_name, tv_product_price, tv_live_num, tv_edit_num, tv_message_num;
    private ImageView iv_love;
    /**
     * Context passed to whichever constructor ran; the row's click handler starts the comment
     * screen through it.
     */
    private Context mContext;

    public PurchasedCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public PurchasedCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public PurchasedCardView(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void build(final PurchasedCard card) {
        // The parent build runs first, and the child views are looked up after it, on every build.
        super.build(card);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_product = (ImageView) findViewById(R.id.iv_product);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        tv_live_num = (TextView) findViewById(R.id.tv_live_num);
        tv_edit_num = (TextView) findViewById(R.id.tv_edit_num);
        tv_message_num = (TextView) findViewById(R.id.tv_message_num);
        iv_love = (ImageView) findViewById(R.id.iv_love);

        AppConfig.displayImageHttpOrFile(card.getImagePath(), iv_product, ImageUtil.OptionsNormal());
        iv_love.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the image resource changes; nothing is written to the card, so the solid
                // heart is not kept in the card's data.
                iv_love.setImageResource(R.drawable.ic_love_solid);
            }
        });

        // Each build replaces the row listener, and the captured final card means a tap always
        // opens the product of the most recently bound card.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductCommentActivity.class);
                intent.putExtra(ProductCommentActivity.ProductID, card.getProductId());
                mContext.startActivity(intent);
            }
        });
    }
}
