/*
 * Runs the group chat screen. It logs in to the chat SDK, loads the group conversation named by
 * the launch extra, shows its messages as cards in a MaterialListView, and sends text, emoji,
 * voice, picture and video messages to that group. onCreate starts the login, and its success
 * callback starts a background load that posts handler message 0. Only then are conversation and
 * messagesArray set. After that, every send, incoming message and pull-to-refresh calls
 * updateMessage and then fillArrayInList, which skips messages whose time already appears as a
 * card id. Command messages and EventBus events update badges kept in shared preferences, and
 * offline messages from three fixed sender ids are stored there as JSON lists.
 */
package com.example.administrator.vipguser.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbFileUtil;
import com.ab.util.AbImageUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbMd5;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbViewUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.app.AppManager;
import com.example.administrator.vipguser.app.HXcontroller.DemoHXSDKHelper;
import com.example.administrator.vipguser.app.HXcontroller.HXSDKHelper;
import com.example.administrator.vipguser.beans.chat.ChooseVideoCallBack;
import com.example.administrator.vipguser.beans.chat.ConversationUserInfo;
import com.example.administrator.vipguser.beans.chat.RefreshChat;
import com.example.administrator.vipguser.beans.chat.SetTouchForChatGroupNotice;
import com.example.administrator.vipguser.beans.chat.UpdateNotifyMessage;
import com.example.administrator.vipguser.beans.register.RegisterCounselor;
import com.example.administrator.vipguser.effect.ImageUtils;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.global.GBaseToastUtil;
import com.example.administrator.vipguser.listener.VoicePlayClickListener;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftActCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftEmotionCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftImageCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftLinkCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftMusicCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftOrderCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftProductCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftRegisterCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftTextCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftVideoCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftVoiceCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightEmotionCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightImageCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightTextCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightVideoCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightVoiceCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatSystemMessageCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.template.TempChoiceMoreImageItemView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.recycleView.events.UpdateChatNewCount;
import com.example.administrator.vipguser.recycleView.events.UpdateComNewCount;
import com.example.administrator.vipguser.util.CameraUtil;
import com.example.administrator.vipguser.util.CommonUtils;
import com.example.administrator.vipguser.util.DateUtil;
import com.example.administrator.vipguser.util.ImageDealTheard;
import com.example.administrator.vipguser.util.faceutil.CommonFaceBean;
import com.example.administrator.vipguser.util.faceutil.ParseEmojiMsgUtil;
import com.example.administrator.vipguser.util.faceutil.SelectFaceHelper;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;
import com.example.administrator.vipguser.widget.share.LogUtil;
import com.example.administrator.vipguser.widget.view.PasteEditText;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the chat SDK event listener, so onEvent receives the four events registered in
 * onCreate. It also implements the swipe-refresh callbacks, where Refresh loads older pages, and
 * is the click listener for the title texts, mode buttons and send button wired in initView.
 */
