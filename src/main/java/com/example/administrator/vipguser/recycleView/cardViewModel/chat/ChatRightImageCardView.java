/*
 * Renders one outgoing image message in the chat list. build takes the sender's name and avatar
 * from the logged-in user in AppConfig and shows the picture from the local path stored in the
 * message's ImageMessageBody. It also fills the optional time header and maps the send status to a
 * spinner or a retry icon. Tapping the retry icon confirms, then resets the message to CREATE and
 * posts it in a RefreshChat event. Tapping the avatar opens the current user's profile, and
 * tapping the picture opens a full-screen viewer with a scale-up transition. Two static helpers
 * map a remote image URL to a file path under the SDK's image directory.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ab.util.AbLogUtil;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.util.PathUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.activity.ShowPhotoActivity_HeadImg;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.chat.RefreshChat;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.mask.MaskableFrameLayout;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightImageCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kale.activityoptions.ActivityCompatICS;
import com.kale.activityoptions.ActivityOptionsCompatICS;

import de.greenrobot.event.EventBus;

public class ChatRightImageCardView extends CardItemView<ChatRightImageCard> {
    /**
     * Child views are kept in fields, but build looks each one up again by id on every call before
     * using it.
     */
    private SimpleDraweeView iv_userhead;
    private ProgressBar pb_sending;
    private ImageView msg_status;
    private TextView tv_ack;
    private TextView tv_delivered;
    private TextView tv_name_right;
    private TextView timestamp;
    private  SimpleDraweeView imageview_content;
    private ImageView imageView_mask;
    private MaskableFrameLayout maskableFrameLayout;
    /**
     * Context from the constructor; the avatar and picture click handlers start activities through
     * it, and the picture handler casts it to Activity.
     */
    private Context mContext;

    public ChatRightImageCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }


    public ChatRightImageCardView(Context context) {
        super(context);
        mContext = context;
    }

    public ChatRightImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void build(ChatRightImageCard card) {
        super.build(card);
        timestamp = (TextView) findViewById(R.id.timestamp);
        tv_name_right = (TextView) findViewById(R.id.tv_name_right);
        iv_userhead = (SimpleDraweeView) findViewById(R.id.iv_userhead);
        msg_status = (ImageView) findViewById(R.id.msg_status);
        tv_ack = (TextView) findViewById(R.id.tv_ack);
        tv_delivered = (TextView) findViewById(R.id.tv_delivered);
        pb_sending = (ProgressBar) findViewById(R.id.pb_sending);
        imageview_content = (SimpleDraweeView) findViewById(R.id.imageView_content);
        maskableFrameLayout = (MaskableFrameLayout) findViewById(R.id.maskableFrameLayout);
        imageView_mask = (ImageView) findViewById(R.id.imageView_mask);
        final EMMessage message = card.getMessage();
        tv_name_right.setText(AppConfig.getUser_2().getUserInfo().getName());
        AppConfig.displayImageHttpOrFile(AppConfig.getUser_2().getUserInfo().getHeadImg(), iv_userhead);
         // The body is cast to ImageMessageBody, so only image messages may be bound here; any
         // other body type throws ClassCastException. The picture shown is the body's local URL,
         // the same path the viewer receives later.
         final ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
        AppConfig.displayImageHttpOrFile(imgBody.getLocalUrl(), imageview_content);

        if(!TextUtils.isEmpty(card.getTiemDesc())) {
            timestamp.setText(card.getTiemDesc());
            timestamp.setVisibility(View.VISIBLE);
        } else {
            timestamp.setVisibility(View.GONE);
        }

        // Any status other than SUCCESS, FAIL or INPROGRESS lands in the last branch, and that
        // includes CREATE. That branch shows the retry icon and logs "消息状态异常" (message status
        // abnormal) with the message id. So after a confirmed retry sets CREATE, the next build of
        // this row still shows the retry icon.
        if (message.status == EMMessage.Status.SUCCESS) {
            pb_sending.setVisibility(View.GONE);
            msg_status.setVisibility(View.GONE);
        } else if (message.status == EMMessage.Status.FAIL) {
            pb_sending.setVisibility(View.GONE);
            msg_status.setVisibility(View.VISIBLE);
        } else if (message.status == EMMessage.Status.INPROGRESS) {
            pb_sending.setVisibility(View.VISIBLE);
            msg_status.setVisibility(View.GONE);
        } else {
            pb_sending.setVisibility(View.GONE);
            msg_status.setVisibility(View.VISIBLE);
            AbLogUtil.e(getContext(), "消息状态异常"+card.getMessage().getMsgId());
        }

        msg_status.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast requires a GBaseActivity context. Cancel only dismisses the dialog;
                // confirm also sets CREATE and posts the message in a RefreshChat on the default
                // EventBus.
                SweetDialogManager.getInstance()
                        .showDialogByWarmTitleText((GBaseActivity)getContext(), "确定重发消息吗？",
                                "", false, false, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                  sweetAlertDialog.dismiss();
                                message.status = EMMessage.Status.CREATE;
                                RefreshChat refreshChat = new RefreshChat();
                                refreshChat.setMessage(message);
                                EventBus.getDefault().post(refreshChat);
                            }
                        });
            }
        });

        // The profile is built from the logged-in user's id, head image and name, matching the
        // name and avatar this row shows.
        iv_userhead.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OtherPersonDataActivity.class);
                OtherPersonDate personDate = new OtherPersonDate();
                personDate.setUserId(AppConfig.getUser_2().getUserInfo().getId());
                personDate.setHeadImg(AppConfig.getUser_2().getUserInfo().getHeadImg());
                personDate.setName(AppConfig.getUser_2().getUserInfo().getName());
                intent.putExtra(OtherPersonDataActivity.OTHERPERSON, personDate);
                mContext.startActivity(intent);
            }
        });

        imageview_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty local URL leaves path as "", and the viewer is still started with that
                // empty string under the "headImg" key.
                String path = "";
                //放大显示图片
                if (!TextUtils.isEmpty(imgBody.getLocalUrl())) {
                    path = imgBody.getLocalUrl();
                }

                Intent intent = new Intent(mContext, ShowPhotoActivity_HeadImg.class);
                Bundle bundle = new Bundle();
                bundle.putString("headImg", path);
                bundle.putString("personName", "我发的图片");
                intent.putExtras(bundle);

                // The scale-up starts at the tapped view's top-left corner (0, 0) with its
                // measured width and height, so the new screen grows out of the thumbnail. The
                // next line casts mContext to Activity, so the view must be hosted by one.
                ActivityOptionsCompatICS options = ActivityOptionsCompatICS.makeScaleUpAnimation(v, 0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                ActivityCompatICS.startActivity((Activity) mContext, intent, options.toBundle());
            }
        });
    }

    public static String getImagePath(String remoteUrl){
        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
        String path = PathUtil.getInstance().getImagePath()+"/"+ imageName;
        return path;

    }

    public static String getThumbnailImagePath(String thumbRemoteUrl) {
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
        return path;
    }
}
