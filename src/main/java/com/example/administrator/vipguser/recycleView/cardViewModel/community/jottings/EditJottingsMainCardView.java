/*
 * Binds one cell of a photo grid in the jottings editor. build first sizes the cell from the
 * screen width. Depending on isAddIcon, it then shows the card's photo path, tagged with its index
 * and tapped through to the card's item click event. Otherwise it shows an add layout of the same
 * size whose tap goes to the card's add-item listener.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.jottings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.EditJottingsMainCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 照片 的 Card
 */

public class EditJottingsMainCardView extends CardItemView<EditJottingsMainCard> {

    private Context mContext;

    public EditJottingsMainCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public EditJottingsMainCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public EditJottingsMainCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(final EditJottingsMainCard card) {
        super.build(card);
        String localphotoPath = card.getItemData();
        //第一层图片
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) findViewById(R.id.imageview_sendimg);
        LinearLayout ll_layout = (LinearLayout) findViewById(R.id.ll_addlayout);

        // Integer math: (screen width - scaled 80) / 5 - scaled 10; for a 1080 px screen with
        // scaleTextValue returning its input that is 1000 / 5 - 10 = 190 px, used for both sides.
        int imageWidth = (AppConfig.getInstance().screenWidth - AbViewUtil.scaleTextValue(mContext, 80)) / 5 - AbViewUtil.scaleTextValue(mContext, 10);
        int imageHeight = imageWidth;

        // The params are changed in place; the cast on the next line needs them to be
        // RelativeLayout.LayoutParams, or it throws ClassCastException.
        simpleDraweeView.getLayoutParams().width = imageWidth;
        simpleDraweeView.getLayoutParams().height = imageHeight;
        ((RelativeLayout.LayoutParams)simpleDraweeView.getLayoutParams()).setMargins(0, AbViewUtil.scaleTextValue(getContext(), 10),0,0);
        if (!card.isAddIcon()) {
            simpleDraweeView.setVisibility(VISIBLE);
            ll_layout.setVisibility(GONE);
            AppConfig.displayImageHttpOrFile(localphotoPath,simpleDraweeView);
            // The tag carries the card's index, so the click event, which receives this view, can
            // read the index from it.
            simpleDraweeView.setTag(card.getCurrentIndex());
            simpleDraweeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null click event here, or a null add listener below, makes the tap do
                    // nothing.
                    if (card.getItemClickEvent() != null) {
                        card.getItemClickEvent().onClick(v);
                    }
                }
            });
        } else {
            simpleDraweeView.setVisibility(GONE);
            ll_layout.setVisibility(VISIBLE);
            // The add layout gets the same square size and scaled 10 top margin as a photo, so it
            // takes the same space as a photo cell.
            ll_layout.getLayoutParams().width = imageWidth;
            ll_layout.getLayoutParams().height = imageHeight;
            ((RelativeLayout.LayoutParams)ll_layout.getLayoutParams()).setMargins(0, AbViewUtil.scaleTextValue(getContext(), 10),0,0);
            ll_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (card.getAddItemClickListener() != null) {
                        card.getAddItemClickListener().onAddItemClick();
                    }
                }
            });

        }
        //是否自适应
        setNeedScale(false);
    }
}
