/*
 * Binds one recommended-product card: a two-column product image, name, price, store name and
 * logo, and a tap that opens the product's HTML5 page in WebActivity. The image slot starts square
 * at half the usable width. When Fresco reports the final image, the listener sets the slot's
 * height to keep the image's aspect ratio. Without a product image URL, a local placeholder
 * drawable is shown instead.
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
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductCommentItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import javax.annotation.Nullable;

public class ProductCommentItemCardView extends CardItemView<ProductCommentItemCard> {
    private Context mContext;

    public ProductCommentItemCardView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ProductCommentItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ProductCommentItemCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(final ProductCommentItemCard card) {
        super.build(card);

        // Half of the screen width after subtracting AbViewUtil.scaleValue of 90. For example, on
        // a 1080-wide screen where scaleValue returns 90, each item is (1080 - 90) / 2 = 495
        // pixels.
        final int itemWidth = (AppConfig.getInstance().screenWidth - AbViewUtil
                .scaleValue(mContext, 90)) / 2;



        final SimpleDraweeView iv_product = (SimpleDraweeView) findViewById(R.id.iv_product);
        // The square size holds until the real image size is known, and it stays when there is no
        // image URL.
        iv_product.getLayoutParams().height = itemWidth;
        iv_product.getLayoutParams().width = itemWidth;
        ImageView view = (ImageView) findViewById(R.id.iv_radio_bg);
        TextView tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        TextView tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        SimpleDraweeView iv_head = (SimpleDraweeView) findViewById(R.id.iv_head);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);

        tv_product_name.setText(card.getProduct().getProductName());
        tv_product_price.setText(card.getProduct().getPrice());
        tv_name.setText(card.getProduct().getStoreName());

        AppConfig.displayImageHttpOrFile(card.getProduct().getLogoAttachUrl(), iv_head);

        // TextUtils.isEmpty treats null and "" alike, so both take the placeholder branch.
        if (!TextUtils.isEmpty(card.getProduct().getProductAttachUrl())) {
            BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    // Multiplying before dividing keeps integer precision. A 400 by 600 image with
                    // itemWidth 495 gets 495 * 600 / 400 = 742 pixels of height, and the width
                    // then follows the parent.
                    iv_product.getLayoutParams().height = itemWidth * imageInfo.getHeight() / imageInfo.getWidth();
                    iv_product.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    iv_product.setTag("NotScale");
                }
            };
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(card.getProduct().getProductAttachUrl()))
                    .setControllerListener(listener)
                    .build();
            iv_product.setController(controller);
        } else {
            AppConfig.displayImageResFile(R.drawable.ic_loading_head, iv_product);
        }


        // The click is set on the whole card view, so a tap anywhere on it opens the product page.
        // The product id goes both into the URL and into an intent extra.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                String Html5Url = Constant.HTML5.getHtml5UrlFotParameter("/api/product/navPage?","",card.getProduct().getProductId());
                intent.putExtra("WebUrl", Html5Url);
                intent.putExtra("productId", card.getProduct().getProductId());
                intent.putExtra("isNeedShare", "isNeedShare");
                mContext.startActivity(intent);
            }
        });
    }
}
