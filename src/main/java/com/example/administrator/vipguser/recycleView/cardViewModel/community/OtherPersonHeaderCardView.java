/*
 * Fills the header card of another user's profile with their name, origin and avatar, when the
 * card carries item data. It shows a clock that updates every second, and a tap on the avatar
 * opens a full-size photo screen. The view's context must be an Activity: both the clock thread
 * and the avatar click cast it to one. The clock thread is kept in a field, so rebuilding the view
 * does not start a second one.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.ShowPhotoActivity_HeadImg;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.community.OtherPersonHeaderCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.DateUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kale.activityoptions.ActivityCompatICS;
import com.kale.activityoptions.ActivityOptionsCompatICS;

/**
 * Header view for another person's profile. It is bound through CardItemView.build.
 */
public class OtherPersonHeaderCardView extends CardItemView<OtherPersonHeaderCard>{
        private Context mContext;
        private TextView textview_showtime;
        private TextView tv_name;
        private TextView tv_adrress;
        private SimpleDraweeView iv_head;
        private Thread clock;//走时线程，每个 view 只起一个
        public OtherPersonHeaderCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
        }
        public OtherPersonHeaderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        }
        public OtherPersonHeaderCardView(Context context) {
        super(context);
        mContext=context;
        }

/**
 * Looks up the views each time it runs, then fills them only when item data is present. Otherwise
 * the views keep their earlier contents.
 */
@Override
public void build(final OtherPersonHeaderCard card) {
        super.build(card);
        textview_showtime= (TextView) findViewById(R.id.textview_showtime);
        tv_name= (TextView) findViewById(R.id.tv_name);
        iv_head= (SimpleDraweeView) findViewById(R.id.iv_head);
        tv_adrress= (TextView) findViewById(R.id.tv_adrress);
        if (card.getItemDate()!=null){
            tv_name.setText(card.getItemDate().getName());
            tv_adrress.setText(card.getItemDate().getComeFrom());
            AppConfig.displayImageHttpOrFile(card.getItemDate().getHeadImg(), iv_head);
        }

        // The Handler is created on the thread that calls build, so handleMessage runs there and
        // can change the TextView. It reads the textview_showtime field, so the view from the
        // latest build is the one updated. The clock thread still holds the handler from the first
        // build.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 1 is handled. It writes the current time in DateUtil's hour-minute
                // format.
                if (msg.what == 1) {

                    String time = DateUtil.getCurrentDate(DateUtil.dateFormatHM);
                    textview_showtime.setText(time);
                }
            }
        };

        // This thread posts message 1 every 1000 ms until the screen finishes. The clock then shows
        // the current time as hours and minutes. Only the first build of this view starts it.
        if (clock == null) (clock = new Thread() {

            @Override
            public void run() {
                try {
                    // The finishing check runs before each sleep, so one more message can be sent
                    // after the activity starts finishing. An interrupt ends the loop through the
                    // catch.
                    while (!((Activity) mContext).isFinishing()) {
                        sleep(1000);
                        handler.sendEmptyMessage(1);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        iv_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               // Without item data there is no image to show, so the tap is ignored.
               if (card.getItemDate() == null) return;
               Intent intent=new Intent(mContext, ShowPhotoActivity_HeadImg.class);
                Bundle bundle=new Bundle();
                bundle.putString("headImg",card.getItemDate().getHeadImg());
                // The photo screen receives the avatar URL and a caption made of the name followed
                // by a suffix.
                bundle.putString("personName", card.getItemDate().getName()+"的头像");
                intent.putExtras(bundle);
                // The new screen scales up from the tapped view's top-left corner (0, 0) over its
                // measured width and height.
                ActivityOptionsCompatICS compat = ActivityOptionsCompatICS.makeScaleUpAnimation(v,
                        //x轴左上角坐标
                        0, //y轴左上角坐标
                        0,
                        //宽高设置
                        v.getMeasuredWidth(),
                        v.getMeasuredHeight()
                );
                ActivityCompatICS.startActivity((Activity) mContext, intent, compat.toBundle());
            }
        });
    }

}
