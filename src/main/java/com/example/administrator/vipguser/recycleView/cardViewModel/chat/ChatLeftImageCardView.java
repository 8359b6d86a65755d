/*
 * Binds a received chat image message into a left-side card: the sender's name and avatar from
 * message attributes, the body's thumbnail as the picture, and an optional time line. Tapping the
 * avatar opens the counselor's profile. Tapping the picture opens a full-size viewer on the body's
 * remote URL, with a scale-up animation from the tapped view. Two static helpers turn a remote or
 * thumbnail URL into a file path under PathUtil's image directory, keeping only the part after the
 * last slash.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.util.PathUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.activity.ShowPhotoActivity_HeadImg;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.mask.MaskableFrameLayout;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftImageCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kale.activityoptions.ActivityCompatICS;
import com.kale.activityoptions.ActivityOptionsCompatICS;

public class ChatLeftImageCardView extends CardItemView<ChatLeftImageCard> {
    /**
     * Context from the constructor; the picture tap casts it to Activity, so this view must be
     * created with an Activity context.
     */
    private Context mContext;
    private TextView timestamp;
    private TextView tv_delivered;
    private TextView tv_ack;
    private SimpleDraweeView iv_userhead;
    private SimpleDraweeView imageview_content;
    private ImageView imageView_mask;
    private MaskableFrameLayout maskableFrameLayout;
    private TextView tv_name_left;

    public ChatLeftImageCardView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ChatLeftImageCardView(Context context) {
        super(context);
        mContext = context;
    }

    public ChatLeftImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void build(final ChatLeftImageCard card) {
        super.build(card);
        timestamp = (TextView) findViewById(R.id.timestamp);
        iv_userhead = (SimpleDraweeView) findViewById(R.id.iv_userhead);
        tv_ack = (TextView) findViewById(R.id.tv_ack);
        tv_name_left = (TextView) findViewById(R.id.tv_name_left);
        tv_delivered = (TextView) findViewById(R.id.tv_delivered);
        imageview_content = (SimpleDraweeView) findViewById(R.id.imageView_content);
        maskableFrameLayout = (MaskableFrameLayout) findViewById(R.id.maskableFrameLayout);
        imageView_mask = (ImageView) findViewById(R.id.imageView_mask);


        EMMessage message = card.getMessage();
        // 头像
        String headUrl = message.getStringAttribute("head", "");

        String nick = message.getStringAttribute("nick", "");
        this.tv_name_left.setText(nick);

        AbLogUtil.e("headUrl", headUrl);
        AppConfig.displayImageHttpOrFile(headUrl, iv_userhead);

        // The cast assumes the message body is an ImageMessageBody; any other body type throws
        // ClassCastException here.
        final ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
        // The list shows only the thumbnail; the full remote URL is read later, when the picture
        // is tapped.
        AppConfig.displayImageHttpOrFile(imgBody.getThumbnailUrl(), imageview_content);

        if (!TextUtils.isEmpty(card.getTiemDesc())) {
            // Visibility is set again alongside the text because a reused view may have been
            // hidden by an earlier bind without a time.
            timestamp.setText(card.getTiemDesc());
            timestamp.setVisibility(View.VISIBLE);
        } else {
            timestamp.setVisibility(View.GONE);
        }

        iv_userhead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A missing counselor makes the tap do nothing; the profile is filled from the
                // counselor record, not from this message.
                if (AppConfig.getUser_2().getCounselor() == null) return;
                // 进入到个人信息界面
                Intent intent = new Intent(mContext, OtherPersonDataActivity.class);
                OtherPersonDate date = new OtherPersonDate();
                //开放出来顾问的的Id,而不是自己自己的uid
                date.setUserId(AppConfig.getUser_2().getCounselor().getUserId());
                //头像
                date.setHeadImg(AppConfig.getUser_2().getCounselor().getHeadImg());
                // 昵称
                date.setName(AppConfig.getUser_2().getCounselor().getName());
                intent.putExtra(OtherPersonDataActivity.OTHERPERSON, date);
                mContext.startActivity(intent);
            }
        });


        imageview_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty remote URL leaves path as the empty string, which is still sent to the
                // viewer under the headImg key.
                String path = "";
                if (!TextUtils.isEmpty(imgBody.getRemoteUrl())) {
                    path = imgBody.getRemoteUrl();
                }
                Intent intent = new Intent(mContext, ShowPhotoActivity_HeadImg.class);
                Bundle bundle = new Bundle();

                bundle.putString("headImg", path);
                bundle.putString("personName", "发来的图片");
                intent.putExtras(bundle);
                // The scale-up starts at the tapped view's top-left corner (0, 0) and spans its
                // measured width and height, so the viewer appears to grow out of the thumbnail.
                ActivityOptionsCompatICS options = ActivityOptionsCompatICS
                        .makeScaleUpAnimation(v, 0, 0, v.getMeasuredWidth(),
                                v.getMeasuredHeight());
                ActivityCompatICS.startActivity((Activity) mContext, intent, options.toBundle());
            }
        });

    }

    /**
     * Keeps the text after the last slash as the file name, so a/b/c.jpg gives c.jpg under
     * PathUtil's image directory. A URL with no slash is used whole, because lastIndexOf returns
     * -1 and the substring starts at 0. A null URL throws NullPointerException.
     */
    public static String getImagePath(String remoteUrl) {
        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + imageName;
        return path;

    }

    /**
     * 获取缩略图保存路径
     */
    public static String getThumbnailImagePath(String thumbRemoteUrl) {
        // Uses the same name extraction as getImagePath but adds the prefix th, so a/b/c.jpg maps
        // to thc.jpg in the same directory and does not collide with the full image's c.jpg.
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
        return path;
    }
}
