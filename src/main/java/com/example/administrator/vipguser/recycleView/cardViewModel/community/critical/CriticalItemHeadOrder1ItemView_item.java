/*
 * Renders one square photo cell for a CriticalItemHeadOrder1_item card. build derives the side
 * length from the screen width and loads the card's image path. If that path is empty, it loads a
 * fixed drawable inset by padding instead. It then tags the view with the path and hands taps,
 * together with the view, to the card's normal-button listener.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.critical;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.community.critical.CriticalItemHeadOrder1_item;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.facebook.drawee.view.SimpleDraweeView;

public class CriticalItemHeadOrder1ItemView_item extends CardItemView<CriticalItemHeadOrder1_item> {

    private Context mContext;
    private SimpleDraweeView iv_photo;

    public CriticalItemHeadOrder1ItemView_item(Context context) {
        super(context);
        mContext = context;
    }

    public CriticalItemHeadOrder1ItemView_item(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public CriticalItemHeadOrder1ItemView_item(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void build(final CriticalItemHeadOrder1_item card) {
        super.build(card);

        int iconWidth = AppConfig.getInstance().screenWidth;

        iv_photo = (SimpleDraweeView) findViewById(R.id.iv_photo);


        // Square side = (screen width - scaled 160) / 5 in integer math; for a 1080 px screen
        // where scaleValue gives 160 that is 184 px.
        iconWidth -= AbViewUtil.scaleValue(mContext,160);
        iconWidth/=5;

        iv_photo.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, iconWidth));

        // A null path counts as empty for TextUtils.isEmpty, so it takes this branch, which pads
        // by a scaled 40 on all four sides.
        if (TextUtils.isEmpty(card.image.getImagePath())) {
            Uri uri = Uri.parse("res://drawable/2130837817");
            iv_photo.setImageURI(uri);
            iv_photo.setPadding(AbViewUtil.scaleValue(mContext, 40), AbViewUtil.scaleValue(mContext, 40),
                    AbViewUtil.scaleValue(mContext, 40), AbViewUtil.scaleValue(mContext, 40));
        }else {
            // Resetting the padding undoes the inset left by an earlier build of this view for a
            // card with no image path.
            iv_photo.setPadding(0, 0, 0, 0);
            AppConfig.displayImageHttpOrFile(card.image.getImagePath(),iv_photo);

        }

        // The tag is the path as given, so it is empty or null when the fallback drawable is
        // shown.
        iv_photo.setTag(card.image.getImagePath());

        iv_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                card.getOnNormalButtonPressedListener().onButtonPressedListener(iv_photo, card);
            }
        });
        setNeedScale(false);
    }


}
