/*
 * Binds an incoming chat message that shares a piece of content into a left-side card showing the
 * sender's avatar, name and time, a type icon and label, a cover image and titles. build first
 * looks up every child view. It then reads the message's integer subtype and copies that subtype's
 * attributes into the card (image, id, titles, link, pattern), switching title sections on or off.
 * The two click listeners read the values stored on the card later: tapping the avatar opens a
 * profile screen, and tapping the card opens a WebActivity on the card's link or on an address
 * built from its pattern and id.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.fragment.CommunityListFragment;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftActCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Every child view field is assigned afresh inside build, so the fields are only valid after build
 * has run.
 */
public class ChatLeftActCardView extends CardItemView<ChatLeftActCard> {
    private SimpleDraweeView iv_left_head;
    private TextView tv_name_left;
    private TextView tv_time_left;
    private LinearLayout ll_activity;
    private TextView tv_atype;
    private ImageView iv_atype;
    private SimpleDraweeView iv_image;
    private RelativeLayout rl_title_brand;
    private TextView tv_title_brand;
    private TextView tv_title;
    private TextView tv_title_brand1;
    private TextView tv_content;

    // 定义全局的上下文
    private Context mContext;


    /**
     * All three constructors keep the context so the click handlers can start activities with it.
     */
    public ChatLeftActCardView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public ChatLeftActCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ChatLeftActCardView(Context context) {
        super(context);
        this.mContext = context;
    }


    @Override
    public void build(final ChatLeftActCard card) {
        super.build(card);
        iv_left_head = (SimpleDraweeView) findViewById(R.id.iv_left_head);
        tv_name_left = (TextView) findViewById(R.id.tv_name_left);
        ll_activity = (LinearLayout) findViewById(R.id.ll_activity);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        tv_atype = (TextView) findViewById(R.id.tv_atype);
        iv_atype = (ImageView) findViewById(R.id.iv_atype);
        iv_image = (SimpleDraweeView) findViewById(R.id.iv_image);
        rl_title_brand = (RelativeLayout) findViewById(R.id.rl_title_brand);
        tv_title_brand = (TextView) findViewById(R.id.tv_title_brand);
        tv_title_brand1 = (TextView) findViewById(R.id.tv_title_brand1);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);

        // Sender name and avatar come from message attributes, falling back to an empty string
        // when an attribute is missing, not from the card itself.
        final EMMessage message = card.getMessage();
        // 头像
        String headUrl = message.getStringAttribute("head", "");

        String nick = message.getStringAttribute("nick", "");

