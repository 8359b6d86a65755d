/*
 * Shows the store header: the counselor's avatar and name above a pager of window images that
 * turns itself every 7 seconds. Turning is a chain of delayed messages on the static
 * HandlerScroll. startAutoScroll sets the card's flag and posts the first message; each handled
 * message moves one page and posts the next. A touch pauses the chain by clearing the flag and the
 * pending message. Lifting the finger, reattaching or rebuilding restarts it.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.adapter.ViewPageAdapter_Gstore_Header;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.product.StoreHeaderCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.widget.showPhoto.sample.HackyViewPager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class StoreHeaderCardView extends CardItemView<StoreHeaderCard> {
    private Context mContext;
    /**
     * The what code of the only message HandlerScroll handles.
     */
    private static final int SCROLL_WHAT = 0;
    private ViewPageAdapter_Gstore_Header pagerAdapter;
    private SimpleDraweeView iv_head;
    private TextView tv_name;
    private HackyViewPager view_pager;
    /**
     * Static, so one scroll handler is shared by every instance: one pager turns by itself at a time.
     */
    private static HandlerScroll handlerScroll;
    private static final long interval = 7 * 1000;
    /**
     * Kept from the last build, so startAutoScroll can read and set the card's autoScroll flag
     * when it is called from touch or attach.
     */
    private StoreHeaderCard card;

    public StoreHeaderCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public StoreHeaderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public StoreHeaderCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(final StoreHeaderCard card) {
        super.build(card);
        this.card = card;
        view_pager = (HackyViewPager) findViewById(R.id.view_pager);
        iv_head = (SimpleDraweeView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);


        // The avatar and name are set only when the logged-in user has a counselor; otherwise
        // these views keep whatever they showed.
        if (AppConfig.getUser_2().getCounselor() != null) {
            AppConfig.displayImageHttpOrFile(AppConfig.getUser_2().getCounselor().getHeadImg(), iv_head);
            tv_name.setText(AppConfig.getUser_2().getCounselor().getName() + " | 主题馆");
        }

        // Every build makes a new adapter over the card's window images and resets the pager to
        // page 0.
        pagerAdapter = new ViewPageAdapter_Gstore_Header(mContext, card.getWinImgs());

        view_pager.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Example: with a 1080-pixel screen and a scaled 80-unit margin of 120, the height is 1080
        // - 120 = 960 pixels.
        view_pager.getLayoutParams().height = AppConfig.getInstance().screenWidth - AbViewUtil.scaleValue(mContext, 80);
        view_pager.setTag("NotScale");
        view_pager.setAdapter(pagerAdapter);
        view_pager.setCurrentItem(0);
        // A mutable holder, because the anonymous listener cannot assign a local variable; it
        // records whether the finger moved between DOWN and UP.
        final Movement m = new Movement();
        view_pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        AbLogUtil.e(mContext, "ACTION_DOWN");
                        // DOWN, MOVE, SCROLL and CANCEL all clear the flag and remove the pending
                        // turn from whichever handler is current. CANCEL does not restart the
                        // chain.
                        card.setAutoScroll(false);
                        if (handlerScroll != null) {
                            handlerScroll.removeMessages(SCROLL_WHAT);
                        }
                        m.isMove = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        AbLogUtil.e(mContext, "ACTION_UP");
                        // This restarts with a full 7-second delay. It works because DOWN cleared
                        // the flag; startAutoScroll returns early while the flag is set.
                        startAutoScroll();
                        if (!m.isMove) {
                            if (card.getWinImgs() != null) {
                                int position = view_pager.getCurrentItem();

                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        AbLogUtil.e(mContext, "ACTION_MOVE");
                        card.setAutoScroll(false);
                        if (handlerScroll != null) {
                            handlerScroll.removeMessages(SCROLL_WHAT);
                        }
                        m.isMove = true;
                        break;
                    case MotionEvent.ACTION_SCROLL:
                        AbLogUtil.e(mContext, "ACTION_SCROLL");
                        card.setAutoScroll(false);
                        if (handlerScroll != null) {
                            handlerScroll.removeMessages(SCROLL_WHAT);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        AbLogUtil.e(mContext, "ACTION_CANCEL");
                        card.setAutoScroll(false);
                        if (handlerScroll != null) {
                            handlerScroll.removeMessages(SCROLL_WHAT);
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so the pager still handles swipes
                // itself.
                return false;
            }
        });

        startAutoScroll();
    }

    class Movement {
        boolean isMove = false;
    }

    public void startAutoScroll() {
        // A pager with two or fewer pages never turns. The flag check keeps a second call from
        // starting a second chain. view_pager is set in build only after card, so card is non-null
        // whenever the first check passes.
        if (view_pager != null && view_pager.getAdapter() != null && view_pager.getAdapter().getCount() > 2 && !card.isAutoScroll()) {
            card.setAutoScroll(true);
            sendScrollMessage(interval, view_pager, card.getWinImgs(), card);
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
        if (handlerScroll != null && handlerScroll.view_pager_handler == view_pager) {
            handlerScroll.storeHeaderCard.setAutoScroll(false);
            handlerScroll.removeMessages(SCROLL_WHAT);
            handlerScroll = null;
        }
    }

    /**
     * Moves to the next page, or wraps to page 0 from the last page or when the next image entry
     * is null. With 3 pages: 0→1, 1→2, 2→0.
     */
    private static void scrollOnce(HackyViewPager view_pager, List<String> imageList) {
        int currentItem = view_pager.getCurrentItem();
        if (currentItem + 1 < view_pager.getAdapter().getCount()) {
            if (imageList.get(currentItem + 1) == null) {
                view_pager.setCurrentItem(0);
            } else {
                view_pager.setCurrentItem(currentItem + 1);//切换到下一个页面
            }
        } else {
            view_pager.setCurrentItem(0);
        }
    }

    private static void sendScrollMessage(long delayTimeInMills, HackyViewPager view_pager, List<String> imageList, StoreHeaderCard storeHeaderCard) {
        // A new card (a newly opened page) gets its own handler, kept in the static field so that
        // the touch handlers can cancel its pending turn. The chain it replaces stops.
        if (handlerScroll == null || handlerScroll.storeHeaderCard != storeHeaderCard) {
            if (handlerScroll != null) {
                handlerScroll.storeHeaderCard.setAutoScroll(false);
                handlerScroll.removeMessages(SCROLL_WHAT);
            }
            handlerScroll = new HandlerScroll(view_pager, imageList, storeHeaderCard);
        }

        // A cleared flag, for example after a touch, ends the chain here. Removing before sending
        // keeps at most one turn pending.
        if (storeHeaderCard.isAutoScroll()) {
            handlerScroll.removeMessages(SCROLL_WHAT);
            handlerScroll.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
        } else {
            handlerScroll.removeMessages(SCROLL_WHAT);
        }

    }

    /**
     * The no-argument Handler constructor binds to the current thread's Looper; this one is
     * created only from build, touch, attach and its own messages.
     */
    private static class HandlerScroll extends Handler {
        private HackyViewPager view_pager_handler;
        private List<String> imageList_handler;
        private StoreHeaderCard storeHeaderCard;

        public HandlerScroll(HackyViewPager view_pager_temp, List<String> imageList_temp, StoreHeaderCard storeHeaderCard) {
            this.view_pager_handler = view_pager_temp;
            this.imageList_handler = imageList_temp;
            this.storeHeaderCard = storeHeaderCard;

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCROLL_WHAT:
                    // The page turns first, then the next turn is queued; sendScrollMessage keeps
                    // this handler because the card is the same.
                    scrollOnce(view_pager_handler, imageList_handler);
                    sendScrollMessage(interval, view_pager_handler, imageList_handler, storeHeaderCard);
                    break;

            }
        }
    }
}
