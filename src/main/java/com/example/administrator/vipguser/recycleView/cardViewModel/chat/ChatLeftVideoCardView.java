/*
 * Binds a left-side video chat row and offers two helpers that map remote URLs to local image
 * paths. build shows the sender's nick and avatar from message attributes and loads the video
 * thumbnail. Tapping the thumbnail opens ShowVideoActivity with the body's local path, secret and
 * remote path. The timestamp is shown only when the card has a description, and an avatar tap
 * opens the counselor's profile. The static path helpers share no state with build; they combine
 * PathUtil's image directory with the last segment of a URL.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;
import com.easemob.util.PathUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.activity.ShowVideoActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.mask.MaskableFrameLayout;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftVideoCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChatLeftVideoCardView extends CardItemView<ChatLeftVideoCard> {
    public ChatLeftVideoCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ChatLeftVideoCardView(Context context) {
        super(context);
        mContext = context;
    }

    public ChatLeftVideoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    private Context mContext;
    private SimpleDraweeView iv_userhead;
    private TextView tv_name_left, timestamp;

    private MaskableFrameLayout maskableFrameLayout;
    private ImageView imageView_mask;

    private RelativeLayout relativeLayout_content;
    private SimpleDraweeView  imageView_content;
    private ImageView  imageView_video_icon;

    @Override
    public void build(ChatLeftVideoCard card) {
        super.build(card);

        iv_userhead = (SimpleDraweeView) findViewById(R.id.iv_userhead);
        tv_name_left = (TextView) findViewById(R.id.tv_name_left);
        timestamp = (TextView) findViewById(R.id.timestamp);
        maskableFrameLayout = (MaskableFrameLayout) findViewById(R.id.maskableFrameLayout);
        imageView_mask = (ImageView) findViewById(R.id.imageView_mask);
        relativeLayout_content = (RelativeLayout) findViewById(R.id.relativeLayout_content);
        imageView_content = (SimpleDraweeView) findViewById(R.id.imageView_content);
        imageView_video_icon = (ImageView) findViewById(R.id.imageView_video_icon);


        // The message is used without a null check, so a video card must carry one, and its body
        // must be a VideoMessageBody for the cast below.
        EMMessage message = card.getMessage();

        final String headUrl = message.getStringAttribute("head", "");
        final String nick = message.getStringAttribute("nick", "");
        tv_name_left.setText(nick);

        // Logs the avatar URL at error level on every bind.
        AbLogUtil.e("headUrl",headUrl);

        AppConfig.displayImageHttpOrFile(headUrl,iv_userhead);

        final VideoMessageBody videoBody = (VideoMessageBody) message.getBody();

        String thumbnailUrl = videoBody.getThumbnailUrl();

        // Only the thumbnail is loaded here; the tap hands the video's addresses to
        // ShowVideoActivity.
        AppConfig.displayImageHttpOrFile(thumbnailUrl,imageView_content);

        imageView_content.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The extras are read from videoBody when the tap happens, not when the row is
                // bound, so they carry the body's values at tap time.
                Intent intent = new Intent(getContext(), ShowVideoActivity.class);
                intent.putExtra("localpath", videoBody.getLocalUrl());
                intent.putExtra("secret", videoBody.getSecret());
                intent.putExtra("remotepath", videoBody.getRemoteUrl());
                getContext().startActivity(intent);
            }
        });

        // GONE rather than INVISIBLE removes the label's space from the layout when the card has
        // no time description.
        if (!TextUtils.isEmpty(card.getTiemDesc())){
            timestamp.setText(card.getTiemDesc());
            timestamp.setVisibility(View.VISIBLE);
        } else {
            timestamp.setVisibility(View.GONE);
        }

        // The tap opens the counselor's profile, once it is known, whoever sent the message.
        iv_userhead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppConfig.getUser_2().getCounselor() == null) return;
                Intent intent = new Intent(mContext, OtherPersonDataActivity.class);
                OtherPersonDate date = new OtherPersonDate();
                date.setUserId(AppConfig.getUser_2().getCounselor().getUserId());
                date.setHeadImg(AppConfig.getUser_2().getCounselor().getHeadImg());
                date.setName(AppConfig.getUser_2().getCounselor().getName());
                intent.putExtra(OtherPersonDataActivity.OTHERPERSON, date);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 根据远程地址生成图片在本地的全路径
     */
    public static String getImagePath(String remoteUrl){
        // The file name is everything after the last slash: for a/b/c.jpg it is c.jpg, which gives
        // <image dir>/c.jpg. With no slash, lastIndexOf returns -1, the start becomes 0 and the
        // whole string is used. A null URL throws.
        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/"+ imageName;
        return path;

    }


    /**
     * 根据远程地址生成缩略图在本地的全路径
     */
    public static String getThumbnailImagePath(String thumbRemoteUrl){
        // Same split as getImagePath, but with th prefixed: a/b/c.jpg becomes <image dir>/thc.jpg,
        // so a thumbnail and its full image get different file names in the same folder.
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/"+ "th" + thumbImageName;
        return path;
    }
}
