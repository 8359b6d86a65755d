/*
 * Robolectric tests of the group chat screen: each test drives ChatActivity through its real views
 * and the Easemob chat manager, then checks the stored conversation, the adapter's cards, toasts
 * and started intents. Most tests begin with openChat, so the counselor's welcome and the user's
 * greeting sit at positions 0 and 1, and cards added later are looked up from index 2. Incoming
 * traffic is built by incoming and delivered by receive, which idles the main looper so the chat's
 * listeners have run before anything is checked. relaunch clears the cached user and restarts from
 * WelcomeActivity to act as a new process. cards copies the adapter list; cardView scrolls first
 * so the position has a bound view.
 */
package com.example.administrator.vipguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.example.administrator.vipguser.activity.ChatActivity;
import com.example.administrator.vipguser.activity.CommunityActivity;
import com.example.administrator.vipguser.activity.LoginVipUserActivity;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.activity.ProductRecommendActivity;
import com.example.administrator.vipguser.activity.QuickRegisterZhangguiActivity;
import com.example.administrator.vipguser.activity.ReadAndBuyActivity;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.activity.WelcomeActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.OtherPersonDate;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.chat.*;
import com.example.administrator.vipguser.recycleView.cardViewModel.chat.ChatLeftActCardView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.util.Des3Util;
import com.example.administrator.vipguser.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


/** The chat with the counselor (issue 4): ChatActivity with the Easemob stand-in, from the launcher. */
public class ChatTest extends AppTestBase {
    /**
     * Group id for every incoming message and the key conversation() looks up; a message sent to
     * any other group adds no card, as the card-rules test checks.
     */
    private static final String QUN = "1400000001101";

    // ---- job 1: open the chat
    @Test
    public void openChatLogsInLoadsGroupAndCounselorThenLauncherReopensIt() {
        ChatActivity chat = openChat();
        List<String> shown = texts(chat.getWindow().getDecorView());
        // The text right after the counselor's name must be the welcome addressed to the user, so
        // the order of the decor view's texts matters here.
        assertTrue(shown.toString(), shown.contains("王顾问"));
        assertTrue(shown.toString(), shown.get(shown.indexOf("王顾问") + 1).startsWith("张小明，欢迎您"));
        assertEquals("王顾问", AppConfig.getUser_2().getCounselor().getName());
        assertTrue(EMChatManager.getInstance().isConnected());
        // The greeting's sender is the user id 1101 passed through Des3Util.encode, not the plain
        // id.
        assertEquals(Des3Util.encode("1101"), conversation().getAllMessages().get(0).getFrom());

        // the launcher again, in a new process: the stored user of this version goes straight to the chat
        ChatActivity again = relaunch();
        // One stored message means no second greeting is sent; the single stored greeting returns
        // as a right-hand card, and no welcome card is rebuilt.
        assertEquals(1, cards(again).size());
        assertEquals(1, conversation().getAllMessages().size());
        assertTrue(cards(again).get(0) instanceof ChatRightTextCard);
    }

    // ---- job 2: greeting on an empty conversation
    @Test
    public void emptyConversationSendsTheGreeting() {
        ChatActivity chat = openChat();
        // On an empty conversation the greeting is the only message sent. It goes to QUN as a
        // group chat and carries the user's nickname in the nick attribute.
        List<EMMessage> sent = conversation().getAllMessages();
        assertEquals(1, sent.size());
        EMMessage greeting = sent.get(0);
        assertEquals("VIP驾到，快来接驾", ((TextMessageBody) greeting.getBody()).getMessage());
        assertEquals(EMMessage.ChatType.GroupChat, greeting.getChatType());
        assertEquals(QUN, greeting.getTo());
        assertEquals(EMMessage.Status.SUCCESS, greeting.status);
        assertEquals("张小明", greeting.getStringAttribute("nick", ""));
        List<Card> cards = cards(chat);
        // Two cards but one stored message: the counselor's left-hand welcome is not in the
        // conversation, only the right-hand greeting is.
        assertEquals(2, cards.size());
        assertTrue(cards.get(0) instanceof ChatLeftTextCard);
        assertTrue(cards.get(1) instanceof ChatRightTextCard);
    }

