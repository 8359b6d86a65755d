/*
 * Lays out one square photo cell of an ArticleItemHeadOrder1_item card. build sizes the photo from
 * the screen width and shows the card's image path. When that path is empty it shows a fixed
 * drawable with padding instead. It then stores the path as the view's tag and routes taps to the
 * card's normal-button listener.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.Article;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.ArticleItemHeadOrder1_item;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.facebook.drawee.view.SimpleDraweeView;

public class ArticleItemHeadOrder1ItemView_item extends CardItemView<ArticleItemHeadOrder1_item> {

    private Context mContext;
    private SimpleDraweeView iv_photo;

    public ArticleItemHeadOrder1ItemView_item(Context context) {
        super(context);
        mContext = context;
    }

    public ArticleItemHeadOrder1ItemView_item(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ArticleItemHeadOrder1ItemView_item(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void build(final ArticleItemHeadOrder1_item card) {
        super.build(card);

        int iconWidth = AppConfig.getInstance().screenWidth;

        iv_photo = (SimpleDraweeView) findViewById(R.id.iv_photo);


        // The side is a fifth of the screen width left after a scaled 160 is taken off; with a
        // 1080 px screen and scaleValue returning 160, (1080 - 160) / 5 = 184 px, used for both
        // width and height.
        iconWidth -= AbViewUtil.scaleValue(mContext,160);
        iconWidth/=5;

        iv_photo.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, iconWidth));

        // TextUtils.isEmpty treats null like an empty string, so a null path also gets the
        // fallback image and its scaled 40 padding on every side.
        if (TextUtils.isEmpty(card.image.getImagePath())) {
            Uri uri = Uri.parse("res://drawable/2130837817");
            iv_photo.setImageURI(uri);
            iv_photo.setPadding(AbViewUtil.scaleValue(mContext, 40), AbViewUtil.scaleValue(mContext, 40),
                    AbViewUtil.scaleValue(mContext, 40), AbViewUtil.scaleValue(mContext, 40));
        }else {
            // Padding is cleared here because a view built before with an empty path would
            // otherwise keep its fallback padding.
            iv_photo.setPadding(0, 0, 0, 0);
            AppConfig.displayImageHttpOrFile(card.image.getImagePath(),iv_photo);

        }

        iv_photo.setTag(card.image.getImagePath());

        iv_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at tap time and receives both the photo view and the
                // card.
                card.getOnNormalButtonPressedListener().onButtonPressedListener(iv_photo, card);
            }
        });
        setNeedScale(false);
    }


}