public class ChatActivity extends GBaseActivity
        implements EMEventListener,
        SuperSwipeRefresh.OnLoadMoreListener,
        SuperSwipeRefresh.OnRefreshReceyerListener,
        View.OnClickListener {
    /**
     * Intent extra key holding the group id. getIntentData copies it into the static
     * toChatUsername, which the conversation lookup, every send and the incoming-message filter
     * use.
     */
    public static final String TagtoChatUsername = "TagtoChatUsername";
    private static final long BACK_PRESS_INTERVAL = 2000;

    /**
     * Set true by the loading thread in taskLoadHuangXinConversations after the group fetch,
     * whether or not that fetch threw. Because it is static, it keeps that value after this screen
     * is gone.
     */
    public static boolean isLoadFinishHuangXingInit = false;

    /**
     * Set true only when fetching the group from the server throws. Nothing shown here sets it
     * back to false.
     */
    public static boolean isLoadGroupServerFail = false;

    /**
     * Wraps the message list; pulling down on it calls Refresh, which inserts older messages at
     * the top.
     */
    private SuperSwipeRefresh superSwipeRefresh;
    private MaterialListView material_listview;
    private TextView tv_right_text;
    private TextView tv_lefttext;
    private TextView tv_center;
    private TextView tv_product_noity;

    private LinearLayout rl_bottom;
    private Button btn_set_mode_voice;
    private Button btn_set_mode_keyboard;
    private LinearLayout btn_press_to_speak;
    private Button btn_send;
    private View emotion_totallayout;
    private RelativeLayout relativeLayout_edittext_layout;
    /**
     * Message input box. Its text watcher chooses between the send and more buttons, and the emoji
     * helper appends spans to it.
     */
    private PasteEditText PasteEditTextt_sendmessage;
    private Button btn_more;
    private InputMethodManager manager;

    public String playMsgId;
    private RelativeLayout recording_container;
    private ImageView iv_emoticons;
    private ImageView iv_del;
    private TextView recording_hint;
    private TextView tv_new_noity;

    /**
     * Shared recorder that PressToSpeakListen always reads through this field. It is replaced in
     * onResume, on each press of the main talk button and by the SetTouchForChatGroupNotice event.
     */
    private VoiceRecorder voiceRecorder;
    private PowerManager.WakeLock wakeLock;
    private ImageView micImage;
    private Drawable[] micImages;

    /**
     * Group conversation. It is null until updateMessage first runs from handler message 0, and
     * every send method adds its message to it.
     */
    private EMConversation conversation;

    /**
     * Static, so every instance of this screen shares it; the one created last overwrites it in
     * getIntentData.
     */
    public static String toChatUsername;

    /**
     * Set in the login success callback. onBackPressed ignores back presses until it is true, so a
     * failed login leaves back with no effect.
     */
    private boolean isLoginHuanXin;

    private MyConnectionListener connectionListener = null;
    private boolean isChatValuable = false;

    private ConversationUserInfo groupInfo;
    /**
     * Snapshot of every message in the conversation, rebuilt by updateMessage. Refresh uses its
     * first element as the anchor for loading older messages, and handler message 0 shows the
     * welcome card when it is empty.
     */
    private EMMessage[] messagesArray = null;

    /**
     * Main-looper handler that receives message 0 from the loading thread, so the first list fill
     * runs on the UI thread.
     */
    private Handler loadListViewHandler;
    private CameraUtil cameraUtil;

    private EditDialog editDialog;
    private SelectFaceHelper mFaceHelper;

    /**
     * Maximum number of older messages asked for by each pull-to-refresh.
     */
    private final int pagesize = 20;

    private int chatType;

    private boolean isSendChatForUpdate;

    /**
     * Time of the last back press that showed the exit hint. Its start value of 0 makes the first
     * press always show the hint.
     */
    private long lastClickBackTime = 0;

    /**
     * The order of steps matters. initHandler must run before the login, because the login
     * callback starts the thread that posts to loadListViewHandler. initView must run before any
     * card is added. The SDK event listener is registered before login, so messages that arrive
     * right after login reach onEvent. The loading dialog shown here is dismissed by the login
     * callbacks. The profile request runs alongside the login, so groupInfo may still be null when
     * the list is first built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_chat);
        showLoadingDialog();
        setCenterImg(0, R.drawable.ic_g_black_all_new);
        EventBus.getDefault().register(this);
        setleftText(0, "逛");
        setRightText(0, "玩");
        initHandler();
        getIntentData();
        initView();


        EMChatManager.getInstance().registerEventListener(ChatActivity.this, new EMNotifierEvent.Event[]{
                EMNotifierEvent.Event.EventNewMessage,
                EMNotifierEvent.Event.EventOfflineMessage,
                EMNotifierEvent.Event.EventConversationListChanged,
                EMNotifierEvent.Event.EventNewCMDMessage
        });

        // Logs in with the chat id and password stored on the current user; all conversation
        // loading waits for the callback of this call.
        taskLoginHuanXin(AppConfig.getUser_2().getUserInfo().getHuangXinId(),
                AppConfig.getUser_2().getUserInfo().getHuangXinPassword());

        taskGetUserInfo(AppConfig.getUser_2().getUserInfo().getId());
        // Lets the update agent check for a new app version on any network type, not only Wi-Fi,
        // then starts the check.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
    }

    /**
     * Opens the product store after the base title handling. onClick handles tv_center separately
     * and opens a different screen.
     */
    @Override
    public void doClickTitle() {
        super.doClickTitle();
        Intent intent = new Intent(getActivity(), ProductStoreActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the community screen. Clicks on tv_right_text in onClick are routed here too.
     */
    @Override
    public void doClickRightText() {
        super.doClickRightText();
        Intent intent = new Intent(getActivity(), CommunityActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the unread-comment badge with the given text, or hides it when the text is null or
     * empty. The text is set in both cases, so an empty value also clears it. It is called from
     * initView with the stored count, from the UpdateChatNewCount event and from the
     * activity_comment_created command.
     */
    private void setNoReadComment(String noReadComment) {
        if (!TextUtils.isEmpty(noReadComment)) {
            if (tv_new_noity.getVisibility() == View.GONE) {
                tv_new_noity.setVisibility(View.VISIBLE);
            }
            LogUtil.e("noReadComment_chat", noReadComment);
        } else {
            tv_new_noity.setVisibility(View.GONE);
        }
        tv_new_noity.setText(noReadComment);
    }

    /**
     * Builds the handler on the main looper. Message 0 is the first list fill after login: it
     * refreshes the snapshot, then adds one card per message. When the conversation has no
     * messages, it adds the welcome card and sends the greeting instead. It then scrolls to the
     * last item. Other what values are ignored.
     */
    private void initHandler() {
        this.loadListViewHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        updateMessage();
                        if (messagesArray != null && messagesArray.length != 0) {
                            fillArrayInList(messagesArray, false);
                        } else {
                            initFirstCard(groupInfo);
                        }
                        material_listview.scrollToPosition(material_listview.getAdapter().getItemCount() - 1);
                        break;
                }
            }
        };
    }

    private void getIntentData() {
        toChatUsername = getIntent().getStringExtra(TagtoChatUsername);
    }

    /**
     * Unregisters from EventBus and the chat SDK events, removes the connection listener and logs
     * out of the chat server. Leaving this screen therefore ends the chat session, and a new
     * instance logs in again in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EMChatManager.getInstance().unregisterEventListener(this);
        EMChatManager.getInstance().removeConnectionListener(connectionListener);
        //退出环信登陆
        EMChatManager.getInstance().logout();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finds every view and wires its listeners. It also reads two badge values from shared
     * preferences keyed by the user id, builds the wake lock and the 14 microphone frames used
     * while recording, and creates the attachment dialog and the emoji panel helper.
     */
    private void initView() {
        // emotion_totallayout
        iv_emoticons = (ImageView) findViewById(R.id.iv_emoticons);
        emotion_totallayout = findViewById(R.id.emotion_totallayout);


        getTopBar().setVisibility(View.GONE);
        chatType = 2;
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        material_listview.setBackgroundColor(getResources().getColor(R.color.white_50));
        superSwipeRefresh = (SuperSwipeRefresh) findViewById(R.id.superSwipeRefresh);
        superSwipeRefresh.setLoading(false);
        superSwipeRefresh.setView(getActivity(), material_listview);
        superSwipeRefresh.setOnRefreshReceyerListener(this);
        superSwipeRefresh.setOnLoadMoreListener(this);


        tv_right_text = (TextView) findViewById(R.id.tv_right_text);
        tv_center = (TextView) findViewById(R.id.tv_center);
        tv_new_noity = (TextView) findViewById(R.id.tv_new_noity);
        tv_product_noity = (TextView) findViewById(R.id.tv_product_noity);
        tv_lefttext = (TextView) findViewById(R.id.tv_left);

        rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
        btn_set_mode_voice = (Button) findViewById(R.id.btn_set_mode_voice);
        btn_set_mode_keyboard = (Button) findViewById(R.id.btn_set_mode_keyboard);
        btn_press_to_speak = (LinearLayout) findViewById(R.id.btn_press_to_speak);
        relativeLayout_edittext_layout = (RelativeLayout) findViewById(R.id.relativeLayout_edittext_layout);
        PasteEditTextt_sendmessage = (PasteEditText) findViewById(R.id.PasteEditTextt_sendmessage);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        micImage = (ImageView) findViewById(R.id.mic_image);
        btn_more = (Button) findViewById(R.id.btn_more);
        btn_send = (Button) findViewById(R.id.btn_send);

        tv_center.setOnClickListener(this);
        tv_lefttext.setOnClickListener(this);
        tv_right_text.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        btn_set_mode_keyboard.setOnClickListener(this);
        btn_set_mode_voice.setOnClickListener(this);


        material_listview.setItemAnimator(null);
        material_listview.setIsNeedAdapterAnim(false);

        manager = ((InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        recording_container = (RelativeLayout) findViewById(R.id.recording_container);
        recording_hint = (TextView) findViewById(R.id.recording_hint);
        // The press-to-speak listener is attached here, and a new one is attached each time voice
        // mode is chosen in onClick.
        btn_press_to_speak.setOnTouchListener(new PressToSpeakListen(recording_container, recording_hint));
        PasteEditTextt_sendmessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emotion_totallayout.setVisibility(View.GONE);
                // Hides the emoji panel at once, then scrolls to the last card 200 ms after the
                // tap rather than immediately.
                material_listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        material_listview.scrollToPosition(material_listview.getAdapter().getItemCount() - 1);
                    }
                }, 200);
            }
        });
        // Any text in the box shows the send button; empty text shows the more button.
        // setModeKeyboard repeats the same check when the box comes back into view.
        PasteEditTextt_sendmessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    btn_more.setVisibility(View.GONE);
                    btn_send.setVisibility(View.VISIBLE);
                } else {
                    btn_more.setVisibility(View.VISIBLE);
                    btn_send.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Keeps the soft keyboard hidden when the screen opens; it appears only after the user
        // focuses the edit box.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        PowerManager pm = (PowerManager) this.getActivity().getSystemService(Context.POWER_SERVICE);
        // Screen-dim wake lock used only by PressToSpeakListen during recording.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");

        // Frames for the microphone level animation. MicImageHandler uses msg.what as the index,
        // so it must be between 0 and 13.
        micImages = new Drawable[]{
                getResources().getDrawable(R.drawable.record_animate_01),
                getResources().getDrawable(R.drawable.record_animate_02),
                getResources().getDrawable(R.drawable.record_animate_03),
                getResources().getDrawable(R.drawable.record_animate_04),
                getResources().getDrawable(R.drawable.record_animate_05),
                getResources().getDrawable(R.drawable.record_animate_06),
                getResources().getDrawable(R.drawable.record_animate_07),
                getResources().getDrawable(R.drawable.record_animate_08),
                getResources().getDrawable(R.drawable.record_animate_09),
                getResources().getDrawable(R.drawable.record_animate_10),
                getResources().getDrawable(R.drawable.record_animate_11),
                getResources().getDrawable(R.drawable.record_animate_12),
                getResources().getDrawable(R.drawable.record_animate_13),
                getResources().getDrawable(R.drawable.record_animate_14)
        };

        cameraUtil = new CameraUtil(this.getActivity());
        // Attachment dialog. Item 1 opens the album and item 2 the camera; both results come back
        // through onActivityResult. Item 3 opens the video list, and its choice comes back as a
        // ChooseVideoCallBack event. Item 4 does nothing.
        editDialog = EditDialog.create(this.getActivity(), new String[]{"相册图片", "拍照", "视频"}, new EditDialogAction() {

            @Override
            public void clickItem4() {
            }

            @Override
            public void clickItem3() {
                Intent intent = new Intent(ChatActivity.this, VideoListActivity.class);
                startActivity(intent);
            }

            @Override
            public void clickItem2() {
                cameraUtil.openCamera();
            }

            @Override
            public void clickItem1() {
                cameraUtil.openAlbum();
            }
        });

        // The unread count is stored as a string under the user id followed by
        // nonReadCommentCount. For example, user 57 gives the key 57nonReadCommentCount. The
        // activity_comment_created command writes this value.
        String noReadComment = AbSharedUtil.getString(getActivity(), AppConfig.getUser_2().getUserInfo().getId() + "nonReadCommentCount");
        setNoReadComment(noReadComment);

        // The product_recommend_created command sets this flag true, and tapping the left title
        // text clears it. The badge therefore stays until the user opens the recommendations.
        boolean isHaveRecommend = AbSharedUtil.getBoolean(getActivity(), AppConfig.getUser_2().getUserInfo().getId() + "product_recommend_created", false);
        if (isHaveRecommend) {   //区分当前用户只显示一次
            tv_product_noity.setVisibility(View.VISIBLE);
        } else {
            tv_product_noity.setVisibility(View.GONE);
        }

        iv_emoticons.setImageResource(R.drawable.chatting_biaoqing_btn_normal);
        iv_emoticons.setOnClickListener(this);
        mFaceHelper = new SelectFaceHelper(this, emotion_totallayout);
        // Emoji panel callbacks. An inline emoji is appended to the edit box as a span. A common
        // emoji is sent at once as its own message. Delete removes text before the cursor.
        mFaceHelper.setFaceOpreateListener(new SelectFaceHelper.OnFaceOprateListener() {

            @Override
            public void onFaceSelected(SpannableString spanEmojiStr) {
                if (spanEmojiStr != null) {
                    PasteEditTextt_sendmessage.append(spanEmojiStr);
                }
            }

            @Override
            public void onCommonFaceSelected(CommonFaceBean faceBean) {
                sendCommonEmotion(faceBean, toChatUsername, conversation);
            }

            @Override
            public void onFaceDeleted() {
                // text2 is everything from one character before the cursor to the end. It equals
                // "]" only when the cursor sits at the end, right after a ']'. In that case the
                // code deletes from the last '[' in the text up to the cursor, so a bracketed
                // emoji code goes in one step. Otherwise a single character before the cursor is
                // deleted. Nothing happens at position 0.
                int selection = PasteEditTextt_sendmessage.getSelectionStart();
                if (selection > 0) {
                    String text = PasteEditTextt_sendmessage.getText().toString();
                    String text2 = text.substring(selection - 1);
                    if ("]".equals(text2)) {
                        int start = text.lastIndexOf("[");
                        int end = selection;
                        PasteEditTextt_sendmessage.getText().delete(start, end);
                    } else {
                        PasteEditTextt_sendmessage.getText().delete(selection - 1, selection);
                    }
                }
            }
        });


    }

    /**
     * @param messagesArrayTemp
     * @param isLoadMore        为true时按下标插入到列表中，否则追加到列表末尾
     */
    private void fillArrayInList(EMMessage[] messagesArrayTemp, boolean isLoadMore) {
        // Turns a message snapshot into cards. Card ids are message times as strings, and the id
        // list built here is used up by the matching loop below, so messages that already have
        // cards are skipped and only new ones are added. Group notice messages never get a card.
        // With isLoadMore, each card is inserted at i, the message's index in the batch including
        // skipped ones, so older messages keep their order at the top. Otherwise cards are
        // appended at the end.
        MaterialListAdapter materialListAdapter = (MaterialListAdapter) material_listview.getAdapter();
        List<Card> cardList = materialListAdapter.getAllList();

        List<String> cardIdList = new ArrayList<>();
        for (int i = 0; i < cardList.size(); i++) {
            Card cardTemp = cardList.get(i);
            cardIdList.add(cardTemp.getId());
        }

        for (int i = 0; i < messagesArrayTemp.length; i++) {
            EMMessage message = messagesArrayTemp[i];
            String groupNotice = message.getStringAttribute("groupNotice", "");
            if (!TextUtils.isEmpty(groupNotice)) {
                continue;
            }
            boolean isNeedAdd = true;
            // The label is the message time formatted as year to seconds, then turned into a
            // descriptive form by DateUtil.formatDateStr2Desc.
            String timeDesc = DateUtil.getStringByFormat(message.getMsgTime(), DateUtil.dateFormatYMDHMS);
            timeDesc = DateUtil.formatDateStr2Desc(timeDesc, DateUtil.dateFormatYMDHMS);
            // A message whose time is not among the remaining card ids has no card yet, and the
            // list is left as it is, so a message that never gets a card (file, location, an
            // unknown subtype, a system message not in the middle) does not use up the ids of
            // later messages. Otherwise heads that do not match are removed until its id is the
            // head (j goes back to 0 after remove and j--). That works when cards and messages
            // are both in ascending time order.
            for (int j = 0; cardIdList.contains(message.getMsgTime() + ""); j++) {
                if ((message.getMsgTime() + "").equals(cardIdList.get(j))) {
                    isNeedAdd = false;
                    break;
                }
                cardIdList.remove(j);
                j--;
            }
            if (!isNeedAdd) {
                continue;
            }

            // Location and file messages get no card. Image and video cards are built by the
            // helper methods below. Received messages become left cards and sent ones become right
            // cards.
            switch (message.getType()) {
                case LOCATION:
                    break;
                case FILE:
                    break;
                case IMAGE:
                    int desiredWidth = AbViewUtil.scaleValue(this, 250);
                    if (message.direct == EMMessage.Direct.RECEIVE) {
                        if (isLoadMore) {
                            material_listview.add(i, addChatLeftImageCard(timeDesc, message, desiredWidth));
                        } else {
                            material_listview.add(addChatLeftImageCard(timeDesc, message, desiredWidth));
                        }
                    } else {
                        if (isLoadMore) {
                            material_listview.add(i, addChatRightImageCard(timeDesc, message, desiredWidth));
                        } else {
                            material_listview.add(addChatRightImageCard(timeDesc, message, desiredWidth));
                        }
                    }
                    break;
                case VOICE:
                    if (message.direct == EMMessage.Direct.RECEIVE) {
                        ChatLeftVoiceCard chatLeftVoiceCard = new ChatLeftVoiceCard(this, material_listview);
                        chatLeftVoiceCard.setId(message.getMsgTime() + "");
                        chatLeftVoiceCard.setMessage(message);
                        chatLeftVoiceCard.setTiemDesc(timeDesc);
                        if (isLoadMore) {
                            material_listview.add(i, chatLeftVoiceCard);
                        } else {
                            material_listview.add(chatLeftVoiceCard);
                        }
                    } else {
                        ChatRightVoiceCard chatRightVoiceCard = new ChatRightVoiceCard(this, material_listview);
                        chatRightVoiceCard.setId(message.getMsgTime() + "");
                        chatRightVoiceCard.setMessage(message);
                        chatRightVoiceCard.setTiemDesc(timeDesc);
                        if (isLoadMore) {
                            material_listview.add(i, chatRightVoiceCard);
                        } else {
                            material_listview.add(chatRightVoiceCard);
                        }
                    }
                    break;
                case VIDEO:
                    // Target size for the longer side of a video thumbnail, passed through
                    // AbViewUtil.scaleValue.
                    int desiredWidth2 = AbViewUtil.scaleValue(this, 250);
                    if (message.direct == EMMessage.Direct.RECEIVE) {
                        if (isLoadMore) {
                            material_listview.add(i, addChatLeftVideoCard(timeDesc, message, desiredWidth2));
                        } else {
                            material_listview.add(addChatLeftVideoCard(timeDesc, message, desiredWidth2));
                        }
                    } else {
                        if (isLoadMore) {
                            material_listview.add(i, addChatVideoRightCard(timeDesc, message, desiredWidth2));
                        } else {
                            material_listview.add(addChatVideoRightCard(timeDesc, message, desiredWidth2));
                        }
                    }
                    break;
                default:
                    // Any type not handled above reaches this branch. Messages whose action
                    // attribute is refreshGroupSettings become system cards; all others are sorted
                    // by the subtype attribute, which reads as 0 when missing.
                    if (!"refreshGroupSettings".equals(message.getStringAttribute("action", ""))) {
                        //substr为from标识字段(判断文字还是表情)
                        int subtype = message.getIntAttribute("subtype", 0);
                        if (message.direct == EMMessage.Direct.RECEIVE) {
                            // Received subtypes map as follows: 0 text, 11 emoji, 1 product, 2, 7,
                            // 8 and 9 activity, 5 register, 3 music, 4 link, 6 order. Any other
                            // value gets no card. Because no card id is recorded for it, the
                            // message is handled again on every later fill, and the update-the-app
                            // toast shows each time.
                            if (subtype == 0) {
                                //left
                                ChatLeftTextCard chatLeftTextCard = new ChatLeftTextCard(this);
                                chatLeftTextCard.setId(message.getMsgTime() + "");
                                chatLeftTextCard.setMessage(message);
                                chatLeftTextCard.setTiemDesc(timeDesc);
                                if (isLoadMore) {
                                    material_listview.add(i, chatLeftTextCard);
                                } else {
                                    material_listview.add(chatLeftTextCard);
                                }
                            } else if (subtype == 11) {
                                ChatLeftEmotionCard chatLeftEmotionCard = new ChatLeftEmotionCard(this);
                                chatLeftEmotionCard.setId(message.getMsgTime() + "");
                                chatLeftEmotionCard.setMessage(message);
                                chatLeftEmotionCard.setTiemDesc(timeDesc);
                                if (isLoadMore) {
                                    material_listview.add(i, chatLeftEmotionCard);
                                } else {
                                    material_listview.add(chatLeftEmotionCard);
                                }
                            } else if (subtype == 1) {
                                ChatLeftProductCard chatLeftProductCard = new ChatLeftProductCard(this);
                                chatLeftProductCard.setMessage(message);
                                chatLeftProductCard.setId(message.getMsgTime() + "");
                                chatLeftProductCard.setTiemDesc(timeDesc);
                                if (isLoadMore) {
                                    material_listview.add(i, chatLeftProductCard);
                                } else {
                                    material_listview.add(chatLeftProductCard);
                                }
                            } else if (subtype == 2 || subtype == 7 || subtype == 8 || subtype == 9) {
                                ChatLeftActCard chatLeftActCard = new ChatLeftActCard(this);
                                chatLeftActCard.setMessage(message);
                                chatLeftActCard.setId(message.getMsgTime() + "");
                                chatLeftActCard.setTiemDesc(timeDesc);
                                if (isLoadMore) {
                                    material_listview.add(i, chatLeftActCard);
                                } else {
                                    material_listview.add(chatLeftActCard);
                                }
                            } else if (subtype == 5) {
                                ChatLeftRegisterCard chatLeftRegisterCard = new ChatLeftRegisterCard(this);
                                chatLeftRegisterCard.setMessage(message);
                                chatLeftRegisterCard.setTiemDesc(timeDesc);
                                chatLeftRegisterCard.setId(message.getMsgTime() + "");
                                if (isLoadMore) {
                                    material_listview.add(i, chatLeftRegisterCard);
                                } else {
                                    material_listview.add(chatLeftRegisterCard);
                                }
                            } else if (subtype == 3) { //歌曲
                                ChatLeftMusicCard chatLeftMusicCard = new ChatLeftMusicCard(this);
                                chatLeftMusicCard.setMessage(message);
                                chatLeftMusicCard.setTiemDesc(timeDesc);
                                chatLeftMusicCard.setId(message.getMsgTime() + "");
                                if (isLoadMore) {
                                    material_listview.add(i, chatLeftMusicCard);
                                } else {
                                    material_listview.add(chatLeftMusicCard);
                                }
                            } else if ((subtype == 4)) {
                                ChatLeftLinkCard chatLeftLinkCard = new ChatLeftLinkCard(this);
                                chatLeftLinkCard.setMessage(message);
                                chatLeftLinkCard.setId(message.getMsgTime() + "");
                                chatLeftLinkCard.setTiemDesc(timeDesc);
                                if (isLoadMore) {
                                    material_listview.add(i, chatLeftLinkCard);
                                } else {
                                    material_listview.add(chatLeftLinkCard);
                                }
                            } else if ((subtype == 6)) {
                                ChatLeftOrderCard chatLeftOrderCard = new ChatLeftOrderCard(this);
                                chatLeftOrderCard.setMessage(message);
                                chatLeftOrderCard.setId(message.getMsgTime() + "");
                                chatLeftOrderCard.setTiemDesc(timeDesc);
                                if (isLoadMore) {
                                    material_listview.add(i, chatLeftOrderCard);
                                } else {
                                    material_listview.add(chatLeftOrderCard);
                                }
                            } else {
                                AppConfig.showToast(ChatActivity.this, "当前版本暂不支持查看此消息，请更新应用");
                            }
                        } else {
                            //right
                            if (subtype == 11) {
                                ChatRightEmotionCard emotionCard = new ChatRightEmotionCard(this);
                                emotionCard.setMessage(message);
                                emotionCard.setId(message.getMsgTime() + "");
                                emotionCard.setTiemDesc(timeDesc);
                                if (isLoadMore) {
                                    material_listview.add(i, emotionCard);
                                } else {
                                    material_listview.add(emotionCard);
                                }
                            } else {
                                // Any sent message in this branch other than subtype 11 is shown
                                // as a right text card, whatever its subtype.
                                ChatRightTextCard chatRightTextCard = new ChatRightTextCard(this);
                                chatRightTextCard.setId(message.getMsgTime() + "");
                                chatRightTextCard.setMessage(message);
                                chatRightTextCard.setTiemDesc(timeDesc);
                                if (isLoadMore) {
                                    material_listview.add(i, chatRightTextCard);
                                } else {
                                    material_listview.add(chatRightTextCard);
                                }
                            }
                        }
                    } else {
                        ChatSystemMessageCard chatSystemMessageCard = new ChatSystemMessageCard(this);
                        chatSystemMessageCard.setEmMessage(message);
                        chatSystemMessageCard.setTiemDesc(timeDesc);
                        chatSystemMessageCard.setId(message.getMsgTime() + "");
                        // A system card is added only when its position attribute is middle.
                        // Otherwise the card is built and dropped, and the message keeps no card.
                        String position = chatSystemMessageCard.getEmMessage().getStringAttribute("position", "");
                        if (position.equals("middle")) {
                            if (isLoadMore) {
                                material_listview.add(i, chatSystemMessageCard);
                            } else {
                                material_listview.add(chatSystemMessageCard);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds a received video card. With no local thumbnail, it shows the remote thumbnail URL at
     * a square size, then downloads the image on a new thread. Back on the UI thread, it swaps the
     * mask for a crop cached on disk and redraws the list. With a local thumbnail, the shown size
     * keeps the aspect ratio with the longer side equal to desiredWidth, and the mask is read from
     * disk or cut from that file.
     */
    private ChatLeftVideoCard addChatLeftVideoCard(String timeDesc, EMMessage message, int desiredWidth) {
        final ChatLeftVideoCard chatLeftVideoCard = new ChatLeftVideoCard(this);
        chatLeftVideoCard.setId(message.getMsgTime() + "");
        chatLeftVideoCard.setMessage(message);
        chatLeftVideoCard.setTiemDesc(timeDesc);

        final VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
        String localUrl = videoBody.getLocalThumb();
        File cacheFile = new File(localUrl);
        if (!cacheFile.exists()) {
            chatLeftVideoCard.setMaskImageUrl(videoBody.getThumbnailUrl());
            chatLeftVideoCard.setThumbImagUrl(videoBody.getThumbnailUrl());
            int srcWidth;
            int srcHeight;
            // Both source sides equal desiredWidth, so the else branch below gives a square of
            // desiredWidth by desiredWidth.
            srcHeight = srcWidth = desiredWidth;
            int desiredWidth_temp;
            int desiredHeight_temp;
            if (srcWidth > srcHeight) {
                desiredWidth_temp = desiredWidth;
                desiredHeight_temp = desiredWidth * srcHeight / srcWidth;
            } else {
                desiredHeight_temp = desiredWidth;
                desiredWidth_temp = desiredWidth * srcWidth / srcHeight;
            }
            chatLeftVideoCard.setShowWidth(desiredWidth_temp);
            chatLeftVideoCard.setShowHeight(desiredHeight_temp);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // loadImageSync blocks until the image is loaded, so it runs on this separate
                    // thread, not on the UI thread.
                    final Bitmap bitmap_temp = AppConfig.getImageLoader(ChatActivity.this.getActivity()).loadImageSync(videoBody.getThumbnailUrl());
                    ChatActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // From the UI thread, the mask update is queued on the list view, so
                            // it runs on a later pass of the main loop.
                            ChatActivity.this.material_listview.post(new Runnable() {
                                @Override
                                public void run() {
                                    int y = AbViewUtil.scaleValue(ChatActivity.this.getActivity(), 15);
                                    // The mask is cut at x 0 and y 15 (scaled). It is cached under
                                    // a name derived from the local thumbnail path, which is the
                                    // same name the else branch checks on later builds.
                                    chatLeftVideoCard.setMaskImageUrl(getMaskFileUrl(videoBody.getLocalThumb(), bitmap_temp, null, 0, y));
                                    ChatActivity.this.material_listview.getAdapter().notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }
            }).start();
        } else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(cacheFile.getPath(), opts);
            int srcWidth = opts.outWidth;
            int srcHeight = opts.outHeight;
            int desiredWidth_temp;
            int desiredHeight_temp;
            // Example: with desiredWidth 250, a 400 by 300 thumbnail shows at 250 by 187
            // (250*300/400, truncated), and a 300 by 400 one shows at 187 by 250.
            if (srcWidth > srcHeight) {
                desiredWidth_temp = desiredWidth;
                desiredHeight_temp = desiredWidth * srcHeight / srcWidth;
            } else {
                desiredHeight_temp = desiredWidth;
                desiredWidth_temp = desiredWidth * srcWidth / srcHeight;
            }
            chatLeftVideoCard.setThumbImagUrl(cacheFile.getAbsolutePath());
            chatLeftVideoCard.setShowWidth(desiredWidth_temp);
            chatLeftVideoCard.setShowHeight(desiredHeight_temp);

            // Passing neither a bitmap nor a file makes getMaskFileUrl return only the cache path,
            // so the existence check cuts nothing.
            File fileMask = new File(getMaskFileUrl(videoBody.getLocalThumb(), null, null, 0, 0));
            if (fileMask.exists()) {
                chatLeftVideoCard.setMaskImageUrl(fileMask.getAbsolutePath());
            } else {
                int y = AbViewUtil.scaleValue(getActivity(), 15);
                chatLeftVideoCard.setMaskImageUrl(getMaskFileUrl(localUrl, null, cacheFile, 0, y));
            }
        }

        return chatLeftVideoCard;
    }


    /**
     * Builds a sent video card. If a cached copy of the local thumbnail exists in the download
     * dir, its own pixel size is shown and the mask is cut from its top-right corner. Otherwise
     * the local thumbnail is scaled to desiredWidth and rotated upright using its stored degree.
     * That bitmap gives the mask and the size, and it is written as a JPEG at quality 70 under the
     * MD5 of the local path.
     */
    private ChatRightVideoCard addChatVideoRightCard(String timeDesc, EMMessage message, int desiredWidth) {
        VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
        ChatRightVideoCard chatRightVideoCard = new ChatRightVideoCard(this);
        chatRightVideoCard.setId(message.getMsgTime() + "");
        chatRightVideoCard.setMessage(message);
        chatRightVideoCard.setTiemDesc(timeDesc);

        //如果本地有缩略图
        String localUrl = videoBody.getLocalThumb();
        File file = new File(localUrl);
        String cacheThumbImage = AbFileUtil.getCacheFileNameFromUrl(localUrl);
        File cacheFile = new File(AbFileUtil.getFileDownloadDir(getActivity()) + File.separator + cacheThumbImage);

        if (cacheFile.exists()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(cacheFile.getPath(), opts);
            int srcWidth = opts.outWidth;
            int srcHeight = opts.outHeight;

            chatRightVideoCard.setThumbImagUrl(cacheFile.getAbsolutePath());
            chatRightVideoCard.setShowWidth(srcWidth);
            chatRightVideoCard.setShowHeight(srcHeight);
            // x places the 24-unit mask square against the right edge. If scaleValue returned its
            // input unchanged, a width of 250 would give x 226 and y 15.
            int x = srcWidth - AbViewUtil.scaleValue(getActivity(), 24);
            int y = AbViewUtil.scaleValue(getActivity(), 15);
            chatRightVideoCard.setMaskImageUrl(getMaskFileUrl(localUrl, null, cacheFile, x, y));
        } else {
            //自定义裁剪
            int degree = CropImageActivity.readPictureDegree(localUrl);
            Bitmap bitmap_thumb = CropImageActivity.getOptionsScaleBitmap(file, desiredWidth, false);
            if (degree != 0)
                bitmap_thumb = CropImageActivity.rotate(bitmap_thumb, CropImageActivity.readPictureDegree(localUrl));

            int x = bitmap_thumb.getWidth() - AbViewUtil.scaleValue(getActivity(), 24);
            int y = AbViewUtil.scaleValue(getActivity(), 15);
            chatRightVideoCard.setMaskImageUrl(getMaskFileUrl(localUrl, bitmap_thumb, null, x, y));
            chatRightVideoCard.setShowWidth(bitmap_thumb.getWidth());
            chatRightVideoCard.setShowHeight(bitmap_thumb.getHeight());


            String fileName = AbMd5.MD5(localUrl);
            //将缩略图写入下载目录
            if (AbFileUtil.isCanUseSD()) {
                File file_thumb = new File(AbFileUtil.getFileDownloadDir(
                        getActivity()) + File.separator + fileName);
                TempChoiceMoreImageItemView.setFile(file);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file_thumb.getPath());
                    bitmap_thumb.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    chatRightVideoCard.setThumbImagUrl(cacheFile.getAbsolutePath());
                    return chatRightVideoCard;
                } catch (Exception e) {
                    // If writing the thumbnail fails, the shown size falls back to the bounds of
                    // the original file, scaled so the longer side equals desiredWidth.
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), opts);
                    int srcWidth = opts.outWidth;
                    int srcHeight = opts.outHeight;
                    int desiredWidth_temp;
                    int desiredHeight_temp;
                    if (srcWidth > srcHeight) {
                        desiredWidth_temp = desiredWidth;
                        desiredHeight_temp = desiredWidth * srcHeight / srcWidth;
                    } else {
                        desiredHeight_temp = desiredWidth;
                        desiredWidth_temp = desiredWidth * srcWidth / srcHeight;
                    }
                    chatRightVideoCard.setShowWidth(desiredWidth_temp);
                    chatRightVideoCard.setShowHeight(desiredHeight_temp);
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return chatRightVideoCard;

    }

    /**
     * Image cards are set up with only the id, the message and the time label.
     */
    private ChatLeftImageCard addChatLeftImageCard(String timeDesc, EMMessage message, int desiredWidth) {
        ChatLeftImageCard chatLeftImageCard = new ChatLeftImageCard(this);
        chatLeftImageCard.setId(message.getMsgTime() + "");
        chatLeftImageCard.setMessage(message);
        chatLeftImageCard.setTiemDesc(timeDesc);

        return chatLeftImageCard;
    }

    /**
     * 获取图片本地路径
     */
    public static String getThumbnailImagePath(String thumbRemoteUrl) {
        // Takes the part after the last '/' and prefixes it with th inside the SDK image path, so
        // a URL ending in /abc.jpg maps to imagePath/thabc.jpg. With no '/', the whole string is
        // used.
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;

        return path;
    }


    /**
     * 截取缩略图(x, y)处的一块作为遮罩图缓存，返回缓存路径
     */
    @NonNull
    private String getMaskFileUrl(String localUrl, Bitmap bitmap_thumb, File file, int x, int y) {
        // The cache name is the library's cache name for localUrl plus the word mask, placed in
        // the download dir, so each thumbnail path maps to one mask file. With both sources null,
        // only the path is returned. Otherwise a missing file is created: a square of 24 scaled
        // units at (x, y) is cut from the bitmap, or from the file decoded by AbImageUtil, when it
        // fits; if it does not fit, the whole image is stored. An existing file is never
        // rewritten.
        String cacheMaskImage = AbFileUtil.getCacheFileNameFromUrl(localUrl) + "mask";
        File cacheFileMask = new File(AbFileUtil.getFileDownloadDir(getActivity()) + File.separator + cacheMaskImage);
        if (bitmap_thumb == null && file == null) {
            return cacheFileMask.getAbsolutePath();
        } else {
            if (!cacheFileMask.exists()) {
                if (bitmap_thumb != null) {
                    // Example with scaleValue returning its input: x 226 and y 15 fit a 250 by 250
                    // bitmap, since 226+24 = 250 and 15+24 = 39 both stay within it. x 230 would
                    // not fit, and the whole bitmap would be stored as the mask.
                    if (x + AbViewUtil.scaleValue(getActivity(), 24) <= bitmap_thumb.getWidth()
                            && y + AbViewUtil.scaleValue(getActivity(), 24) <= bitmap_thumb.getHeight()) {
                        Bitmap maskImage = Bitmap.createBitmap(bitmap_thumb,
                                x, y, AbViewUtil.scaleValue(getActivity(), 24), AbViewUtil.scaleValue(getActivity(), 24));
                        TempChoiceMoreImageItemView.setFile(cacheFileMask);
                        ImageUtils.storeImage(maskImage, cacheFileMask);
                    } else {
                        TempChoiceMoreImageItemView.setFile(cacheFileMask);
                        ImageUtils.storeImage(bitmap_thumb, cacheFileMask);
                    }
                } else {
                    Bitmap bitmap = AbImageUtil.getBitmap(file);
                    if (x + AbViewUtil.scaleValue(getActivity(), 24) <= bitmap.getWidth()
                            && y + AbViewUtil.scaleValue(getActivity(), 24) <= bitmap.getHeight()) {
                        Bitmap maskImage = Bitmap.createBitmap(bitmap,
                                x, y, AbViewUtil.scaleValue(getActivity(), 24), AbViewUtil.scaleValue(getActivity(), 24));
                        TempChoiceMoreImageItemView.setFile(cacheFileMask);
                        ImageUtils.storeImage(maskImage, cacheFileMask);
                    } else {
                        TempChoiceMoreImageItemView.setFile(cacheFileMask);
                        ImageUtils.storeImage(bitmap, cacheFileMask);
                    }
                }
            }
            return cacheFileMask.getAbsolutePath();
        }
    }


    private ChatRightImageCard addChatRightImageCard(String timeDesc, EMMessage message, int desiredWidth) {
        ChatRightImageCard chatRightImageCard = new ChatRightImageCard(this);
        chatRightImageCard.setId(message.getMsgTime() + "");
        chatRightImageCard.setMessage(message);
        chatRightImageCard.setTiemDesc(timeDesc);
        return chatRightImageCard;
    }


    /**
     * Logs in to the chat server. On success it dismisses the dialog, records the login, saves the
     * id and password in the SDK helper, adds the connection listener and starts the conversation
     * load. An exception in those steps logs out and reports the failure instead. onProgress
     * reopens the loading dialog. onError shows the message and dismisses it, leaving the list
     * empty and back presses ignored.
     */
    private void taskLoginHuanXin(final String currentUsername, final String currentPassword) {
        EMChatManager.getInstance().login(currentUsername, currentPassword,
                new EMCallBack() {//回调

                    @Override
                    public void onSuccess() {
                        dismissDialog();
                        isLoginHuanXin = true;
                        AppConfig.hxSDKHelper.setHXId(currentUsername);
                        AppConfig.hxSDKHelper.setPassword(currentPassword);
                        try {
                            isChatValuable = true;
                            initHuangXinListener();
                            taskLoadHuangXinConversations();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ChatActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppConfig.hxSDKHelper.logout(new EMCallBack() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onProgress(int i, String s) {

                                        }

                                        @Override
                                        public void onError(int i, String s) {

                                        }
                                    });
                                    AppConfig.showToast(ChatActivity.this.getApplicationContext(), "登录失败: 获取好友或群聊失败");
                                }
                            });
                            SweetDialogManager.getInstance().setSuccessNotCancel(false);
                            SweetDialogManager.getInstance().showDialogByErrorTitleText(ChatActivity.this, "通讯服务器加载数据异常", false, false);

                        }
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                        showLoadingDialog();
                    }

                    @Override
                    public void onError(int code, String message) {
                        AppConfig.showToast(ChatActivity.this, message);
                        dismissDialog();
                    }
                });
    }

    /**
     * Runs only after a successful login; onDestroy removes this same listener instance.
     */
    private void initHuangXinListener() {
        // 注册一个监听连接状态的listener
        connectionListener = new MyConnectionListener();
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }


    // 调用这个方法获取群组以及下面的群成员
    private void taskLoadHuangXinConversations() {
        // Runs on a new thread because the group fetch from the server blocks. When logged in, it
        // marks the SDK app as initialised, loads groups and conversations into memory, fetches
        // the group named toChatUsername and saves it locally, then posts message 0. A failed
        // fetch is only flagged, so the list is still built from local data. When not logged in,
        // it opens the login screen and finishes this one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (DemoHXSDKHelper.getInstance().isLogined()) {
                    EMChat.getInstance().setAppInited();

                    // 可以在在子线程中调用这个方法同步群组加载

                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                    try {
                        EMGroup groupServer = EMGroupManager.getInstance().getGroupFromServer(toChatUsername);
                        //添加到本地
                        EMGroupManager.getInstance().createOrUpdateLocalGroup(groupServer);
                        AbLogUtil.e("chatActivity", groupServer.getGroupName() + "--" + groupServer.getGroupId() + "--" + groupServer.getMembers().size());
                    } catch (EaseMobException e) {
                        isLoadGroupServerFail = true;
                        AbLogUtil.e("loadAllFailFial", e.getMessage() + "");
                        e.printStackTrace();
                    }

                    isLoadFinishHuangXingInit = true;
                    // Must come after loadAllConversations, because message 0 reads the
                    // conversation through updateMessage.
                    loadListViewHandler.sendEmptyMessage(0);
                } else {
                    Intent intent = new Intent(ChatActivity.this, LoginVipUserActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }).start();

    }

    /**
     * 获取专属顾问的信息
     */
    private void taskGetUserInfo(String customerUserId) {
        // On success, groupInfo and the user's counselor are set from the result, the user is
        // stored, so WelcomeActivity opens the chat on the next launch, and the cards are bound
        // again, so a welcome card shown earlier gets the counselor's name. A failure shows
        // a toast only when there is an error message.
        RequestServerManager.getInstance().handleMethod(null, null, null, false,
                Constant.getRootUrl() + "/vcm/hx/getGroupMembers",
                RequestServerManager.getInstance().getRequestParams("/vcm/hx/getGroupMembers", customerUserId), BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {

                    @Override
                    public void onSuccess(BaseResponse result) {
                        JSONObject jsonObject = (JSONObject) result.getData();

                        groupInfo = JSON.parseObject(jsonObject.toJSONString(), ConversationUserInfo.class);

                        RegisterCounselor counselor = new RegisterCounselor();
                        counselor.setName(groupInfo.getName());
                        counselor.setHeadImg(groupInfo.getHeadImg());
                        counselor.setUserId(groupInfo.getUserId());
                        AppConfig.getUser_2().setCounselor(counselor);
                        AppConfig.setUser(AppConfig.getUser_2());
                        material_listview.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            AppConfig.showToast(ChatActivity.this.getActivity(), "onFail:" + errorMsg);
                        }
                    }
                });
    }

    /**
     * The welcome card is kept across calls, so initFirstCard can remove it before adding it again
     * at the end and never shows two copies.
     */
    ChatLeftTextCard chatFirstLeftTextCard;

    /**
     * Runs only from handler message 0 when the conversation has no messages. It labels the
     * welcome card with the current time and appends it to the list.
     */
    private void initFirstCard(ConversationUserInfo groupInfo) {
        if (chatFirstLeftTextCard != null) {
            material_listview.remove(chatFirstLeftTextCard);
        } else {
            chatFirstLeftTextCard = new ChatLeftTextCard(this.getActivity());
        }
        String timeDesc = DateUtil.getStringByFormat(System.currentTimeMillis(), DateUtil.dateFormatYMDHMS);
        timeDesc = DateUtil.formatDateStr2Desc(timeDesc, DateUtil.dateFormatYMDHMS);
        chatFirstLeftTextCard.setTiemDesc(timeDesc);

        material_listview.add(chatFirstLeftTextCard);

        // The greeting goes through sendText, which adds it to the conversation, sends it and
        // appends its own right card. After that the conversation is no longer empty, so later
        // first loads list the messages instead of the welcome card.
        sendText("VIP驾到，快来接驾");
    }

    /**
     * Hides the emoji panel when it is visible. Otherwise it shows the panel and hides the
     * keyboard, so the two never open together.
     */
    private void toggleEmotion() {
        if (emotion_totallayout.getVisibility() == View.VISIBLE) {
            emotion_totallayout.setVisibility(View.GONE);
        } else {
            emotion_totallayout.setVisibility(View.VISIBLE);
            hideKeyboard();
        }
    }

    /**
     * Handles the views registered in initView, after the base onClick. tv_left clears the
     * recommend flag and badge before opening the recommendations. Voice mode attaches a new touch
     * listener each time. Send builds the text from the box and refuses an empty result.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_right_text:
                doClickRightText();
                break;
            case R.id.tv_center:
                Intent intent1 = new Intent(getActivity(), ReadAndBuyActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_left:
                AbSharedUtil.putBoolean(getActivity(), AppConfig.getUser_2().getUserInfo().getId() + "product_recommend_created", false);
                tv_product_noity.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), ProductRecommendActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_set_mode_voice:
                btn_press_to_speak.setOnTouchListener(new PressToSpeakListen(recording_container, recording_hint));
                setModeVoice(btn_set_mode_voice);
                break;
            case R.id.btn_set_mode_keyboard:
                setModeKeyboard(btn_set_mode_keyboard);
                break;
            case R.id.iv_emoticons:
                setModeFace();
                break;
            case R.id.btn_more:
                editDialog.show();
                break;
            case R.id.btn_send:
                // convertToMsg builds the outgoing text from the edit box contents, including its
                // emoji spans.
                String s = ParseEmojiMsgUtil.convertToMsg(PasteEditTextt_sendmessage.getText(), this);
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    sendText(s);
                    PasteEditTextt_sendmessage.setText("");
                } else {
                    GBaseToastUtil.showToast(this, "请输入有效的消息");
                }
                break;
        }
    }

    /**
     * EventBus calls the onEventMainThread methods on the main thread. This one sets the unread
     * badge from the posted count.
     */
    public void onEventMainThread(UpdateChatNewCount updateUi) {
        setNoReadComment(updateUi.getNoReadCount());
    }

    /**
     * Sends the message carried by the event through sendMessage only. This screen does not add it
     * to the conversation or build a card for it; the send callback only redraws the list.
     */
    public void onEventMainThread(RefreshChat refreshChat) {
        sendMessage(refreshChat.getMessage());
    }

    /**
     * Makes a JPEG thumbnail at quality 80 for the chosen video in the SDK image path, named
     * thvideo plus the current time in milliseconds. When no frame can be extracted, it falls back
     * to the app_panel_video_icon drawable. The bitmap is recycled once written. The video is then
     * sent with that thumbnail path even if writing failed.
     */
    public void onEventMainThread(ChooseVideoCallBack chooseVideoCallBack) {
        int duration = chooseVideoCallBack.getDur();
        final String videoPath = chooseVideoCallBack.getPath();
        Bitmap bitmap = null;
        FileOutputStream fos = null;
        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_panel_video_icon);
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        sendVideo(videoPath, file.getAbsolutePath(), duration, toChatUsername, conversation);
    }

    /**
     * Moves recording to other views. The recorder then animates the given image view, and the
     * given text view gets its own press-to-speak listener with its own container and hint.
     */
    public void onEventMainThread(SetTouchForChatGroupNotice setTouchForChatGroupNotice) {
        voiceRecorder = new VoiceRecorder(new MicImageHandler(
                setTouchForChatGroupNotice.getImageView()));
        setTouchForChatGroupNotice.getTextView_say()
                .setOnTouchListener(new PressToSpeakListen(
                        setTouchForChatGroupNotice.getRecording_container(),
                        setTouchForChatGroupNotice.getRecording_hint()));
    }


    /**
     * Touch handler for hold-to-record. Down starts recording. Moving above the view's top edge
     * turns the hint into release-to-cancel. Up either discards the clip or stops it and sends it.
     * The container and hint belong to each instance, so the same class serves the main button and
     * the views passed in by SetTouchForChatGroupNotice; the recorder itself is the shared
     * voiceRecorder field.
     */
    public class PressToSpeakListen implements View.OnTouchListener {
        View recording_container;
        TextView recording_hint;

        public View getRecording_container() {
            return recording_container;
        }

        public void setRecording_container(View recording_container) {
            this.recording_container = recording_container;
        }

        public TextView getRecording_hint() {
            return recording_hint;
        }

        public void setRecording_hint(TextView recording_hint) {
            this.recording_hint = recording_hint;
        }

        public PressToSpeakListen(View recording_containerTemp, TextView recording_hintTemp) {
            this.recording_container = recording_containerTemp;
            this.recording_hint = recording_hintTemp;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // The recorder is recreated on micImage only for the main talk button,
                    // compared by toString. For other views, the recorder set by the last
                    // SetTouchForChatGroupNotice event stays in use.
                    if (v.toString().equals(btn_press_to_speak.toString())) {
                        voiceRecorder = new VoiceRecorder(new MicImageHandler(micImage));
                    }
                    // Without external storage, nothing starts and false is returned, so the rest
                    // of this gesture is not delivered to this listener.
                    if (!CommonUtils.isExitsSdcard()) {
                        String st4 = getResources().getString(R.string.Send_voice_need_sdcard_support);
                        GBaseToastUtil.showToast(ChatActivity.this.getActivity(), st4);
                        return false;
                    }

                    try {
                        v.setPressed(true);
                        // The dim wake lock keeps the screen on while recording. It is released on
                        // ACTION_UP, on any other action such as a cancel, or when starting fails,
                        // and isHeld is checked first at each place.
                        wakeLock.acquire();
                        // Stops any voice clip that is playing, so playback and recording do not
                        // overlap.
                        if (VoicePlayClickListener.isPlaying) {
                            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
                        }
                        recording_container.setVisibility(View.VISIBLE);
                        recording_hint.setText(getString(R.string.move_up_to_cancel));
                        recording_hint.setBackgroundColor(Color.TRANSPARENT);
                        // Starts a recording named for the current group. On release, the file
                        // path and name are read back from the same recorder.
                        voiceRecorder.startRecording(null, toChatUsername,
                                getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                        recording_container.setVisibility(View.INVISIBLE);
                        GBaseToastUtil.showToast(ChatActivity.this.getActivity(), R.string.recoding_fail);
                        return false;
                    }

                    return true;
                case MotionEvent.ACTION_MOVE: {
                    // y is relative to the touched view, so a negative value means the finger is
                    // above its top edge.
                    if (event.getY() < 0) {
                        recording_hint.setText(getString(R.string.release_to_cancel));
                        recording_hint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        recording_hint.setText(getString(R.string.move_up_to_cancel));
                        recording_hint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    recording_container.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        voiceRecorder.discardRecording();
                    } else {
                        // stop recording and send voice file
                        String st1 = getResources().getString(
                                R.string.Recording_without_permission);
                        String st2 = getResources().getString(
                                R.string.The_recording_time_is_too_short);
                        String st3 = getResources().getString(R.string.send_failure_please);
                        try {
                            // stopRecoding returns the clip length. A positive value is sent as
                            // that number in string form. -1011 shows the first message; zero or
                            // any other negative value shows the too-short message. Exceptions are
                            // printed and nothing is sent.
                            int length = voiceRecorder.stopRecoding();
                            if (length > 0) {
                                sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(toChatUsername),
                                        Integer.toString(length), false);
                            } else if (length == -1011) {
                                AppConfig.showToast(ChatActivity.this.getActivity(), st1);
                            } else {
                                AppConfig.showToast(ChatActivity.this.getActivity(), st2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                // Any other action, such as a cancel, unpresses the button, lets the screen sleep,
                // hides the panel and discards the recording.
                default:
                    v.setPressed(false);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    recording_container.setVisibility(View.INVISIBLE);
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    return false;
            }
        }
    }

    /**
     * Each resume makes a new recorder bound to micImage, replacing any recorder set by
     * SetTouchForChatGroupNotice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        voiceRecorder = new VoiceRecorder(new MicImageHandler(micImage));
    }

    /**
     * Receives level updates from the recorder. It uses the looper of the thread that creates it,
     * and every creation here happens on the main thread.
     */
    class MicImageHandler extends Handler {
        ImageView imageViewMic;

        MicImageHandler(ImageView imageViewMicTemp) {
            imageViewMic = imageViewMicTemp;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what picks the frame, so a level outside 0 to 13 would index past micImages.
            imageViewMic.setImageDrawable(micImages[msg.what]);
        }
    }

    /**
     * Only RESULT_OK results are used. A crop result carries the cropped file path and is sent
     * directly. Any other request code goes to CameraUtil with a processing thread that reports
     * back to imageDealHandler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CropImageActivity.TagFromClipActivity) {
                String filePath = data.getStringExtra(CropImageActivity.TagCropBitmap);
                if (filePath != null)
                    sendPicture(filePath);
            } else {
                cameraUtil.getImgPath(requestCode, resultCode, data, ImageDealTheard.getImageDealTheard(imageDealHandler));
            }
        }
    }

    /**
     * Created on the main thread with the activity, so sendPicture runs there when the processing
     * thread reports WHAT_DONE with a non-empty path. Other what values are ignored.
     */
    private Handler imageDealHandler = new Handler() {
        @SuppressLint("WrongCall")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int flag = msg.what;
            if (ImageDealTheard.WHAT_DONE == flag) {
                String path = (String) msg.obj;
                if (path != null && !path.equals("")) {
                    sendPicture(path);
                }
            }
        }

    };

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {

    }

    /**
     * Loads up to pagesize older messages before the first one in messagesArray from the local
     * database and inserts their cards at the top. The scroll target counts the loaded messages
     * minus group notices. For example, 20 loaded with 2 notices gives 18 and scrolls to position
     * 21, while 2 loaded gives position 4. The refresh spinner is stopped at the end in both
     * cases.
     */
    @Override
    public void Refresh(MaterialListView recyclerView) {
        List<EMMessage> messagesArray_temp = null;
        if (messagesArray != null && messagesArray.length > 0) {
            // conversation is set here, because messagesArray is assigned only in updateMessage,
            // right after conversation.
            messagesArray_temp = conversation.loadMoreGroupMsgFromDB(messagesArray[0].getMsgId(), pagesize);
        } else {
            AppConfig.showToast(getActivity(), "没有最新数据了！");
        }
        if (messagesArray_temp != null && messagesArray_temp.size() > 0) {
            EMMessage[] messagesArray_temp2 = messagesArray_temp.toArray(new EMMessage[messagesArray_temp.size()]);
            fillArrayInList(messagesArray_temp2, true);
            // Runs after the fill and rebuilds messagesArray; its first element anchors the next
            // pull.
            updateMessage();
            int showCount = messagesArray_temp2.length;
            for (int i = 0; i < messagesArray_temp2.length; i++) {
                String groupNotice = messagesArray_temp2[i].getStringAttribute("groupNotice", "");
                if (!TextUtils.isEmpty(groupNotice)) {
                    showCount--;
                }

            }
            if (showCount < 3) {
                material_listview.scrollToPosition(showCount + 2);
            } else {
                material_listview.scrollToPosition(showCount + 3);
            }
        } else {
            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
        }
        superSwipeRefresh.setRefreshing(false);
    }

    /**
     * Shows and focuses the text box, and hides the emoji panel and the hold-to-talk button. It
     * shows more or send depending on whether the box has text, the same rule as the text watcher.
     */
    public void setModeKeyboard(View view) {
        emotion_totallayout.setVisibility(View.GONE);
        relativeLayout_edittext_layout.setVisibility(View.VISIBLE);
        btn_more.setVisibility(View.GONE);
        btn_set_mode_keyboard.setVisibility(View.GONE);
        btn_set_mode_voice.setVisibility(View.VISIBLE);
        PasteEditTextt_sendmessage.requestFocus();
        btn_press_to_speak.setVisibility(View.GONE);
        if (TextUtils.isEmpty(PasteEditTextt_sendmessage.getText())) {
            btn_more.setVisibility(View.VISIBLE);
            btn_send.setVisibility(View.GONE);
        } else {
            btn_more.setVisibility(View.GONE);
            btn_send.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Brings back the text box for emoji input. toggleEmotion then decides whether the panel opens
     * or closes.
     */
    public void setModeFace() {
        relativeLayout_edittext_layout.setVisibility(View.VISIBLE);
        btn_set_mode_keyboard.setVisibility(View.GONE);
        btn_set_mode_voice.setVisibility(View.VISIBLE);
        btn_press_to_speak.setVisibility(View.GONE);
        // 切换表情面板，显示时隐藏键盘
        toggleEmotion();

    }

    /**
     * Hides the soft keyboard from the focused view's window; with no focused view it does
     * nothing.
     */
    private void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(this.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Swaps the text box for the hold-to-talk button and hides the keyboard and the emoji panel.
     * It shows more rather than send, whatever the box holds.
     */
    public void setModeVoice(View view) {
        hideKeyboard();
        emotion_totallayout.setVisibility(View.GONE);
        btn_set_mode_keyboard.setVisibility(View.VISIBLE);
        btn_set_mode_voice.setVisibility(View.GONE);
        btn_send.setVisibility(View.GONE);
        btn_more.setVisibility(View.VISIBLE);
        btn_press_to_speak.setVisibility(View.VISIBLE);
        relativeLayout_edittext_layout.setVisibility(View.GONE);


    }

    /**
     * 发送语音
     */
    private void sendVoice(String filePath, String fileName, String length, boolean isResend) {

        // A missing file ends the call with nothing sent. Otherwise a group voice message is
        // built, added to the current conversation, sent, and shown through the usual
        // refresh-and-fill steps. conversation must already have been set by updateMessage. Any
        // exception, such as a length that is not a number, is printed and the remaining steps are
        // skipped.
        if (!(new File(filePath).exists())) {
            return;
        }
        try {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
            // 设置为群聊
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.setReceipt(toChatUsername);
            int len = Integer.parseInt(length);
            VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
            message.addBody(body);
            conversation.addMessage(message);
            sendMessage(message);
            updateMessage();
            fillArrayInList(messagesArray, false);
            material_listview.scrollToPosition(material_listview.getAdapter().getItemCount() - 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送视频
     */
    private void sendVideo(final String filePath, final String thumbPath, final int length, String toWho, EMConversation conversation) {
        // The conversation parameter hides the field, and its only caller passes the field. The
        // body records the video file, the thumbnail path, the duration and the file size in
        // bytes.
        final File videoFile = new File(filePath);
        if (!videoFile.exists()) {
            return;
        }
        try {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
            // 设置为群聊
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.setReceipt(toWho);
            VideoMessageBody body = new VideoMessageBody(videoFile, thumbPath, length, videoFile.length());
            message.addBody(body);
            conversation.addMessage(message);
            sendMessage(message);
            hideKeyboard();
            updateMessage();
            fillArrayInList(messagesArray, false);
            material_listview.scrollToPosition(material_listview.getAdapter().getItemCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a group image message from the file path and sends it through the same add, send,
     * refresh and fill steps as the other senders. It is reached from a crop result or from
     * imageDealHandler.
     */
    private void sendPicture(final String filePath) {

        // create and add image message in view
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        // 设置为群聊
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setReceipt(toChatUsername);
        ImageMessageBody body = new ImageMessageBody(new File(filePath));
        message.addBody(body);
        conversation.addMessage(message);
        sendMessage(message);
        updateMessage();
        fillArrayInList(messagesArray, false);
        material_listview.scrollToPosition(material_listview.getAdapter().getItemCount() - 1);

    }

    /**
     * 发送文本消息
     *
     * @param content 消息内容
     */
    private void sendText(final String content) {


        // An empty string sends nothing. The edit box is cleared here too, so the greeting sent by
        // initFirstCard also clears any typed text.
        if (content.length() > 0) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            // 设置为群聊
            message.setChatType(EMMessage.ChatType.GroupChat);

            TextMessageBody txtBody = new TextMessageBody(content);
            // 设置消息body
            message.addBody(txtBody);
            message.setReceipt(toChatUsername);
            conversation.addMessage(message);
            sendMessage(message);
            PasteEditTextt_sendmessage.setText("");
            updateMessage();
            fillArrayInList(messagesArray, false);
            material_listview.scrollToPosition(material_listview.getAdapter().getItemCount() - 1);
        }
    }

    /**
     * Sends an emoji as a text message with an empty body. Subtype 11 is what fillArrayInList uses
     * to pick emoji cards on both sides. glink, gname and gtitle carry the GIF address, key and
     * file name; rid and rname carry the sender's numeric id and name. Nothing happens when
     * faceBean is null.
     */
    private void sendCommonEmotion(CommonFaceBean faceBean, String toWho, EMConversation conversation) {
        if (faceBean != null) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            // 设置为群聊
            message.setChatType(EMMessage.ChatType.GroupChat);

            TextMessageBody txtBody = new TextMessageBody("");
            // 设置消息body

            message.addBody(txtBody);
            message.setReceipt(toWho);

            //设置附加字段
            message.setAttribute("subtype", 11);
            message.setAttribute("glink", "http://emotion.example:8899/gif/" + faceBean.getFaceFileName() + "@2x.gif");
            message.setAttribute("gname", faceBean.getFaceKey());
            message.setAttribute("gtitle", faceBean.getFaceFileName());

            message.setAttribute("rid", Integer.parseInt(AppConfig.getUser_2().getUserInfo().getId()));
            message.setAttribute("rname", AppConfig.getUser_2().getUserInfo().getName());
            conversation.addMessage(message);

            sendMessage(message);
            updateMessage();
            fillArrayInList(messagesArray, false);
            material_listview.scrollToPosition(material_listview.getAdapter().getItemCount() - 1);
        }
    }

    /**
     * Every send path ends here. The sender's head image and name are attached as the head and
     * nick attributes when present; these are the same keys that saveAndPostUpdateNotifyMessage
     * reads from incoming system messages. Both success and error post a list redraw to the UI
     * thread, so cards can show the new send state. Progress is ignored.
     */
    private void sendMessage(EMMessage message) {
        this.isSendChatForUpdate = true;
        //将头像以及昵称放到消息属性里面
        if (!TextUtils.isEmpty(AppConfig.getUser_2().getUserInfo().getHeadImg())) {
            message.setAttribute("head", AppConfig.getUser_2().getUserInfo().getHeadImg());
        }
        if (!TextUtils.isEmpty(AppConfig.getUser_2().getUserInfo().getName())) {
            message.setAttribute("nick", AppConfig.getUser_2().getUserInfo().getName());
        }

        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                ChatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ChatActivity.this.material_listview.getAdapter().notifyDataSetChanged();
                        AbLogUtil.e(ChatActivity.this, "sendChat_onSuccess:");
                    }
                });

            }

            @Override
            public void onError(int i, String s) {
                ChatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ChatActivity.this.material_listview.getAdapter().notifyDataSetChanged();
                        AbLogUtil.e(ChatActivity.this, "sendChat_onError");
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Fetches the group conversation for toChatUsername, marks every message read and copies all
     * its messages into messagesArray. Each list fill is preceded by this call, so the snapshot
     * includes the message just added or received.
     */
    private void updateMessage() {
        conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
                EMConversation.EMConversationType.GroupChat);
        AbLogUtil.e("chatType", "CHATTYPE_GROUP");

        // 获取此会话的所有消息
        conversation.markAllMessagesAsRead();
        messagesArray = conversation.getAllMessages().toArray(new EMMessage[conversation.getAllMessages().size()]);

    }


    /**
     * Every event's data is first logged to a file. New messages refresh the list only when they
     * belong to the current group. Command messages update the badges, and offline messages are
     * stored as notifications. Conversation-list changes fall to default and are ignored.
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        ServerLogActivity.saveSpecialString2File("环信消息", JSON.toJSONString(event.getData()));
        AbLogUtil.e(TAG, JSON.toJSONString(event.getData()));
        switch (event.getEvent()) {
            case EventNewMessage:
                EMMessage message = (EMMessage) event.getData();
                String username = null;
                // 群组消息
                if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                    // For a group message, the target is the group id, which is what
                    // toChatUsername holds.
                    username = message.getTo();
                } else {
                    // 单聊消息
                    username = message.getFrom();
                }
                // 如果是当前会话的消息，刷新聊天页面
                if (username.equals(toChatUsername)) {
                    // updateMessage, card creation and scrolling are posted to the UI thread, where
                    // sends and refreshes also replace conversation and messagesArray.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateMessage();
                            fillArrayInList(messagesArray, false);
                            material_listview.scrollToPosition(material_listview.getAdapter().getItemCount() - 1);
                        }
                    });
                    // Vibration and the alert tone play only for messages of the current group.
                    HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
                }
                break;
            case EventNewCMDMessage:
                EMMessage cmdMsg = (EMMessage) event.getData();
                CmdMessageBody cmdMsgBody = (CmdMessageBody) cmdMsg.getBody();
                final String action = cmdMsgBody.action;
                // addTopic is accepted but does nothing. activity_comment_created stores and shows
                // the unread count and posts an UpdateComNewCount event. product_recommend_created
                // sets the recommend flag and shows its badge. Other actions are ignored.
                if (action.equals("addTopic")) {

                } else if (action.equals("activity_comment_created")) {
                    final int nonReadCommentCount = cmdMsg.getIntAttribute("nonReadCommentCount", 0);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AbSharedUtil.putString(getActivity(), AppConfig.getUser_2().getUserInfo().getId() + "nonReadCommentCount", "" + nonReadCommentCount);  //更新未读评论数
                            setNoReadComment("" + nonReadCommentCount);
                            UpdateComNewCount updateUi = new UpdateComNewCount();
                            updateUi.setNoReadCount("" + nonReadCommentCount);
                            EventBus.getDefault().post(updateUi);
                        }
                    });

                } else if (action.equals("product_recommend_created")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AbSharedUtil.putBoolean(getActivity(), AppConfig.getUser_2().getUserInfo().getId() + "product_recommend_created", true);
                            tv_product_noity.setVisibility(View.VISIBLE);
                        }
                    });
                }
                break;
            case EventOfflineMessage:

                AbLogUtil.e(TAG, "receive the event " + "EventOfflineMessage ");
                List<EMMessage> messages = (List<EMMessage>) event.getData();
                // Offline messages are only stored as notifications here; they do not refresh the
                // list.
                saveAndPostUpdateNotifyMessage(messages, false);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps only messages from the three fixed sender ids and turns each into an
     * UpdateNotifyMessage marked as not acked. Each one is appended to a JSON list in shared
     * preferences under the sender id followed by the user id; for example, sender 10086 and user
     * 57 give the key 1008657. The body is cast to TextMessageBody, so these senders must send
     * text. The stored list is read and written once per message.
     */
    private void saveAndPostUpdateNotifyMessage(List<EMMessage> messageList, boolean isNeedPost) {
        for (int i = 0; i < messageList.size(); i++) {
            EMMessage message = messageList.get(i);
            if (message.getFrom().equals("10086") || message.getFrom().equals("1008611") || message.getFrom().equals("1008612")) {
                UpdateNotifyMessage updateNotifyMessage = new UpdateNotifyMessage();

                String title = message.getStringAttribute("title", "");
                String releaseTime = message.getMsgTime() + "";
                String nick = message.getStringAttribute("nick", "");
                String head = message.getStringAttribute("head", "");
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                String content = txtBody.getMessage();
                String type = message.getFrom();

                updateNotifyMessage.seteMMessage(message);
                updateNotifyMessage.setContent(content);
                updateNotifyMessage.setHead(head);
                updateNotifyMessage.setTitle(title);
                updateNotifyMessage.setReleaseTime(releaseTime);
                updateNotifyMessage.setNick(nick);

                updateNotifyMessage.setType(type);
                updateNotifyMessage.setIsAcked(false);

                String jsonList = AbSharedUtil.getString(getApplicationContext(), message.getFrom() + AppConfig.getUser_2().getUserInfo().getId());

                List<UpdateNotifyMessage> updateNotifyMessageListAll = JSON.parseArray(jsonList, UpdateNotifyMessage.class);

                // With nothing stored yet, parsing yields null and a new list is started.
                if (updateNotifyMessageListAll == null) {
                    updateNotifyMessageListAll = new ArrayList<>();
                }

                updateNotifyMessageListAll.add(updateNotifyMessage);

                AbSharedUtil.putString(getApplicationContext(), message.getFrom() + AppConfig.getUser_2().getUserInfo().getId(), JSON.toJSONString(updateNotifyMessageListAll));
            }
        }
    }


    /**
     * Added after login and removed in onDestroy. Only disconnects are acted on.
     */
    public class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {

        }

        /**
         * The work runs on the UI thread, and the error code decides it. -1023 is ignored. -1014
         * shows a toast, finishes every activity, logs out if still connected and opens the login
         * screen. Any other code shows a server error toast.
         */
        @Override
        public void onDisconnected(final int error) {
            AbLogUtil.e(getApplicationContext(), "NotConnected");
            String st1 = getResources().getString(R.string.can_not_connect_chat_server_connection);
            String st2 = getResources().getString(R.string.the_current_network);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (error != -1023) {
                        if (error == -1014) {
                            // 显示帐号在其他设备登陆
                            AppConfig.showToast(ChatActivity.this.getActivity(), "帐号在其他设备登陆了");
                            AppManager.getAppManager().finishAllActivity();

                            if (EMChatManager.getInstance().isConnected()) {
                                EMChatManager.getInstance().logout();
                            }

                            Intent intent = new Intent(ChatActivity.this, LoginVipUserActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } else {
                            AppConfig.showToast(ChatActivity.this, "聊天服务器异常");
                        }
                    }
                }

            });
        }
    }

    @Override
    public void onBackPressed() {
        if (this.isLoginHuanXin) {
            long nowClickTime = System.currentTimeMillis();
            // Back works only after login. Two presses within BACK_PRESS_INTERVAL (2000 ms) close
            // all activities. A press at 0 ms shows the hint and a second at 1500 ms exits. A second
            // press at 2500 ms only shows the hint again and restarts the window.
            // super.onBackPressed is not called, so back never finishes just this screen.
            if (nowClickTime - lastClickBackTime > BACK_PRESS_INTERVAL) {
                AppConfig.showToast(getActivity(), "提示：再点击一次退出应用");
                lastClickBackTime = nowClickTime;
            } else {
                AppManager.getAppManager().finishAllActivity();
            }
        }
    }
}
