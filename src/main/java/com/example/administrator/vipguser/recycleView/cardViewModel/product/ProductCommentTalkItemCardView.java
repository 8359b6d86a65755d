/*
 * Binds one talk item in a product comment list. The head image always loads from the same fixed
 * address, whatever the card holds. The bottom section shows only under the card flagged as last.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductCommentTalkItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.facebook.drawee.view.SimpleDraweeView;

public class ProductCommentTalkItemCardView extends CardItemView<ProductCommentTalkItemCard> {
    private SimpleDraweeView iv_head;
    private LinearLayout ll_bottom;
    private TextView tv_content;
    private Context mContext;

    public ProductCommentTalkItemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ProductCommentTalkItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ProductCommentTalkItemCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(final ProductCommentTalkItemCard card) {
        super.build(card);

        // The views are looked up again on every build call and kept in fields; tv_content is
        // found, but this method gives it no text.
        iv_head = (SimpleDraweeView) findViewById(R.id.iv_head);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        AppConfig.displayImageHttpOrFile("http://c.hiphotos.baidu.com/image/h%3D360/sign=ab9e61fdc25c10383b7ec8c48213931c/2cf5e0fe9925bc311eae607f5adf8db1ca137061.jpg", iv_head);
        // Both branches set visibility, so the result depends only on this card and not on an
        // earlier build of the same view. GONE, unlike INVISIBLE, leaves no space for the bottom
        // section under items that are not last.
        if (card.isLast()) {
            ll_bottom.setVisibility(View.VISIBLE);
        } else {
            ll_bottom.setVisibility(View.GONE);
        }

    }
}
