/*
 * Binds a chat message carrying an emoticon image into a left-side card with the sender's name and
 * avatar, an optional time line and the emoticon picture. build reads the head, glink and nick
 * attributes from the message and fills the views. It loads the picture through a Fresco
 * controller only when glink is non-empty. Tapping the avatar opens a profile screen built from
 * the current user's counselor record, using the context kept by the constructors.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftEmotionCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ChatLeftEmotionCardView extends CardItemView<ChatLeftEmotionCard> {

    private Context mContext;

    public ChatLeftEmotionCardView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ChatLeftEmotionCardView(Context context) {
        super(context);
        mContext = context;
    }

    public ChatLeftEmotionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    public void build(final ChatLeftEmotionCard card) {
        super.build(card);
        TextView timestampTextView = (TextView) findViewById(R.id.timestamp);
        SimpleDraweeView iv_userhead = (SimpleDraweeView) findViewById(R.id.iv_userhead);
        TextView tv_name_left = (TextView) findViewById(R.id.tv_name_left);
        SimpleDraweeView imageView = (SimpleDraweeView) findViewById(R.id.imageView_content);

        // Each attribute read below falls back to an empty string when the message lacks it.
        EMMessage message = card.getMessage();
        final String headUrl = message.getStringAttribute("head", "");
        final String eLink = message.getStringAttribute("glink", "");
        String nick = message.getStringAttribute("nick", "");

        tv_name_left.setText(nick);
        // 设置显示的时间
        if (!TextUtils.isEmpty(card.getTiemDesc())) {
            // A non-empty description also switches the view back to visible, since a reused view
            // may have been hidden by an earlier bind.
            timestampTextView.setText(card.getTiemDesc());
            timestampTextView.setVisibility(View.VISIBLE);
        } else {
            timestampTextView.setVisibility(View.GONE);
        }
        //头像
        AppConfig.displayImageHttpOrFile(headUrl, iv_userhead);
        // 表情包的图片
        if (!TextUtils.isEmpty(eLink)) {
            // The link first passes through AppConfig.formatUrl, and setAutoPlayAnimations(true)
            // makes an animated image start playing once it loads. With an empty link no
            // controller is set, so the view keeps whatever controller it had.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(AppConfig.formatUrl(eLink)))
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request).setAutoPlayAnimations(true)
                    .build();
            imageView.setController(controller);

        }

        // 用户的头像的信息
        iv_userhead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing happens on tap when the current user has no counselor. Otherwise the
                // profile carries the counselor's id, avatar and name, not the message sender's
                // attributes.
                if (AppConfig.getUser_2().getCounselor() == null) return;
                // 进入到个人信息界面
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
}