        // The subtype picks which attribute keys hold the content. A missing subtype reads as 0
        // and matches no branch, so the card fields and section visibility stay as they were, and
        // only the avatar, image, time and name below are refreshed.
        int subType = message.getIntAttribute("subtype",0);
        // Subtype 2 shows the plain title and content lines and hides the two-line title block. No
        // link is read here, so a later tap falls back to the address built from pattern and id
        // unless the card already carries a link.
        if (subType == 2){
            // 图片
            card.setPimg(message.getStringAttribute("aimg", ""));
            // 活动Id
            card.setAid(message.getIntAttribute("aid", 0));
            // 活动类型
            card.setPattern(message.getIntAttribute("atype", 0));
            // 活动的标题
            card.setTitle(message.getStringAttribute("atitle",""));
            // 活动的描述
            card.setContent(message.getStringAttribute("acontent",""));
            rl_title_brand.setVisibility(View.GONE);


            if (!TextUtils.isEmpty(card.getTitle())) {
                tv_title.setVisibility(View.VISIBLE);
                tv_title.setText(card.getTitle());
            } else {
                tv_title.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(card.getContent())) {
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText(card.getContent());
            } else {
                tv_content.setVisibility(View.GONE);
            }
            // The pattern is compared through its decimal string, so equals("1") matches the int
            // 1. A pattern outside the listed values leaves the icon and label as the view last
            // had them.
            if (String.valueOf(card.getPattern()).equals("1")) {
                iv_atype.setImageResource(R.drawable.ic_atype_mini);
                tv_atype.setText("微言");
            } else if (String.valueOf(card.getPattern()).equals("2")) {
                iv_atype.setImageResource(R.drawable.ic_atype_note);
                tv_atype.setText("笔记");
            } else if (String.valueOf(card.getPattern()).equals("3")) {
                iv_atype.setImageResource(R.drawable.ic_atype_article);
                tv_atype.setText("文章");
            } else if (String.valueOf(card.getPattern()).equals("8") || String.valueOf(card.getPattern()).equals("0")) {
                iv_atype.setImageResource(R.drawable.ic_atype_promotion);
                tv_atype.setText("活动");
            } else if (String.valueOf(card.getPattern()).equals("10")) {
                iv_atype.setImageResource(R.drawable.ic_atype_brands);
                tv_atype.setText("品牌說");
            } else if (String.valueOf(card.getPattern()).equals("4")) {
                iv_atype.setImageResource(R.drawable.ic_atype_adv);
                tv_atype.setText("广告");
            } else if (String.valueOf(card.getPattern()).equals("12")) {
                iv_atype.setImageResource(R.drawable.ic_atype_link);
                tv_atype.setText("G点");
            } else if (String.valueOf(card.getPattern()).equals("9")) {
                iv_atype.setImageResource(R.drawable.ic_atype_know);
                tv_atype.setText("知识");
            }
        }else if(subType == 7){
            // 图片
            card.setPimg(message.getStringAttribute("bimg", ""));
            // ID
            card.setAid(message.getIntAttribute("bid", 0));
            //标题
            card.setTitle(message.getStringAttribute("btitle0", ""));
            // In subtype 7, a non-empty blink is opened directly on tap; an empty one makes the
            // tap fall back to the pattern-based address.
            card.setTitle1(message.getStringAttribute("btitle1", ""));
            //连接
            card.setLink(message.getStringAttribute("blink", ""));
            // The two-line title block is shown first and hidden again just below only when both
            // titles are empty. With one non-empty title the block stays, and the empty line is
            // set to blank text.
            rl_title_brand.setVisibility(View.VISIBLE);
            tv_title_brand1.setVisibility(View.VISIBLE);
            iv_atype.setImageResource(R.drawable.ic_atype_brands);
            tv_atype.setText("品牌");
            if (TextUtils.isEmpty(card.getTitle()) && TextUtils.isEmpty(card.getTitle1())) {
                rl_title_brand.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(card.getTitle())) {
                tv_title_brand.setText(card.getTitle());
            } else {
                tv_title_brand.setText("");
            }
            if (!TextUtils.isEmpty(card.getTitle1())) {
                tv_title_brand1.setText(card.getTitle1());
            } else {
                tv_title_brand1.setText("");
            }
            tv_title.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
        }else if(subType == 8 ){
            // 图片
            card.setPimg(message.getStringAttribute("tpimg", ""));
            // ID
            card.setAid(message.getIntAttribute("tpid", 0));
            //标题
            card.setTitle(message.getStringAttribute("tptitle0", ""));
            // Subtype 8 reads no link attribute and builds one from the id instead.
            card.setTitle1(message.getStringAttribute("tptitle1", ""));

            // 跳转的地址, aid等于3时用B-page, 其余用G-page
            if (card.getAid() == 3){
                // A missing tpid reads as 0, which is not 3, so it takes the G-page branch with
                // parameters "0" and "0".
                card.setLink(Constant.HTML5.getHtml5UrlFotParameter("/gmall/G-center" + "/" + "B-page.html?", "0", String.valueOf(card.getAid())));

            }else{
                card.setLink(Constant.HTML5.getHtml5UrlFotParameter("/gmall/G-center" + "/" + "G-page.html?", "0",String.valueOf(card.getAid())));


            }
            // Unlike subtype 7, an empty second title here hides its line instead of blanking its
            // text.
            rl_title_brand.setVisibility(View.VISIBLE);
            tv_title_brand1.setVisibility(View.VISIBLE);
            iv_atype.setImageResource(R.drawable.ic_atype_coolstore);
            tv_atype.setText("主题馆");
            if (TextUtils.isEmpty(card.getTitle()) && TextUtils.isEmpty(card.getTitle1())) {
                rl_title_brand.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(card.getTitle())) {
                tv_title_brand.setText(card.getTitle());
            } else {
                tv_title_brand.setText("");
            }
            if (!TextUtils.isEmpty(card.getTitle1())) {
                tv_title_brand1.setText(card.getTitle1());
            } else {
                tv_title_brand1.setVisibility(View.GONE);
            }
            tv_title.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
        }else if(subType == 9 ){
            // 图片
            card.setPimg(message.getStringAttribute("gsimg", ""));
            // ID
            card.setAid(message.getIntAttribute("gsid", 0));
            //标题
            card.setTitle(message.getStringAttribute("gstitle", ""));
            // Subtype 9 takes its link straight from the gslink attribute, as subtype 7 does with
            // blink.
            card.setTitle1(message.getStringAttribute("gstitle1", ""));

            // 跳转的地址
            card.setLink(message.getStringAttribute("gslink", ""));

            rl_title_brand.setVisibility(View.VISIBLE);
            iv_atype.setImageResource(R.drawable.ic_atype_gstore);
            tv_atype.setText("G店");
            if (TextUtils.isEmpty(card.getTitle()) && TextUtils.isEmpty(card.getTitle1())) {
                rl_title_brand.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(card.getTitle())) {
                tv_title_brand.setText(card.getTitle());
            } else {
                tv_title_brand.setText("");
            }
            if (!TextUtils.isEmpty(card.getTitle1())) {
                tv_title_brand1.setText(card.getTitle1());
            }
            // In this subtype the second title line is hidden every time, after its text has been
            // set, so only the first title shows in the block.
            tv_title_brand1.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            tv_content.setVisibility(View.GONE);
        }


