/*
 * Renders one outgoing video chat message as a list card. build looks up the child views and shows
 * the name and head image from AppConfig.getUser_2(). It also shows the video thumbnail, the
 * optional time label and the send-state indicators, then wires the taps. Tapping the thumbnail
 * opens ShowVideoActivity with the video body's paths and secret. Tapping the failure icon asks
 * for confirmation, then posts a RefreshChat event carrying the message reset to CREATE. Two
 * static helpers turn a remote URL into a file path under PathUtil's image directory.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;
import com.easemob.util.PathUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.activity.ShowVideoActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.chat.RefreshChat;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.mask.MaskableFrameLayout;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightVideoCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

/**
 * 右侧视频消息
 *
 */
public class ChatRightVideoCardView extends CardItemView<ChatRightVideoCard> {

    public ChatRightVideoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChatRightVideoCardView(Context context) {
        super(context);
    }

    public ChatRightVideoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Send-state widgets: pb_sending is shown only while the message is in progress, and
     * msg_status marks a failed or unrecognised state and also acts as the resend button.
     */
    private ImageView msg_status;
    private TextView tv_ack;
    private TextView tv_delivered;
    private ProgressBar pb_sending;
    private TextView timestamp;


    private MaskableFrameLayout maskableFrameLayout;
    /**
     * Gets a tap listener only when the card has a thumbnail URL; otherwise it is made
     * non-clickable in build.
     */
    private ImageView imageView_mask;
    private RelativeLayout relativeLayout_content;
    private SimpleDraweeView imageView_content;
    private ImageView imageView_video_icon;
    //头像
    private SimpleDraweeView iv_userhead;
    private TextView tv_name_right;

