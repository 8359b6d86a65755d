/*
 * Binds the header of a product detail list: a cover-page pager that turns by itself, price and
 * count labels, hand-inflated comment rows and two card lists. Auto-scroll is a chain of delayed
 * messages on one static HandlerScroll. startAutoScroll sets the card's autoScroll flag and posts
 * the first message, and each handled message turns one page and posts the next while the flag is
 * still set. Touching the pager clears the flag and drops the pending message. Lifting the finger
 * restarts the chain and, if the finger never moved, opens the product of the current cover.
 * Attaching the view restarts the chain and detaching it stops it.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.adapter.ViewPageAdapter_Comment;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.product.CoverPage;
import com.example.administrator.vipguser.beans.product.ProductTalk;
import com.example.administrator.vipguser.beans.product.RandProduct;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductCommentHeaderCard;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductCommentItemCard;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductRecommedHeadItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.widget.showPhoto.sample.HackyViewPager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ProductCommentHeaderCardView extends CardItemView<ProductCommentHeaderCard> {
    private Context mContext;
    private LinearLayout ll_talk;
    private TextView tv_edit_num;
    private TextView tv_order_num;
    private TextView tv_productStock;
    private TextView tv_product_price;
    private TextView tv_product_name;
    //查看详情
    private Button btn_details;
    private MaterialListView material_listview_recommed;
    private MaterialListView material_listview_product;

    /**
     * Static, so one scroll handler field is shared by every instance of this view: one page turns
     * by itself at a time.
     */
    private static HandlerScroll handlerScroll;
    /**
     * Delay in milliseconds before the first turn after startAutoScroll and between later turns.
     */
    private static final long interval = 7000;
    private HackyViewPager view_pager;
    /**
     * Message code for a pending page turn. Every send and remove in this class uses it, so this
     * one code covers the whole chain.
     */
    private static final int SCROLL_WHAT = 0;
    private ViewPageAdapter_Comment pagerAdapter;

    /**
     * The autoScroll flag that startAutoScroll checks lives on this card object, not on the view.
     */
    ProductCommentHeaderCard card;


    public ProductCommentHeaderCardView(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ProductCommentHeaderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ProductCommentHeaderCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(final ProductCommentHeaderCard card) {
        super.build(card);
        // With no info the view keeps its earlier bindings, including the card field and the pager
        // adapter from the last build.
        if(null == card.getInfo()){
            return;
        }
        // Kept in a field because initListView, initLabels and startAutoScroll read the card
        // from here, not from a parameter.
        this.card = card;

        material_listview_recommed = (MaterialListView) findViewById(R.id.material_listview_recommed);
        tv_edit_num = (TextView) findViewById(R.id.tv_edit_num);
        tv_productStock = (TextView) findViewById(R.id.tv_productStock);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);//订单
        view_pager = (HackyViewPager) findViewById(R.id.view_pager);//封面图
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        ll_talk = (LinearLayout) findViewById(R.id.ll_talk);
        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        btn_details = (Button) findViewById(R.id.btn_details);
        tv_edit_num = (TextView) findViewById(R.id.tv_edit_num);


        btn_details.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                String Html5Url = Constant.HTML5.getHtml5UrlFotParameter("/api/product/navPage?", "", card.getInfo().getProductId());
                intent.putExtra("WebUrl", Html5Url);
                intent.putExtra("productId", card.getInfo().getProductId());
                intent.putExtra("isNeedShare", "isNeedShare");
                mContext.startActivity(intent);
            }
        });

        // Each build sets a new adapter and puts the pager back on page 0, so the covers always
        // start from the first image.
        pagerAdapter = new ViewPageAdapter_Comment(mContext, card.getInfo().getCoverPageList());
        view_pager.setAdapter(pagerAdapter);
        view_pager.setCurrentItem(0);

        // This is a holder object because the anonymous touch listener can capture only final
        // locals, yet it must change isMove between events.
        final Movement movement = new Movement();

        //触摸暂停
        view_pager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN resets isMove and MOVE sets it, so at UP isMove tells a tap from a swipe.
                // DOWN, MOVE, CANCEL and SCROLL all clear the flag and remove the pending turn, so
                // the pager does not turn under the finger.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        AbLogUtil.e(mContext, "ACTION_UP");
                        //结束
                        startAutoScroll();
                        // startAutoScroll above runs first and restarts the chain, because DOWN
                        // cleared the flag. For a tap, the product opened is the cover at the
                        // pager's current index; index 2, for example, opens coverPageList.get(2).
                        if (!movement.isMove && null != card.getInfo().getCoverPageList()) {
                            int currentPager = view_pager.getCurrentItem();
                            Intent intent = new Intent(mContext, WebActivity.class);
                            String Html5Url = Constant.HTML5.getHtml5UrlFotParameter("/api/product/navPage?", "", card.getInfo().getCoverPageList().get(currentPager).getProductId());
                            intent.putExtra("WebUrl", Html5Url);
                            intent.putExtra("productId", card.getInfo().getCoverPageList().get(currentPager).getProductId());
                            intent.putExtra("isNeedShare", "isNeedShare");
                            mContext.startActivity(intent);
                        }

                        break;
                    case MotionEvent.ACTION_DOWN:
                        AbLogUtil.e(mContext, "ACTION_DOWN");
                        //开始
                        card.setAutoScroll(false);

                        if (null != handlerScroll) {
                            handlerScroll.removeMessages(SCROLL_WHAT);
                        }
                        movement.isMove = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        AbLogUtil.e(mContext, "ACTION_CANCEL");
                        //中断
                        card.setAutoScroll(false);

                        if (null != handlerScroll) {
                            handlerScroll.removeMessages(SCROLL_WHAT);
                        }
                        break;
                    case MotionEvent.ACTION_SCROLL:
                        AbLogUtil.e(mContext, "ACTION_SCROLL");
                        //中断
                        card.setAutoScroll(false);
                        if (null != handlerScroll) {
                            handlerScroll.removeMessages(SCROLL_WHAT);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        AbLogUtil.e(mContext, "ACTION_MOVE");
                        //中断
                        card.setAutoScroll(false);

                        if (null != handlerScroll) {
                            handlerScroll.removeMessages(SCROLL_WHAT);
                        }
                        movement.isMove = true;
                        break;

                }
                // Not consuming the event leaves it to the pager as well, so swipes and flings
                // still move the pages.
                return false;
            }
        });


        //开始自动滚动
        startAutoScroll();
        material_listview_product = (MaterialListView) findViewById(R.id.material_listview_product);
        // initListView needs ll_talk and both list views to have been found above, because it
        // clears them before filling them.
        initListView();
        initLabels();
        initDate();
    }

    /**
     * Fills three containers from the card info. Each entry of getVipProducts becomes an inflated
     * item_comment row in ll_talk. Each getRandProductList entry becomes a ProductCommentItemCard
     * in material_listview_product. Each getLastFiveCommentator entry becomes a
     * ProductRecommedHeadItemCard in material_listview_recommed. All three lists must be non-null,
     * since size() is called on each.
     */
    private void initListView() {
        // Comment rows are added by hand and both lists are refilled below, so old ones are
        // removed first. Otherwise each rebuild would append another copy.
        ll_talk.removeAllViews();

        material_listview_product.clear();
        material_listview_recommed.clear();

        for (int index = 0; index < card.getInfo().getVipProducts().size(); index++) {
            ProductTalk talk = card.getInfo().getVipProducts().get(index);

            View addCommentLayout = LayoutInflater.from(mContext).inflate(R.layout.item_comment, null);
            SimpleDraweeView iv_head = (SimpleDraweeView) addCommentLayout.findViewById(R.id.iv_head);
            TextView tv_content = (TextView) addCommentLayout.findViewById(R.id.tv_content);
            LinearLayout layout = (LinearLayout) addCommentLayout.findViewById(R.id.ll_bottom);

            tv_content.setText(talk.getContent());
            AppConfig.displayImageHttpOrFile(talk.getHeadImg(), iv_head);

            // Each row is scaled by AbViewUtil right after inflation and only then tagged
            // NotScale.
            AbViewUtil.scaleContentView((ViewGroup) addCommentLayout);
            addCommentLayout.setTag("NotScale");
            ll_talk.addView(addCommentLayout);
        }


        // A height of 0 means the card gives none, and the list keeps its layout height. Any other
        // value is written with full width into the list's existing layout params.
        if (card.getListViewHeight() != 0) {
            material_listview_product.getLayoutParams().height = card.getListViewHeight();
            material_listview_product.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            material_listview_product.setTag("NotScale");
        }


        //推荐
        for (int index = 0; index < card.getInfo().getRandProductList().size(); index++) {
            ProductCommentItemCard card1 = new ProductCommentItemCard(mContext);
            card1.setProduct(card.getInfo().getRandProductList().get(index));
            material_listview_product.add(card1);
        }

        for (int index = 0; index < card.getInfo().getLastFiveCommentator().size(); index++) {
            ProductRecommedHeadItemCard card1 = new ProductRecommedHeadItemCard(mContext);
            card1.setTalk(card.getInfo().getLastFiveCommentator().get(index));
            material_listview_recommed.add(card1);
        }
    }

    /**
     * Every label is built by concatenation from the card info. The price follows a ¥ sign, each
     * of the three counts is followed by its fixed suffix, and the name is the store name, a bar,
     * then the product name, as in "StoreA | Tea". Null values appear as the text null.
     */
    private void initLabels() {
        //商品价格
        tv_product_price.setText("¥ " + card.getInfo().getPrice());
        tv_edit_num.setText(card.getInfo().getProductRecommendCount() + "人推荐");
        tv_productStock.setText(card.getInfo().getProductStock() + "件库存");
        tv_order_num.setText(card.getInfo().getOrderCount() + "件订单");

        tv_product_name.setText(card.getInfo().getStoreName() + " | " + card.getInfo().getProductName());
    }

    private void initDate() {

    }

    //启动自动回调一次
    public void startAutoScroll() {

        // Auto-scroll needs more than two pages, so with one or two covers nothing is scheduled.
        // The null checks also cover a call from onAttachedToWindow before any build has found the
        // pager.
        if (null != view_pager && null != view_pager.getAdapter() && view_pager.getAdapter().getCount() > 2) {

            // The flag guards against starting a second chain. If it is already set, the chain
            // counts as running, so attaching again or lifting a finger twice does not queue
            // another turn.
            if (card.isAutoScroll()) {
                return;
            }
            // The flag is set before sendScrollMessage because that method posts only while the
            // flag is true.
            card.setAutoScroll(true);
            sendScrollMessage(interval,
                    view_pager, card.getInfo().getCoverPageList(), card);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 重新显示时接着自动翻页
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 离开窗口（页面关闭或被回收）时停止这个翻页器的自动翻页，并放开它
        if (null != handlerScroll && handlerScroll.view_pager_handler == view_pager) {
            handlerScroll.productCommentHeaderCard.setAutoScroll(false);
            handlerScroll.removeMessages(SCROLL_WHAT);
            handlerScroll = null;
        }
    }

    /**
     * Moves one page forward. It wraps to page 0 after the last page, or when the next cover entry
     * is null; with 4 pages, page 3 goes to 0. coverPageList needs at least as many entries as the
     * adapter has pages.
     */
    private static void scrollOnce(HackyViewPager view_pager,
                                   List<CoverPage> coverPageList) {
        int currentPosition = view_pager.getCurrentItem();
        if (currentPosition + 1 < view_pager.getAdapter().getCount()) {
            if (null == coverPageList.get(currentPosition + 1)) {
                view_pager.setCurrentItem(0);
            } else {
                view_pager.setCurrentItem(currentPosition + 1);
            }
        } else {
            view_pager.setCurrentItem(0);
        }
    }


    /**
     * Being a static nested class, it keeps no reference to an outer view. It holds the pager,
     * cover list and card it was created with and keeps using them until sendScrollMessage
     * replaces it.
     */
    private static class HandlerScroll extends Handler {
        private HackyViewPager view_pager_handler;
        private List<CoverPage> coverPageList_handler;
        private ProductCommentHeaderCard productCommentHeaderCard;

        public HandlerScroll(HackyViewPager view_pager_temp,
                             List<CoverPage> coverPageList_temp, ProductCommentHeaderCard productCommentHeaderCard) {
            view_pager_handler = view_pager_temp;
            coverPageList_handler = coverPageList_temp;
            this.productCommentHeaderCard = productCommentHeaderCard;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCROLL_WHAT:
                    // The page turns first and then the next turn is scheduled. sendScrollMessage
                    // re-reads the card's flag, so a flag cleared by a touch or by detaching ends
                    // the chain here.
                    scrollOnce(view_pager_handler, coverPageList_handler);
                    sendScrollMessage(interval, view_pager_handler,
                            coverPageList_handler, productCommentHeaderCard);
                    break;
            }
        }
    }

    /**
     * Posts the next turn after delayTimeInMills while the card's autoScroll flag is set, and
     * otherwise only cancels. Any pending turn is removed before posting, so this handler holds at
     * most one queued turn.
     */
    private static void sendScrollMessage(long delayTimeInMills,
                                          HackyViewPager view_pager,
                                          List<CoverPage> coverPageList, ProductCommentHeaderCard card) {
        // A new card (a newly opened page) gets its own handler, kept in the static field so
        // that the touch handlers can cancel its pending turn. The chain it replaces stops.
        if (null == handlerScroll || handlerScroll.productCommentHeaderCard != card) {
            if (null != handlerScroll) {
                // Clearing the replaced card's flag lets its view start again later, and removing
                // its queued turn stops the old pager.
                handlerScroll.productCommentHeaderCard.setAutoScroll(false);
                handlerScroll.removeMessages(SCROLL_WHAT);
            }
            handlerScroll = new HandlerScroll(view_pager, coverPageList, card);

        }

        if (card.isAutoScroll()) {
            handlerScroll.removeMessages(SCROLL_WHAT);
            handlerScroll.sendEmptyMessageDelayed(SCROLL_WHAT,
                    delayTimeInMills);
        } else {
            handlerScroll.removeMessages(SCROLL_WHAT);
        }

    }

    class Movement {
        boolean isMove = false;
    }
}
