/*
 * Binds one product recommendation: recommender name, reason, product name, price, counters, a
 * relative post time, the recommender's avatar and a cover image. The cover starts square and is
 * resized once loaded. The heart icon sends a praise request through taskAddPraise only while the
 * praise flag is "0"; on success the card model and the views are updated together. A tap
 * elsewhere posts the card on the default EventBus and opens ProductCommentActivity with the
 * product id and praise flag.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.ProductCommentActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductRecommendCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.DateUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import de.greenrobot.event.EventBus;

import javax.annotation.Nullable;

public class ProductRecommendCardView extends CardItemView<ProductRecommendCard> {
    /**
     * In taskAddPraise this context is cast to GBaseActivity, so the view must be created with
     * such an activity or the cast throws ClassCastException.
     */
    private Context mContext;

    public ProductRecommendCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ProductRecommendCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ProductRecommendCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(final ProductRecommendCard card) {
        super.build(card);
        // Half of the screen width left after a scaled 60-unit margin. With a 1080-pixel screen
        // and a scaled margin of 90: (1080 - 90) / 2 = 495 pixels; integer division drops any half
        // pixel.
        final int itemWidth = (AppConfig.getInstance().screenWidth - AbViewUtil.scaleValue(mContext, 60)) / 2;

        SimpleDraweeView iv_head = (SimpleDraweeView) findViewById(R.id.iv_head);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_time = (TextView) findViewById(R.id.tv_time);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        final SimpleDraweeView iv_product = (SimpleDraweeView) findViewById(R.id.iv_product);

        // The product image starts as an itemWidth square, so it holds its space until the cover
        // arrives; the listener below may replace both sizes.
        iv_product.getLayoutParams().height = itemWidth;
        iv_product.getLayoutParams().width = itemWidth;

        TextView tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        TextView tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        final TextView tv_live_num = (TextView) findViewById(R.id.tv_live_num);
        TextView tv_edit_num = (TextView) findViewById(R.id.tv_edit_num);
        TextView tv_message_num = (TextView) findViewById(R.id.tv_message_num);
        final ImageView iv_love = (ImageView) findViewById(R.id.iv_love);
        tv_name.setText(card.getProductRecommend().getUserName() + "推荐");
        AppConfig.setTextColor(mContext, tv_content, "推荐理由：" + card.getProductRecommend().getContent(), "推荐理由：", R.color.black);
        tv_product_name.setText(card.getProductRecommend().getProductName());
        tv_product_price.setText(card.getProductRecommend().getPrice());
        // Appending "" turns the number into text; TextView.setText(int) would instead look the
        // number up as a resource id.
        tv_live_num.setText(card.getProductRecommend().getPraisedCount() + "");
        tv_edit_num.setText(card.getProductRecommend().getProductRecommendCount());
        tv_message_num.setText(card.getProductRecommend().getQuestionCount());

        // Cdate is parsed as a long, formatted as a full date-time, then turned into descriptive
        // text. If either step throws, the raw string is shown; an empty Cdate leaves tv_time
        // untouched.
        if (!TextUtils.isEmpty(card.getProductRecommend().getCdate())) {
            try {
                String temp = DateUtil.getStringByFormat(Long.valueOf(card.getProductRecommend().getCdate()), DateUtil.dateFormatYMDHMS);
                String descTime = DateUtil.formatDateStr2Desc(temp, DateUtil.dateFormatYMDHMS);
                tv_time.setText(descTime);

            } catch (Exception e) {
                tv_time.setText(card.getProductRecommend().getCdate());
            }
        }


        iv_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only "0" sends the request: the current user's id as visitor, visitType "1", the
                // product id as entity and praise "1". The flag is read at tap time, so after
                // onSuccess sets it to "1" a second tap only shows the toast.
                if (card.getProductRecommend().getPraise().equals("0")) {
                    String visitor = AppConfig.getUser_2().getUserInfo().getId();
                    String visitType = "1";
                    String entityId = card.getProductRecommend().getProductId();
                    String praise = "1";
                    taskAddPraise(card, visitor, visitType, entityId, praise, tv_live_num, iv_love);
                } else {
                    AppConfig.showToast(mContext, "已经收藏过了");
                }
            }
        });
        // The icon follows the same flag, an outline heart for "0" and a solid heart for anything
        // else, which matches what onSuccess sets.
        if (card.getProductRecommend().getPraise().equals("0")) {
            iv_love.setImageResource(R.drawable.ic_love);
        } else {
            iv_love.setImageResource(R.drawable.ic_love_solid);
        }


        AppConfig.displayImageHttpOrFile(card.getProductRecommend().getHeadImg(), iv_head);
        if (!TextUtils.isEmpty(card.getProductRecommend().getCoverImageUrl())) {
            // Once the cover is loaded, keep the column width and adapt the height to the image's aspect ratio
            BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(
                        String id,
                        @Nullable ImageInfo imageInfo,
                        @Nullable Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    // Example: with itemWidth 495 and an 800x600 image, 495 * 600 / 800 = 371.
                    // Multiplying first keeps the precision that dividing first would lose.
                    iv_product.getLayoutParams().height = itemWidth * imageInfo.getHeight() / imageInfo.getWidth();
                    iv_product.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    iv_product.setTag("NotScale");
                }
            };
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(card.getProductRecommend().getCoverImageUrl()))
                    .setControllerListener(listener)
                    .build();
            iv_product.setController(controller);

        } else {
            // Without a cover URL, a local drawable is shown and the square size set above stays.
            AppConfig.displayImageResFile(R.drawable.ic_loading_head, iv_product);
        }


        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ProductCommentActivity.class);
                intent.putExtra(ProductCommentActivity.ProductID, card.getProductRecommend().getProductId());
                intent.putExtra(ProductCommentActivity.Praise, card.getProductRecommend().getPraise());
                // The card is posted before the activity is started, together with the id and flag
                // extras.
                EventBus.getDefault().post(card);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Posts to the root URL plus /vcm/praise/add, with the same path and the four values built
     * into the request parameters, and parses the reply as BaseResponse. The callback changes only
     * the card, counter text and heart icon passed in.
     */
    private void taskAddPraise(final ProductRecommendCard card, String visitor, String visitType, String entityId, String praise, final TextView livenum, final ImageView iv_love) {
        RequestServerManager.getInstance().handleMethod((GBaseActivity) mContext, null, null, false,
                Constant.getRootUrl() + "/vcm/praise/add",
                RequestServerManager.getInstance().getRequestParams("/vcm/praise/add", visitor, visitType, entityId, praise),
                BaseResponse.class,

                new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {

                        card.getProductRecommend().setPraise("1");
                        // The card's praisedCount goes up with the text, so a rebuilt view shows
                        // the same count.
                        card.getProductRecommend().setPraisedCount(card.getProductRecommend().getPraisedCount() + 1);
                        livenum.setText(card.getProductRecommend().getPraisedCount() + "");
                        iv_love.setImageResource(R.drawable.ic_love_solid);
                        AppConfig.showToast(mContext, "收藏成功");
                    }

                    @Override
                    public void onFail(int errorType, String errorMsg, String rawJsonResponse) {
                        // On failure the card and views stay unchanged, so the flag remains "0"
                        // and another tap retries; the toast shows the error message.
                        AppConfig.showToast(mContext, "onFail--" + errorMsg);
                    }
                });
    }
}