        // An empty avatar or cover string, such as when no subtype branch ran and the card had no
        // image, is passed to displayImageHttpOrFile as is.
        AppConfig.displayImageHttpOrFile(headUrl, iv_left_head);

        AppConfig.displayImageHttpOrFile(card.getPimg(), iv_image);


        // 设置显示的信息
        if (!TextUtils.isEmpty(card.getTiemDesc())) {
            this.tv_time_left.setText(card.getTiemDesc());
        } else {
            // An empty time description clears the text but leaves the view visible, unlike the
            // emotion and image cards in this package, which hide it.
            this.tv_time_left.setText("");
        }

        this.tv_name_left.setText(nick);

        // Listeners are set again on each build, so a reused view always acts on the card bound
        // last.
        iv_left_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A user with no counselor record gets no response to the tap. The profile opened
                // is filled from that counselor record, not from the message's head and nick
                // attributes.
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

        // The listener captures the final card, so it reads the link, pattern and id that the
        // subtype branch stored above.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到Html5界面显示具体的类容
                String html ;
                // An empty link sends the pattern through CommunityListFragment.goToHtml5Type to
                // pick a page and passes the id as its parameter. For example, pattern 3 with id
                // 42 builds the address from goToHtml5Type("3") and "42".
                if (!TextUtils.isEmpty(card.getLink())){
                    html = card.getLink() ;
                }else{
                    //按活动类型拼接地址
                    html = Constant.HTML5.getHtml5UrlFotParameter(CommunityListFragment.goToHtml5Type(String.valueOf(card.getPattern())) , String.valueOf(card.getAid()));
                }
                //开始进入
                Intent intent=new Intent(mContext, WebActivity.class);
                intent.putExtra("WebUrl",html);
                mContext.startActivity(intent);
            }
        });


    }


}
