/*
 * Binds a talk author's avatar in a product recommendation header: the card's talk supplies the
 * head image, and tapping the view opens that person's profile. The click handler copies the head
 * image, user id and user name from the talk into a new OtherPersonDate. That object goes to
 * OtherPersonDataActivity as an intent extra under OTHERPERSON.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductRecommedHeadItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.facebook.drawee.view.SimpleDraweeView;

public class ProductRecommedHeadItemCardView extends CardItemView<ProductRecommedHeadItemCard> {
    private SimpleDraweeView iv_head;
    /**
     * This context starts the profile activity on tap. A context that is not an activity needs
     * FLAG_ACTIVITY_NEW_TASK for startActivity, and none is set here.
     */
    private Context mContext;

    public ProductRecommedHeadItemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ProductRecommedHeadItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ProductRecommedHeadItemCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(final ProductRecommedHeadItemCard card) {
        super.build(card);

        iv_head = (SimpleDraweeView) findViewById(R.id.iv_head);


        AppConfig.displayImageHttpOrFile(card.getTalk().getHeadImg(), iv_head);
        // Each build replaces the previous listener, so a tap always uses the card from the latest
        // build. The talk's fields are read at tap time, not copied now.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OtherPersonDataActivity.class);
                OtherPersonDate otherPersonDate = new OtherPersonDate();
                otherPersonDate.setHeadImg(card.getTalk().getHeadImg());
                otherPersonDate.setUserId(card.getTalk().getUserId());
                otherPersonDate.setName(card.getTalk().getUserName());
                intent.putExtra(OtherPersonDataActivity.OTHERPERSON, otherPersonDate);
                mContext.startActivity(intent);
            }
        });
    }
}