    @Override
    public void build(final ChatRightVideoCard card) {
        // Base binding runs first; the view lookups below are repeated on every build call, so the
        // fields always refer to this view's current children.
        super.build(card);
        msg_status = (ImageView) findViewById(R.id.msg_status);
        tv_ack = (TextView) findViewById(R.id.tv_ack);
        tv_delivered = (TextView) findViewById(R.id.tv_delivered);
        pb_sending = (ProgressBar) findViewById(R.id.pb_sending);
        timestamp = (TextView) findViewById(R.id.timestamp);

        maskableFrameLayout = (MaskableFrameLayout) findViewById(R.id.maskableFrameLayout);
        imageView_mask = (ImageView) findViewById(R.id.imageView_mask);
        relativeLayout_content = (RelativeLayout) findViewById(R.id.relativeLayout_content);
        imageView_content = (SimpleDraweeView) findViewById(R.id.imageView_content);
        imageView_video_icon = (ImageView) findViewById(R.id.imageView_video_icon);
        iv_userhead = (SimpleDraweeView) findViewById(R.id.iv_userhead);
        tv_name_right = (TextView) findViewById(R.id.tv_name_right);

        final EMMessage message = card.getMessage();
        // Head and name come from AppConfig.getUser_2() rather than from the message, so every
        // right-side video card shows the same person.
        AppConfig.displayImageHttpOrFile(AppConfig.getUser_2().getUserInfo().getHeadImg(), iv_userhead);
        tv_name_right.setText(AppConfig.getUser_2().getUserInfo().getName());

        // The cast requires a video body; a card wrapping any other message type throws
        // ClassCastException here.
        final VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
        // The loading drawable is shown until displayImageHttpOrFile below replaces it with the
        // thumbnail.
        imageView_content.setImageResource(R.drawable.ic_loading_head);

        // A thumbnail URL on the card takes priority. Without one, the local thumbnail file
        // recorded in the video body is shown, and the mask takes no taps.
        if (!TextUtils.isEmpty(card.getThumbImagUrl())) {
            AppConfig.displayImageHttpOrFile(card.getThumbImagUrl(), imageView_content);
            imageView_mask.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toast shows the card's mask image URL as plain text.
                    AbToastUtil.showToast(getContext(), card.getMaskImageUrl());
                }
            });
        } else {
            AppConfig.displayImageHttpOrFile(videoBody.getLocalThumb(), imageView_content);
            // setOnClickListener makes a view clickable even when given null, so
            // setClickable(false) has to come after it for the mask to stop taking taps.
            imageView_mask.setOnClickListener(null);
            imageView_mask.setClickable(false);
        }
        //点击图片加载视频
        imageView_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are read from videoBody when the tap happens, not when the card is
                // built, so the activity gets the body's paths as they are at that moment.
                Intent intent = new Intent(getContext(), ShowVideoActivity.class);
                intent.putExtra("localpath", videoBody.getLocalUrl());
                intent.putExtra("secret", videoBody.getSecret());
                intent.putExtra("remotepath", videoBody.getRemoteUrl());
                getContext().startActivity(intent);
            }
        });


        // The time label appears only for a non-empty description; GONE also removes its space
        // from the layout.
        if (!TextUtils.isEmpty(card.getTiemDesc())) {
            timestamp.setText(card.getTiemDesc());
            timestamp.setVisibility(View.VISIBLE);
        } else {
            timestamp.setVisibility(View.GONE);
        }



        // On success both indicators are hidden. Any status other than the three named ones shows
        // the failure icon and logs the message id, and that includes CREATE.
        if (message.status == EMMessage.Status.SUCCESS) { // 发送成功
                pb_sending.setVisibility(View.GONE);
                msg_status.setVisibility(View.GONE);
        } else if (message.status == EMMessage.Status.FAIL) { // 发送失败
            pb_sending.setVisibility(View.GONE);
            msg_status.setVisibility(View.VISIBLE);
        } else if (message.status == EMMessage.Status.INPROGRESS) { // 发送进度
            pb_sending.setVisibility(View.VISIBLE);
            msg_status.setVisibility(View.GONE);
        } else { // 发送状态未知
            pb_sending.setVisibility(View.GONE);
            msg_status.setVisibility(View.VISIBLE);
            AbLogUtil.e(getContext(), "消息状态异常" + card.getMessage().getMsgId());
        }


        msg_status.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The cast requires the view's context to be a GBaseActivity, otherwise the tap
                // throws ClassCastException. The first listener only dismisses the dialog, and the
                // second performs the resend.
                SweetDialogManager.getInstance().showDialogByWarmTitleText((GBaseActivity) getContext(), "确定重发消息吗？","", false, false, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // The status is set to CREATE before the event is posted, so whatever
                        // handles RefreshChat receives the message marked as not yet sent.
                        message.status = EMMessage.Status.CREATE;
                        RefreshChat refreshChat = new RefreshChat();
                        refreshChat.setMessage(message);
                        EventBus.getDefault().post(refreshChat);
                    }
                });
            }
        });


        iv_userhead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile of the same user shown in the head image, with id, head image
                // and name read from AppConfig.getUser_2() at tap time.
                Intent intent = new Intent(getContext(), OtherPersonDataActivity.class);
                OtherPersonDate otherPersonDate = new OtherPersonDate();
                otherPersonDate.setUserId(AppConfig.getUser_2().getUserInfo().getId());
                otherPersonDate.setHeadImg(AppConfig.getUser_2().getUserInfo().getHeadImg());
                otherPersonDate.setName(AppConfig.getUser_2().getUserInfo().getName());
                intent.putExtra(OtherPersonDataActivity.OTHERPERSON, otherPersonDate);
                getContext().startActivity(intent);
            }
        });

    }

    /**
     * 获取图片本地路径
     *
     * @param remoteUrl
     * @return
     */
    public static String getImagePath(String remoteUrl) {
        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + imageName;
        return path;

    }
    /**
     * 获取缩略图本地路径
     *
     * @param thumbRemoteUrl
     * @return
     */
    public static String getThumbnailImagePath(String thumbRemoteUrl) {
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        // Extracts the name the same way as getImagePath but prefixes "th", so "b.jpg" maps to
        // "<image dir>/thb.jpg" and the thumbnail is kept apart from the full image of the same
        // name.
        String path = PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
        return path;

    }

}
