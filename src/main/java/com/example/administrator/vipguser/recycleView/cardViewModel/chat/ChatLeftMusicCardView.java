/*
 * Shows an incoming chat message that shares a song. The avatar, nickname, time, title and cover
 * come from attributes of the card's EMMessage. A play button toggles online playback through the
 * static MediaPlayUtil. On each click, the button compares MediaPlayUtil's playing state and its
 * lastUrl with this message's music URL. Tapping the song that is already playing stops it; any
 * other tap starts this song on a thread from AbThreadFactory's executor. The icon is switched on
 * the click thread before playback begins, so it shows the requested state rather than one
 * reported by the player.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.task.AbThreadFactory;
import com.easemob.chat.EMMessage;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftMusicCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.MediaPlayUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class ChatLeftMusicCardView extends CardItemView<ChatLeftMusicCard> {

    /**
     * Context kept from construction; the listeners use it for playback calls and for starting
     * activities.
     */
    private Context mContext;
    private SimpleDraweeView iv_left_head;
    private TextView tv_name_left;
    private TextView tv_time_left;
    private ImageView iv_music_play;
    private TextView tv_music_name;
    private SimpleDraweeView imageview_cover;
    public ChatLeftMusicCardView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ChatLeftMusicCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ChatLeftMusicCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(ChatLeftMusicCard card) {
        super.build(card);
        EMMessage message = card.getMessage();
        iv_left_head = (SimpleDraweeView) findViewById(R.id.iv_left_head);
        tv_name_left = (TextView) findViewById(R.id.tv_name_left);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        iv_music_play = (ImageView) findViewById(R.id.imageview_music_controller);
        tv_music_name = (TextView) findViewById(R.id.textview_music_name);
        imageview_cover = (SimpleDraweeView) findViewById(R.id.imageview_cover);
        //属性解析
        String headUrl=message.getStringAttribute("head","");
        // Declared final because the play listener captures it, both to compare with
        // MediaPlayUtil.lastUrl and to start playback.
        final String musicUrl=message.getStringAttribute("murl","");
        final String musicTilte=message.getStringAttribute("mtitle","");
        message.getStringAttribute("mid","");
        // The cover URL is only loaded into imageview_cover; it is not passed on to the player.
        final String musicCoverUrl=message.getStringAttribute("mimg","");
        String nick=message.getStringAttribute("nick","");
        //加载图片
        AppConfig.displayImageHttpOrFile(headUrl,iv_left_head);
        AppConfig.displayImageHttpOrFile(musicCoverUrl,imageview_cover);
        //基本数据
        tv_music_name.setText(musicTilte);
        tv_name_left.setText(nick);
        // An empty time description clears the text the view showed for an earlier message.
        if (!TextUtils.isEmpty(card.getTiemDesc()))
            tv_time_left.setText(card.getTiemDesc());
        else
            tv_time_left.setText("");
        //设置监听
        iv_music_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否正在播放以及当前播放的音乐是不是点击的
                if (MediaPlayUtil.isPlaying(mContext)&&MediaPlayUtil.lastUrl.equals(musicUrl))
                {//正在播放,点击同一首,停止
                    // Stopping resets the icon to the play image and releases the shared player.
                    iv_music_play.setImageResource(R.drawable.ic_music_play);
                    MediaPlayUtil.releaseMusic();
                }else if (MediaPlayUtil.isPlaying(mContext)&&!MediaPlayUtil.lastUrl.equals(musicUrl))
                {
                    //正在播放,不是同一首
                    iv_music_play.setImageResource(R.drawable.ic_music_stop);
                    // A different song is requested while one plays; playOnlineMusic runs on an
                    // executor thread, not on the click thread.
                    AbThreadFactory.getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            MediaPlayUtil.playOnlineMusic(mContext, musicUrl);
                        }
                    });
                }else{
                    //没有播放,直接播放
                    iv_music_play.setImageResource(R.drawable.ic_music_stop);
                    AbThreadFactory.getExecutorService().execute(new Runnable() {
                        @Override
                        public void run() {
                            MediaPlayUtil.playOnlineMusic(mContext,musicUrl);
                        }
                    });
                }
            }
        });
        iv_left_head.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the other left-side cards, the avatar opens the current user's counselor
                // profile and does nothing when there is no counselor.
                if (AppConfig.getUser_2().getCounselor() == null) return;
                Intent intent=new Intent(mContext, OtherPersonDataActivity.class);
                OtherPersonDate personDate=new OtherPersonDate();
                personDate.setUserId(AppConfig.getUser_2().getCounselor().getUserId());
                personDate.setHeadImg(AppConfig.getUser_2().getCounselor().getHeadImg());
                personDate.setName(AppConfig.getUser_2().getCounselor().getName());
                intent.putExtra(OtherPersonDataActivity.OTHERPERSON, personDate);
                mContext.startActivity(intent);
            }
        });
    }

}
