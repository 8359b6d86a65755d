/*
 * Renders one outgoing text message in the chat list. build shows the logged-in user's name and
 * avatar from AppConfig. It converts the message text in two passes, EmojiParser and then
 * ParseEmojiMsgUtil into a SpannableString, and maps the send status to a spinner or a retry icon.
 * The retry icon opens a confirmation dialog whose confirm action resets the message to CREATE and
 * posts it in a RefreshChat on the default EventBus. The avatar opens the current user's profile.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ab.util.AbToastUtil;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.chat.RefreshChat;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightTextCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.faceutil.EmojiParser;
import com.example.administrator.vipguser.util.faceutil.ParseEmojiMsgUtil;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

public class ChatRightTextCardView extends CardItemView<ChatRightTextCard> {

    private TextView tv_content_right;
    private TextView tv_time_right;
    private TextView tv_name_right;
    private SimpleDraweeView iv_right_head;
    private ProgressBar pb_sending;
    private ImageView msg_status;
    /**
     * Context from the constructor; used for the font, both emoji converters and starting the
     * profile activity.
     */
    private Context mContext;

    public ChatRightTextCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ChatRightTextCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ChatRightTextCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(ChatRightTextCard card) {
        super.build(card);

        final EMMessage message = card.getMessage();
        tv_time_right = (TextView) findViewById(R.id.tv_time_right);
        msg_status = (ImageView) findViewById(R.id.msg_status);
        tv_content_right = (TextView) findViewById(R.id.tv_content_right);
        iv_right_head = (SimpleDraweeView) findViewById(R.id.iv_right_head);
        tv_name_right = (TextView) findViewById(R.id.tv_name_right);
        pb_sending = (ProgressBar) findViewById(R.id.pb_sending);

        tv_name_right.setText(AppConfig.getUser_2().getUserInfo().getName());

        // The font from AppConfig.getFontFace is applied on every build, before any text is set.
        tv_content_right.setTypeface(AppConfig.getFontFace(mContext));

        AppConfig.displayImageHttpOrFile(AppConfig.getUser_2().getUserInfo().getHeadImg(), iv_right_head);
        // A null message skips text and status handling entirely. Only the spinner is hidden; the
        // retry icon keeps whatever visibility it had and the content text is left unchanged.
        if (message != null) {
            // The body is cast to TextMessageBody, so binding a non-text message here throws
            // ClassCastException.
            TextMessageBody txtBody = (TextMessageBody) message.getBody();
            // EmojiParser rewrites the raw text first, and ParseEmojiMsgUtil then works on that
            // output rather than the raw text to build the spannable that is displayed.
            String unicode = EmojiParser.getInstance(mContext).parseEmoji(txtBody.getMessage());
            SpannableString expressionString =
                    ParseEmojiMsgUtil.getExpressionString(mContext, unicode);
            tv_content_right.setText(expressionString);
            // SUCCESS and CREATE hide both indicators, INPROGRESS shows only the spinner, and FAIL
            // shows only the retry icon. Any other status shows the toast "消息状态异常" and leaves both
            // indicators unchanged.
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
        } else {
            pb_sending.setVisibility(View.GONE);
        }
        // Visibility of the time view is never changed here. An empty description clears its
        // text, so a reused row does not keep the previous message's time.
        if (!TextUtils.isEmpty(card.getTiemDesc())) {
            tv_time_right.setText(card.getTiemDesc());
        } else {
            tv_time_right.setText("");
        }

        msg_status.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast requires a GBaseActivity context. Cancel only dismisses the dialog.
                // Confirm also sets CREATE, which the status branch above maps to no indicator,
                // and posts the message inside a RefreshChat.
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

        // The profile opened is the logged-in user's, built from AppConfig.getUser_2()'s id, head
        // image and name, the same user whose name and avatar this row shows.
        iv_right_head.setOnClickListener(new OnClickListener() {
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

    }
}
