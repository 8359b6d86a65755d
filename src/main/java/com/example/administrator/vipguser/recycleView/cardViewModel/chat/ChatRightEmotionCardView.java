/*
 * Renders one outgoing emotion message in the chat list and wires up its taps. build reads the
 * avatar URL, nickname and emotion link from string attributes of the card's EMMessage. It loads
 * the emotion through a Fresco controller, fills the optional time header and maps the message
 * status onto a spinner and a failure icon. Tapping the avatar opens the profile screen for the
 * logged-in user. Tapping the failure icon asks for confirmation, then puts the message back into
 * CREATE state and posts it on the default EventBus inside a RefreshChat.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ab.util.AbToastUtil;
import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.chat.RefreshChat;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightEmotionCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import de.greenrobot.event.EventBus;

public class ChatRightEmotionCardView extends CardItemView<ChatRightEmotionCard> {
    /**
     * Context handed to whichever constructor ran; the avatar click handler builds its Intent from
     * it and starts the activity through it.
     */
    private Context mContext;
    public ChatRightEmotionCardView(Context context) {
        super(context);
        mContext = context;
    }

    public ChatRightEmotionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ChatRightEmotionCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void build(ChatRightEmotionCard card) {
        super.build(card);
        TextView timestamp = (TextView) findViewById(R.id.timestamp);
        TextView tv_name_right = (TextView) findViewById(R.id.tv_name_right);
        SimpleDraweeView iv_userhead = (SimpleDraweeView) findViewById(R.id.iv_userhead);
        SimpleDraweeView content_image = (SimpleDraweeView) findViewById(R.id.content_image);
        ImageView msg_status = (ImageView) findViewById(R.id.msg_status);
        ProgressBar pb_sending = (ProgressBar) findViewById(R.id.pb_sending);
        final EMMessage message = card.getMessage();
        // Each attribute read passes "" as the default, so an absent key yields an empty string
        // that the isEmpty checks below treat as missing.
        String headUrl = message.getStringAttribute("head", "");
        String nick = message.getStringAttribute("nick","");
        String imgageLink = message.getStringAttribute("glink","");
        tv_name_right.setText(nick);
        // The link is passed through AppConfig.formatUrl before it is parsed into a Uri. Autoplay
        // is enabled so an animated emotion starts moving as soon as it loads.
        if (!TextUtils.isEmpty(imgageLink)) {
            ImageRequest request =
                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(AppConfig.formatUrl(imgageLink)))
                            .build();
            DraweeController controller =
                    Fresco.newDraweeControllerBuilder().setImageRequest(request).setAutoPlayAnimations(true)
                            .build();

            content_image.setController(controller);
        } else {
            // With no link, AppConfig.formatRedId2Uri turns the placeholder drawable into a Uri so
            // the same SimpleDraweeView can show it.
            content_image.setImageURI(AppConfig.formatRedId2Uri(R.drawable.ic_loading_head));
        }

        // The avatar comes from the message's own "head" attribute, not from the logged-in user as
        // in the image and text views.
        AppConfig.displayImageHttpOrFile(headUrl, iv_userhead);

        // The time header appears only when the card supplies a non-empty description; otherwise
        // it is GONE and takes no space in the row.
        if (!TextUtils.isEmpty(card.getTiemDesc())) {
            timestamp.setText(card.getTiemDesc());
            timestamp.setVisibility(View.VISIBLE);
        } else {
            timestamp.setVisibility(View.GONE);
        }

        // SUCCESS and CREATE hide both indicators, INPROGRESS shows only the spinner, and FAIL
        // shows only the retry icon. Any other status shows the toast "消息状态异常" (message status
        // abnormal) and leaves both indicators as they were.
        if (message.status == EMMessage.Status.SUCCESS) {
            pb_sending.setVisibility(View.GONE);
            msg_status.setVisibility(View.GONE);
        } else if (message.status == EMMessage.Status.FAIL) {
            pb_sending.setVisibility(View.GONE);
            msg_status.setVisibility(View.VISIBLE);
        } else if (message.status == EMMessage.Status.INPROGRESS) {
            pb_sending.setVisibility(View.VISIBLE);
            msg_status.setVisibility(View.GONE);
        } else if (message.status == EMMessage.Status.CREATE) {
              pb_sending.setVisibility(View.GONE);
              msg_status.setVisibility(View.GONE);
          } else {
            AbToastUtil.showToast(getContext(), "消息状态异常");
        }

        // Builds an OtherPersonDate from AppConfig.getUser_2()'s id, head image and name, so the
        // profile opened is the current user's, whatever avatar the message carried.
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

        msg_status.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast requires this view to sit inside a GBaseActivity; any other context
                // throws ClassCastException on tap. The first listener only closes the dialog, and
                // the second is the confirming action.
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
                                // Status is set to CREATE before posting, so a later build of this
                                // card takes the CREATE branch and hides both indicators. The
                                // message object itself travels in the RefreshChat event for
                                // subscribers to act on.
                                message.status = EMMessage.Status.CREATE;
                                RefreshChat refreshChat = new RefreshChat();
                                refreshChat.setMessage(message);
                                EventBus.getDefault().post(refreshChat);
                            }
                        });
            }
        });
    }
}