    // ---- job 3: a text with emoji
    @Test
    public void sendTextWithEmojiSendsUnicodeAndShowsImages() {
        ChatActivity chat = openChat();
        EditText input = (EditText) chat.findViewById(R.id.PasteEditTextt_sendmessage);
        // The send button stays hidden while the input is empty.
        assertFalse(chat.findViewById(R.id.btn_send).isShown());
        input.append("你好");
        chat.findViewById(R.id.iv_emoticons).performClick();
        // Item 4 of the first emoji page writes a bracketed code into the input, not the character
        // itself.
        tapItem(firstPage(chat, R.id.face_viewpager), 4);
        assertEquals("你好[e1f604]", input.getText().toString());
        // Item 0 adds a second face, which gives the delete key that follows something to remove;
        // afterwards only the code from item 4 may remain.
        tapItem(firstPage(chat, R.id.face_viewpager), 0);
        tapItem(firstPage(chat, R.id.face_viewpager), 20); // the delete key takes the last face whole
        assertEquals("你好[e1f604]", input.getText().toString());
        chat.findViewById(R.id.btn_send).performClick();
        idle();

        // The sent body holds the Unicode character, while the card below shows the bracketed code
        // backed by one ImageSpan. Sent text and shown text therefore differ.
        assertEquals("你好\uD83D\uDE04", ((TextMessageBody) last().getBody()).getMessage());
        assertEquals("", input.getText().toString());
        // Three cards: the two opening cards plus the sent text at position 2.
        assertEquals(3, cards(chat).size());
        TextView shown = (TextView) cardView(chat, 2).findViewById(R.id.tv_content_right);
        assertEquals("你好[e1f604]", shown.getText().toString());
        assertEquals(1, ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length);
    }

    // ---- job 4: a common face from the panel
    @Test
    public void sendCommonFaceFromThePanel() {
        ChatActivity chat = openChat();
        chat.findViewById(R.id.iv_emoticons).performClick();
        // tag_shazeng switches the panel to the common-face set on its own pager, face_viewpager2.
        // Tapping a face sends it at once, with no send button.
        chat.findViewById(R.id.tag_shazeng).performClick();
        GridView faces = firstPage(chat, R.id.face_viewpager2);
        tapItem(faces, 1);

        EMMessage face = last();
        // A common face is sent as subtype 11 with its gif link in glink, its label in gname and
        // the user id as the int attribute rid. The incoming subtype-11 message in the next test
        // carries a glink the same way.
        assertEquals(11, face.getIntAttribute("subtype", 0));
        assertEquals("http://emotion.example:8899/gif/shazeng_02@2x.gif", face.getStringAttribute("glink", ""));
        assertEquals("[喜欢]", face.getStringAttribute("gname", ""));
        assertEquals(1101, face.getIntAttribute("rid", 0));
        assertEquals(EMMessage.Status.SUCCESS, face.status);
        assertTrue(cards(chat).get(2) instanceof ChatRightEmotionCard);
        assertTrue(texts(cardView(chat, 2)).contains("张小明"));
    }

    // ---- job 5: every kind of incoming message shows its card
    @Test
    public void receivedMessagesShowTheirCards() {
        ChatActivity chat = openChat();
        // Each message is received and idled before the next, so the cards follow arrival order
        // from index 2.
        receive(incoming(0, "你好呀\uD83D\uDE00"));
        // An incoming message sets off the vibrator while the chat is open.
        assertTrue(shadowOf((android.os.Vibrator) chat.getSystemService(android.content.Context.VIBRATOR_SERVICE)).isVibrating());
        receive(incoming(11, "", "glink", "http://emotion.example:8899/gif/shazeng_01@2x.gif"));
        receive(incoming(1, "", "pname", "羊绒围巾", "pprice", "299", "pid", "3002", "plike", "5", "pstock", "7", "porder", "2"));
        receive(incoming(2, "", "atype", "3", "atitle", "春季新品", "acontent", "全场八折", "aid", "2002"));
        receive(incoming(7, "", "btitle0", "品牌甲", "btitle1", "新品上市"));
        receive(incoming(8, "", "tptitle0", "夏日主题", "tpid", "3"));
        receive(incoming(9, "", "gstitle", "小明的店", "gslink", "http://127.0.0.1/g.html"));
        receive(incoming(3, "", "mtitle", "晴天", "murl", "http://127.0.0.1/a.mp3"));
        receive(incoming(4, "", "lcontent", "一篇好文", "lurl", "http://127.0.0.1/a.html"));
        receive(incoming(5, "", "rtitle", "掌柜招募", "rname", "王顾问", "rid", "1001"));
        receive(incoming(6, "", "otitle", "订单已发货", "oamount", "99", "oid", "7001", "ospid", "1"));
        // An action refreshGroupSettings message with position middle becomes a system line; the
        // card-rules test shows that position top gets no card.
        EMMessage system = incoming(0, "顾问更新了群设置", "action", "refreshGroupSettings", "position", "middle");
        receive(system);

        // Expected card class per received message, in order. Subtypes 2, 7, 8 and 9 all share
        // ChatLeftActCard, which labels them 文章, 品牌, 主题馆 and G店.
        Class<?>[] kinds = {ChatLeftTextCard.class, ChatLeftEmotionCard.class, ChatLeftProductCard.class,
                ChatLeftActCard.class, ChatLeftActCard.class, ChatLeftActCard.class, ChatLeftActCard.class,
                ChatLeftMusicCard.class, ChatLeftLinkCard.class, ChatLeftRegisterCard.class, ChatLeftOrderCard.class,
                ChatSystemMessageCard.class};
        // Texts each card's view must contain. The text card shows the emoji as its bracketed
        // code, the product card joins numbers to units (5人喜欢, 7件库存), and the order card joins
        // otitle and oamount with 元 into 订单已发货99元.
        String[][] shown = {{"王顾问", "你好呀[e1f600]"}, {"王顾问"}, {"羊绒围巾", "299", "5人喜欢", "7件库存", "2件订单"},
                {"文章", "春季新品", "全场八折"}, {"品牌", "品牌甲", "新品上市"}, {"主题馆", "夏日主题"}, {"G店", "小明的店"},
                {"晴天"}, {"一篇好文"}, {"掌柜招募", "欢迎加入王顾问的掌柜团队"}, {"订单已发货99元"}, {"顾问更新了群设置"}};
        List<Card> cards = cards(chat);
        // 2 opening cards plus 12 received: 14.
        assertEquals(2 + kinds.length, cards.size());
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i], cards.get(2 + i).getClass());
            List<String> t = texts(cardView(chat, 2 + i));
            for (String text : shown[i]) {
                assertTrue(kinds[i].getSimpleName() + " " + t, t.contains(text));
            }
        }
        // the view that showed the G店 card, reused for the brand card, shows its second title again
        ChatLeftActCardView reused = (ChatLeftActCardView) cardView(chat, 8);
        reused.build((ChatLeftActCard) cards.get(6));
        assertTrue(texts(reused).toString(), texts(reused).contains("新品上市"));
    }

    // ---- the rules that choose a card, or none
    @Test
    public void messagesWithoutACardAreLeftOutAndUnknownKindsAskForAnUpdate() {
        ChatActivity chat = openChat();
        // The next three messages add no card: a settings action shown only at the top, one
        // flagged groupNotice, and one sent to a group other than QUN. The count stays at the two
        // opening cards.
        receive(incoming(0, "只在顶部", "action", "refreshGroupSettings", "position", "top"));
        receive(incoming(0, "群公告", "groupNotice", "1"));
        EMMessage other = incoming(0, "别的群");
        other.setReceipt("1400000009999");
        receive(other);
        assertEquals(2, cards(chat).size());
        // An unknown subtype, 99, raises the update toast and adds no card.
        receive(incoming(99, "新的消息"));
        assertEquals("当前版本暂不支持查看此消息，请更新应用", lastToast());
        assertEquals(2, cards(chat).size());

        // G店 reads its own second title: without a title the title row stays hidden
        receive(incoming(9, "", "gstitle", "", "tptitle1", "主题副标题"));
        // The G店 card lands at position 2 because none of the earlier messages in this test added
        // a card.
        assertEquals(View.GONE, cardView(chat, 2).findViewById(R.id.rl_title_brand).getVisibility());

        // the messages without a card do not make the G店 card look new when the user sends one
        ((EditText) chat.findViewById(R.id.PasteEditTextt_sendmessage)).setText("在吗");
        chat.findViewById(R.id.btn_send).performClick();
        idle();
        // 2 opening cards + G店 + the sent text = 4, so the skipped messages left no entries in the
        // list.
        assertEquals(4, cards(chat).size());
    }

    // ---- the chat before the server answers, and after it is closed
    @Test
    public void chatWithoutItsDataYetTakesPullAndAvatarTapsAndLetsGoWhenClosed() {
        // Logs in by hand rather than through openChat, so the server can be stopped after the
        // chat is started but before the counselor's details load.
        typeLogin(startToLogin(), "13800000000", "123456");
        waitFor("chat start", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        server.stop(); // the counselor's details never arrive
        // Only create() has run, so Refresh reaches a chat whose conversation is not loaded; it
        // must answer with the no-more-data toast.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create();
        ChatActivity chat = controller.get();
        chat.Refresh(list(chat)); // pulled before the conversation is loaded
        assertEquals("没有更多数据了", lastToast());
        controller.start().postCreate(null).resume().visible();
        // The greeting still arrives with the server stopped, giving two cards, while the
        // counselor stays null.
        waitFor("greeting", () -> cards(chat).size() == 2);
        assertNull(AppConfig.getUser_2().getCounselor());
        // With no counselor loaded, tapping the welcome card's avatar opens no profile.
        cardView(chat, 0).findViewById(R.id.iv_left_head).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // a closed chat hears no more of the connection
        controller.pause().stop().destroy();
        EMChatManager.getInstance().notifyDisconnected(-1014);
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // ---- job 6: pull down for older messages
    @Test
    public void pullDownLoadsOlderMessagesAboveWithoutDuplicates() {
        // Twenty-five messages are stored before login, and logout makes loginToChat start a fresh
        // session. The chat then shows only the newest 20.
        for (int i = 1; i <= 25; i++) {
            EMChatManager.getInstance().receiveMessage(incoming(0, "消息" + i));
        }
        EMChatManager.getInstance().logout();
        ChatActivity chat = loginToChat();
        waitFor("20 newest", () -> cards(chat).size() == 20);
        // Only 20 of the 25 are loaded into the conversation: size plus 5 equals 25.
        assertEquals(25, conversation().getAllMessages().size() + 5);

        // One pull puts the five older messages above the rest. The loop checks all 25 once, 消息1
        // first, so nothing is repeated or out of order.
        pullDown(chat);
        List<Card> cards = cards(chat);
        assertEquals(25, cards.size());
        for (int i = 0; i < 25; i++) {
            assertEquals("消息" + (i + 1), ((TextMessageBody) ((ChatLeftTextCard) cards.get(i)).getMessage().getBody()).getMessage());
        }
        // A second pull finds nothing older: the toast shows, the count stays 25 and the spinner
        // is stopped.
        pullDown(chat);
        assertEquals("没有更多数据了", lastToast());
        assertEquals(25, cards(chat).size());
        assertFalse(((android.support.v4.widget.SwipeRefreshLayout) chat.findViewById(R.id.superSwipeRefresh)).isRefreshing());
    }

    // ---- job 7: resend a failed message
    @Test
    public void failedMessageIsSentAgainFromItsRetryIcon() {
        ChatActivity chat = openChat();
        // After code -1003 the app shows 聊天服务器异常, and the next send is stored with status FAIL.
        EMChatManager.getInstance().notifyDisconnected(-1003);
        idle();
        assertEquals("聊天服务器异常", lastToast());
        ((EditText) chat.findViewById(R.id.PasteEditTextt_sendmessage)).setText("在吗");
        chat.findViewById(R.id.btn_send).performClick();
        idle();
        EMMessage failed = last();
        assertEquals(EMMessage.Status.FAIL, failed.status);
        // The failed message's card is at position 2, with its retry icon msg_status showing.
        View retry = cardView(chat, 2).findViewById(R.id.msg_status);
        assertTrue(retry.isShown());

        // The connection comes back before the retry. The retry asks in a dialog, and only 确定
        // resends.
        EMChatManager.getInstance().notifyConnected();
        retry.performClick();
        idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The same EMMessage object turns SUCCESS while cards stay 3 and messages 2, so a resend
        // adds neither a card nor a stored copy, and the retry icon hides.
        assertEquals(EMMessage.Status.SUCCESS, failed.status);
        assertEquals(3, cards(chat).size());
        assertEquals(2, conversation().getAllMessages().size());
        assertFalse(cardView(chat, 2).findViewById(R.id.msg_status).isShown());
    }

    // ---- job 8: badges and the three buttons
    @Test
    public void commandsShowBadgesAndTheButtonsOpenTheirScreens() {
        ChatActivity chat = openChat();
        // Two CMD messages: comments created, with 3 unread, and a product recommendation with no
        // count. They set badges and add no chat card, as the count of 2 checks.
        EMMessage comments = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        comments.addBody(new CmdMessageBody("activity_comment_created"));
        comments.setAttribute("nonReadCommentCount", 3);
        EMChatManager.getInstance().receiveMessage(comments);
        EMMessage recommend = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        recommend.addBody(new CmdMessageBody("product_recommend_created"));
        EMChatManager.getInstance().receiveMessage(recommend);
        idle();
        TextView count = (TextView) chat.findViewById(R.id.tv_new_noity);
        assertTrue(count.isShown());
        assertEquals("3", count.getText().toString());
        assertTrue(chat.findViewById(R.id.tv_product_noity).isShown());
        assertEquals(2, cards(chat).size());

        // the badges are kept for the next start
        ChatActivity again = relaunch();
        assertEquals("3", ((TextView) again.findViewById(R.id.tv_new_noity)).getText().toString());
        assertTrue(again.findViewById(R.id.tv_product_noity).isShown());

        // 逛 opens product recommendations and clears its badge, tv_center opens
        // ReadAndBuyActivity, and 玩 opens the community. Each intent is consumed by nextStarted in
        // turn.
        clickText(again.getWindow().getDecorView(), "逛");
        assertEquals(ProductRecommendActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(again.findViewById(R.id.tv_product_noity).isShown());
        again.findViewById(R.id.tv_center).performClick();
        assertEquals(ReadAndBuyActivity.class.getName(), nextStarted().getComponent().getClassName());
        clickText(again.getWindow().getDecorView(), "玩");
        assertEquals(CommunityActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---- job 9: leave, or be sent to the login screen
    @Test
    public void doubleBackLeavesAndLoginElsewhereEndsTheSession() {
        ChatActivity chat = openChat();
        // The first back press only shows the exit hint; the second finishes the chat.
        chat.onBackPressed();
        assertEquals("提示：再点击一次退出应用", lastToast());
        assertFalse(chat.isFinishing());
        chat.onBackPressed();
        assertTrue(chat.isFinishing());

        // On a relaunched chat, code -1014 shows the other-device toast, finishes the chat, leaves
        // the manager disconnected and starts the login screen.
        ChatActivity second = relaunch();
        EMChatManager.getInstance().notifyDisconnected(-1014);
        idle();
        assertEquals("帐号在其他设备登陆了", lastToast());
        assertTrue(second.isFinishing());
        assertFalse(EMChatManager.getInstance().isConnected());
        Intent login = nextStarted();
        assertEquals(LoginVipUserActivity.class.getName(), login.getComponent().getClassName());
    }

    // ---- card taps that open other screens: the intent and its extras
    @Test
    public void cardTapsOpenTheirScreensWithTheirExtras() {
        // The avatar on the welcome card and on a received order card both open the profile screen
        // with the counselor under OtherPersonDataActivity.OTHERPERSON.
        ChatActivity chat = openChat();
        cardView(chat, 0).findViewById(R.id.iv_left_head).performClick();
        assertEquals("王顾问", counselorOf(nextStarted()));

        receive(incoming(6, "", "otitle", "订单已发货", "oamount", "99", "oid", "7001", "ospid", "1"));
        cardView(chat, 2).findViewById(R.id.iv_left_head).performClick();
        assertEquals("王顾问", counselorOf(nextStarted()));
        // The order card's detail link opens WebActivity titled 订单查看, with the oid 7001 inside
        // WebUrl.
        cardView(chat, 2).findViewById(R.id.textview_see_order_detail).performClick();
        Intent order = nextStarted();
        assertEquals(WebActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("订单查看", order.getStringExtra("Title"));
        assertTrue(order.getStringExtra("WebUrl"), order.getStringExtra("WebUrl").contains("7001"));

        // Buy on the product card passes pid to the pay screen as the string extra productId.
        receive(incoming(1, "", "pname", "羊绒围巾", "pid", "3002"));
        cardView(chat, 3).findViewById(R.id.btn_buy).performClick();
        Intent pay = nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("3002", pay.getStringExtra("productId"));

        // Register on the recruit card passes rid as the int extra id, so the string attribute
        // 1001 arrives as a number.
        receive(incoming(5, "", "rtitle", "掌柜招募", "rname", "王顾问", "rid", "1001"));
        cardView(chat, 4).findViewById(R.id.text_register).performClick();
        Intent register = nextStarted();
        assertEquals(QuickRegisterZhangguiActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(1001, register.getIntExtra("id", 0));

        // A link card whose lurl is a javascript: URL opens nothing, while the G店 card at the next
        // position opens WebActivity with its gslink.
        receive(incoming(4, "", "lcontent", "坏链接", "lurl", "javascript:alert(1)"));
        cardView(chat, 5).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        receive(incoming(9, "", "gstitle", "小明的店", "gslink", "http://127.0.0.1/g.html"));
        cardView(chat, 6).performClick();
        assertEquals("http://127.0.0.1/g.html", nextStarted().getStringExtra("WebUrl"));
    }

    /** The launcher in a new process, with the user stored by the last run: it opens the chat itself. */
    private static ChatActivity relaunch() {
        // Nulls AppConfig's private static user by reflection, so the stored user must be read
        // again as in a new process. WelcomeActivity then opens the chat itself, and the method
        // returns once the cards match the stored messages one for one.
        try {
            java.lang.reflect.Field f = AppConfig.class.getDeclaredField("user");
            f.setAccessible(true);
            f.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        final ChatActivity chat = follow(ChatActivity.class);
        waitFor("stored messages", () -> cards(chat).size() == conversation().getAllMessages().size());
        return chat;
    }

    // ---- helpers

    private static ChatActivity openChat() {
        // Waits for both the greeting text and the counselor; the server-less test shows the
        // greeting can come without the counselor. The final idle runs work still queued.
        final ChatActivity chat = loginToChat();
        waitFor("greeting", () -> texts(chat.getWindow().getDecorView()).contains("VIP驾到，快来接驾")
                && AppConfig.getUser_2().getCounselor() != null);
        idle();
        return chat;
    }

    /**
     * Newest message of the group conversation; it throws if the conversation is empty.
     */
    private static EMMessage last() {
        List<EMMessage> all = conversation().getAllMessages();
        return all.get(all.size() - 1);
    }

    /** A message from the counselor to the group; attrs are name/value pairs. */
    private static EMMessage incoming(int subtype, String text, String... attrs) {
        // Every message is a received group TXT from counselor1001 with the counselor's nick, and
        // subtype chooses its card. attrs are set as string attributes, so rid and pid arrive as
        // text. An odd-length attrs throws on its last name.
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.setChatType(EMMessage.ChatType.GroupChat);
        m.setReceipt(QUN);
        m.setFrom("counselor1001");
        m.addBody(new TextMessageBody(text));
        m.setAttribute("subtype", subtype);
        m.setAttribute("nick", "王顾问");
        for (int i = 0; i < attrs.length; i += 2) {
            m.setAttribute(attrs[i], attrs[i + 1]);
        }
        return m;
    }

    /**
     * Idling after delivery lets the chat's message listener run on the main looper before the
     * caller checks anything.
     */
    private static void receive(EMMessage m) {
        EMChatManager.getInstance().receiveMessage(m);
        idle();
    }

    /** The view that shows the card at this position (scrolled into sight). */
    private static View cardView(ChatActivity chat, int position) {
        // The RecyclerView binds only views near the visible area, so it scrolls and idles before
        // the lookup; an unbound position would give null, and the assertion catches that.
        MaterialListView list = list(chat);
        list.scrollToPosition(position);
        idle();
        View v = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("no view at " + position, v);
        return v;
    }

    /** The first page of an emoji pager, which must be on screen. */
    private static GridView firstPage(ChatActivity chat, int pagerId) {
        // Idles before the check so the panel opened by the previous click has been laid out.
        ViewPager pager = (ViewPager) chat.findViewById(pagerId);
        idle();
        assertTrue(pager.isShown());
        return (GridView) pager.getChildAt(0);
    }

    private static void tapItem(GridView grid, int position) {
        // performItemClick needs a view, so one is built fresh from the adapter; id and position
        // are the same number.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    /** Pulls the list down as a finger does, and waits for the refresh to end. */
    private static void pullDown(ChatActivity chat) {
        // A down at y 10, then moves in 60-pixel steps to 1200, drags far enough that the up event
        // starts a refresh; the assertion fails at once if it did not.
        View swipe = chat.findViewById(R.id.superSwipeRefresh);
        list(chat).scrollToPosition(0);
        idle();
        long t = android.os.SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 1200; y += 60) {
            swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1300, android.view.MotionEvent.ACTION_UP, x, 1200, 0));
        assertTrue("the pull did not start a refresh", ((android.support.v4.widget.SwipeRefreshLayout) swipe).isRefreshing());
        // the spinner moves into place; its animation ends when frames are drawn, which this host does not do
        for (int i = 0; i < ((android.view.ViewGroup) swipe).getChildCount(); i++) {
            View spinner = ((android.view.ViewGroup) swipe).getChildAt(i);
            if (spinner.getAnimation() != null) {
                try {
                    // onAnimationEnd is protected, so reflection calls it on each child with a
                    // pending animation, which lets the refresh listener run.
                    java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(spinner);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        }
        idle();
    }

    /**
     * Takes the next started intent off the shadow application's queue, so each call consumes one,
     * and two screens opened in a row need two calls.
     */
    private static Intent nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    /**
     * Fails unless the intent targets the profile screen, then reads the name from its serialized
     * person.
     */
    private static String counselorOf(Intent profile) {
        assertEquals(OtherPersonDataActivity.class.getName(), profile.getComponent().getClassName());
        return ((OtherPersonDate) profile.getSerializableExtra(OtherPersonDataActivity.OTHERPERSON)).getName();
    }

    private static EMConversation conversation() {
        return EMChatManager.getInstance().getConversationByType(QUN, EMConversation.EMConversationType.GroupChat);
    }

    private static MaterialListView list(ChatActivity chat) {
        return (MaterialListView) chat.findViewById(R.id.material_listview);
    }

    /**
     * Copies the adapter's list, so a list a test already holds does not change when the adapter
     * does.
     */
    private static List<Card> cards(ChatActivity chat) {
        return new ArrayList<Card>(((MaterialListAdapter) list(chat).getAdapter()).getAllList());
    }

    /**
     * Runs every task queued on the main looper, including UI updates posted from chat callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
