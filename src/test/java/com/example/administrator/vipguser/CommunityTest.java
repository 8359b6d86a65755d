/*
 * Robolectric tests of the community screens reached from the chat's 玩 button: the three tabbed
 * post lists, post cards with likes, comments and deletions, the detail screen, picture viewers,
 * sharing and a person's page. openCommunity logs in, opens CommunityActivity from the chat and
 * waits for the first page and the tribe name, so each test starts with 11 items in the first tab.
 * Posts are found by id, not position: data reads the post behind a card, and indexOf and card
 * locate and scroll to its view. Asynchronous results are awaited through waitFor with the
 * Callable builders at the end, and pullDown ends the spinner's animation by hand so the refresh
 * actually runs.
 */
package com.example.administrator.vipguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.activity.ChatActivity;
import com.example.administrator.vipguser.activity.CommunityActivity;
import com.example.administrator.vipguser.activity.CommunityDetailsActivity;
import com.example.administrator.vipguser.activity.CommunityTalkListActivity;
import com.example.administrator.vipguser.activity.OtherPersonDataActivity;
import com.example.administrator.vipguser.activity.ProductCommentActivity;
import com.example.administrator.vipguser.activity.ServerLogActivity;
import com.example.administrator.vipguser.activity.ShowPhotoActivity_Circle;
import com.example.administrator.vipguser.activity.ShowPhotoActivity_HeadImg;
import com.example.administrator.vipguser.activity.ShowPhotoActivity_new;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.CommunityHuoDong;
import com.example.administrator.vipguser.fragment.CommunityListFragment;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.community.CommunityItemCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.OtherPersonHeaderCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.OtherPersonItemCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.JottingsItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.community.OtherPersonHeaderCardView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import com.kale.activityoptions.transition.TransitionCompat;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The community 玩 (issue 6): from the launcher through the chat's 玩 button, against the server stand-in. */
public class CommunityTest extends AppTestBase {

    @Test
    public void tabsListTheirPostsRefreshAndPage() {
        final CommunityActivity comm = openCommunity();
        // The tribe takes the counselor's name, and the member count reads 2.
        assertEquals("王顾问的部落", text(comm, R.id.tv_tribe_name));
        assertEquals("2", text(comm, R.id.tv_member_num));

        // tab 你的: posts of buyers, newest first, one page of 10 after the header spacer
        final MaterialListView you = list(comm);
        // 11 items: the header spacer at index 0 plus ten posts. 2004 comes first, and the
        // counselor's 2002 is not in this tab.
        assertEquals(11, you.getAdapter().getItemCount());
        assertEquals("2004", postId(you, 1));
        assertFalse(ids(you).contains("2002"));
        // the next page loads when the list reaches its end
        you.scrollToPosition(10);
        // Scrolling to the last index makes the list request the next page, which adds two posts,
        // 11 to 13, including 2013.
        waitFor("second page", itemCount(you, 13));
        assertTrue(ids(you).contains("2013"));
        // pull to refresh: back to the first page only
        pullDown(comm);
        // A refresh drops the second page and goes back to 11 items with 2004 first.
        waitFor("refreshed", itemCount(you, 11));
        assertEquals("2004", postId(you, 1));

        // The center tab shows the counselor's posts: the spacer plus 2002. The idle lets the tab
        // switch commit before list() looks for the shown fragment.
        comm.findViewById(R.id.tv_center).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final MaterialListView center = list(comm);
        waitFor("counselor posts", itemCount(center, 2));
        assertEquals("2002", postId(center, 1));

        // The right tab lists the user's own posts, 2004 then 2001, after the spacer.
        comm.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialListView me = list(comm);
        waitFor("own posts", itemCount(me, 3));
        assertEquals("[2004, 2001]", ids(me).toString());
    }

    @Test
    public void eachPatternBecomesItsCardAndOnlyTheOwnerMayDelete() {
        // Index 0 is the spacer, so the loop starts at 1. A post of pattern 18 must be a
        // JottingsItemCard and any other pattern another card type; the id is the failure message.
        CommunityActivity comm = openCommunity();
        MaterialListView you = list(comm);
        List<Card> cards = ((MaterialListAdapter) you.getAdapter()).getAllList();
        for (int i = 1; i < cards.size(); i++) {
            CommunityHuoDong h = data(cards.get(i));
            assertEquals(h.getId(), "18".equals(h.getPattern()), cards.get(i) instanceof JottingsItemCard);
        }
        // delete shows on the user's own posts only, also on a view last bound to someone else's 随笔
        assertEquals(View.VISIBLE, card(you, "2001").findViewById(R.id.tv_delete).getVisibility());
        // Plain post cards use tv_delete and jottings cards textview_delete. 2001 is the user's,
        // 2003 is not.
        assertEquals(View.GONE, card(you, "2003").findViewById(R.id.tv_delete).getVisibility());
        // A jottings holder built by hand is bound to 2005, someone else's, then to the user's
        // 2004, so each bind must set the delete button's visibility itself.
        RecyclerView.ViewHolder holder = you.getAdapter().createViewHolder(you, R.layout.card_jottings_item);
        you.getAdapter().bindViewHolder(holder, indexOf(you, "2005"));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.textview_delete).getVisibility());
        you.getAdapter().bindViewHolder(holder, indexOf(you, "2004"));
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.textview_delete).getVisibility());
    }

    @Test
    public void likeCountsOnceInListAndDetail() {
        final CommunityActivity comm = openCommunity();
        MaterialListView you = list(comm);
        final View card = card(you, "2003");
        // The first like raises 2003 from 0 to 1. The second is refused with 已经点赞过, and the count
        // stays 1, checked on a freshly looked-up view too.
        card.findViewById(R.id.ll_like).performClick();
        waitFor("like", toast("点赞成功"));
        assertEquals("1", text(card, R.id.tv_love_num));
        card.findViewById(R.id.ll_like).performClick();
        waitFor("second like refused", toast("已经点赞过"));
        assertEquals("1", text(card(you, "2003"), R.id.tv_love_num));

        card(you, "2005").performClick();
        final CommunityDetailsActivity details = followDetails("2005");
        // In the detail of 2005 the like takes 2 to 3, and a repeat is refused; bar() keeps the
        // card at the top, which has the same ids, out of the lookup.
        assertEquals("2", text(bar(details), R.id.tv_love_num));
        bar(details).findViewById(R.id.ll_like).performClick();
        waitFor("like in detail", toast("点赞成功"));
        assertEquals("3", text(bar(details), R.id.tv_love_num));
        bar(details).findViewById(R.id.ll_like).performClick();
        waitFor("second like refused", toast("已经点赞过"));
        assertEquals("3", text(bar(details), R.id.tv_love_num));
        // the list card shows the detail's count
        shadowOf(Looper.getMainLooper()).idle();
        // The list card is read after an idle, so the count the detail sends back has been
        // applied.
        assertEquals("3", text(card(you, "2005"), R.id.tv_love_num));
    }

    @Test
    public void commentOnAPostAndReplyToOthers() {
        CommunityActivity comm = openCommunity();
        final MaterialListView you = list(comm);
        // ll_message opens the comment dialog, and send types into it and presses 发送. The new
        // comment shows on 2003, and tv_talk_num becomes 1.
        card(you, "2003").findViewById(R.id.ll_message).performClick();
        send("茶不错");
        waitFor("comment shown", new Callable<Boolean>() {
            public Boolean call() {
                return texts(card(you, "2003")).contains("茶不错");
            }
        });
        assertEquals("1", text(card(you, "2003"), R.id.tv_talk_num));

        // reply to 赵大伟 under the user's 微言, and to 王顾问 under a 随笔
        clickRow(card(you, "2001"), "好美的海！");
        // Tapping another person's comment row makes the next comment a reply to its author.
        send("谢谢");
        waitFor("reply shown", new Callable<Boolean>() {
            public Boolean call() {
                String t = texts(card(you, "2001")).toString();
                // A reply is drawn as separate texts (user, 回复, target, colon, text), so the
                // joined list string is matched whole, spacing included.
                return t.contains("张小明,  回复 , 赵大伟, ：, 谢谢");
            }
        });
        clickRow(card(you, "2005"), "欢迎来店里");
        send("一定去");
        waitFor("reply under 随笔", new Callable<Boolean>() {
            public Boolean call() {
                return findTextContaining(card(you, "2005"), "一定去") != null;
            }
        });
        // the server keeps both: the detail shows them
        card(you, "2001").performClick();
        // The detail of 2001 reloads from the server, so the reply there and tv_talk_num of 3 show
        // the server stored it.
        CommunityDetailsActivity details = followDetails("2001");
        assertTrue(texts(details.getWindow().getDecorView()).toString().contains("张小明,  回复 , 赵大伟, ：, 谢谢"));
        assertEquals("3", text(bar(details), R.id.tv_talk_num));
    }

    @Test
    public void deleteOwnPostAndOwnCommentOnAJotting() {
        CommunityActivity comm = openCommunity();
        final MaterialListView you = list(comm);
        // one's own comment on someone's 随笔: tap it, choose 删除
        final View suibi = card(you, "2005");
        // Tapping one's own comment offers 删除. The row is gone from 2005 once the deletion is
        // done; findTextContaining skips hidden views, so a hidden row counts as gone.
        clickRow(suibi, "看着就好吃");
        clickText(latestDialog(), "删除");
        waitFor("comment removed", new Callable<Boolean>() {
            public Boolean call() {
                return findTextContaining(card(you, "2005"), "看着就好吃") == null;
            }
        });
        // a comment just sent can be deleted at once
        card(you, "2005").findViewById(R.id.ll_message).performClick();
        // The comment just sent is deleted the same way, with no reload in between.
        send("刚发的");
        waitFor("comment shown", new Callable<Boolean>() {
            public Boolean call() {
                return findTextContaining(card(you, "2005"), "刚发的") != null;
            }
        });
        clickRow(card(you, "2005"), "刚发的");
        clickText(latestDialog(), "删除");
        waitFor("new comment removed", new Callable<Boolean>() {
            public Boolean call() {
                return findTextContaining(card(you, "2005"), "刚发的") == null;
            }
        });
        // someone else's comment offers a reply instead
        clickRow(card(you, "2005"), "欢迎来店里");
        // Another person's comment opens the reply dialog instead, with the hint 回复 plus the
        // author's name. Dismissing it keeps the later dialogs the latest ones.
        assertEquals("回复 王顾问", String.valueOf(findEdit(latestDialog()).getHint()));
        ShadowDialog.getLatestDialog().dismiss();

        // one's own 随笔 and 微言 leave the list
        deletePost(you, "2004", R.id.textview_delete);
        // The 随笔 2004 is deleted through textview_delete, the 微言 2001 through tv_delete.
        deletePost(you, "2001", R.id.tv_delete);
        assertFalse(ids(you).contains("2001"));
        pullDown(comm);
        // After a refresh the page holds 11 again, and neither deleted post returns, so the server
        // dropped both.
        waitFor("reloaded", itemCount(you, 11));
        assertFalse(ids(you).contains("2004"));
        assertFalse(ids(you).contains("2001"));
        // The reloaded detail of 2005 has neither deleted comment.
        card(you, "2005").performClick();
        CommunityDetailsActivity details = followDetails("2005");
        String shown = texts(details.getWindow().getDecorView()).toString();
        assertFalse(shown.contains("看着就好吃"));
        assertFalse(shown.contains("刚发的"));
    }

    @Test
    public void openDetailAndThePatternsH5Page() {
        CommunityActivity comm = openCommunity();
        MaterialListView you = list(comm);
        card(you, "2003").performClick();
        CommunityDetailsActivity details = followDetails("2003");
        List<String> shown = texts(details.getWindow().getDecorView());
        // The detail title joins the pattern's label and the post title with a spaced bar.
        assertTrue(shown.toString(), shown.contains("文章 | 我的龙井茶品鉴"));
        assertTrue(shown.contains("评论"));

        // ll_activity opens the post's pattern page with the post id in WebUrl: the article page
        // for 2003, the few-words page for 2001.
        card(you, "2003").findViewById(R.id.ll_activity).performClick();
        WebActivity web = follow(WebActivity.class);
        String url = web.getIntent().getStringExtra("WebUrl");
        assertTrue(url, url.contains("/gmall/create/article/article.jsp?") && url.contains("2003"));
        card(you, "2001").findViewById(R.id.ll_activity).performClick();
        url = follow(WebActivity.class).getIntent().getStringExtra("WebUrl");
        assertTrue(url, url.contains("/gmall/create/fewwords/fewwords.jsp?") && url.contains("2001"));
        // the pattern rule: a page for each pattern that has one, none for the others
        assertEquals("/gmall/create/notes/notes.jsp?", CommunityListFragment.goToHtml5Type("2"));
        // Pattern 18 maps to an empty path, and goToHtml5ByType on it shows the 暂没页面 toast.
        assertEquals("", CommunityListFragment.goToHtml5Type("18"));
        CommunityListFragment.goToHtml5ByType(comm, "1001", "18", "2004", "");
        assertEquals("暂没页面", lastToast());
    }

    @Test
    public void viewAPostsImagesAndSaveOne() {
        CommunityActivity comm = openCommunity();
        View suibi = card(list(comm), "2005");
        // The 随笔 keeps its three pictures in an inner MaterialListView. Tapping the second opens
        // the circle viewer with all three paths and the counter 2/3.
        MaterialListView grid = (MaterialListView) suibi.findViewById(R.id.material_listview_imageView_content);
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageview_ninegong).performClick();
        final ShowPhotoActivity_Circle photos = follow(ShowPhotoActivity_Circle.class);
        assertEquals(3, photos.getIntent().getStringArrayListExtra("imagePathList").size());
        assertTrue(texts(photos.getWindow().getDecorView()).contains("2/3"));
        waitFor("saved", new Callable<Boolean>() {
            public Boolean call() {
                // the picture loads over the network; taps within 500 ms of the last are dropped (ClickUtil)
                clickText(photos.getWindow().getDecorView(), "保存");
                return lastToast() != null && lastToast().startsWith("已保存在");
            }
        });
        // Exactly one non-empty file must be in DCIM/ScreenImages, so the repeated taps in the
        // wait saved once.
        final File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/ScreenImages");
        File[] saved = folder.listFiles();
        assertTrue(saved != null && saved.length == 1 && saved[0].length() > 0);

        // the other viewer, opened from the friends circle: a long press offers 保存, which saves the picture
        Intent fromCircle = new Intent(photos, ShowPhotoActivity_new.class).putExtra("fromFriendsCircle", true).putExtra("position", 1)
                .putExtra("imagePathList", photos.getIntent().getStringArrayListExtra("imagePathList"));
        // The other viewer is built directly with fromFriendsCircle, position 1 and the same
        // paths. A long press on its first page, then 保存, must bring the folder to two files.
        ShowPhotoActivity_new viewer = Robolectric.buildActivity(ShowPhotoActivity_new.class, fromCircle).setup().get();
        final ViewGroup pages = (ViewGroup) viewer.findViewById(R.id.view_pager);
        waitFor("saved from the other viewer", new Callable<Boolean>() {
            public Boolean call() {
                pages.getChildAt(0).performLongClick();
                clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存");
                return folder.listFiles().length == 2;
            }
        });
        // Saving from the long-press dialog leaves the viewer open.
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void aFourPictureViewerClosesTowardsTheThumbnailShown() {
        TransitionCompat.setmStartX(100); // the third of four thumbnails, two a row, was tapped
        TransitionCompat.setmStartY(500);
        TransitionCompat.setmWidth(200);
        ArrayList<String> four = new ArrayList<String>(java.util.Arrays.asList("a.png", "b.png", "c.png", "d.png"));
        ShowPhotoActivity_Circle photos = Robolectric.buildActivity(ShowPhotoActivity_Circle.class,
                new Intent().putStringArrayListExtra("imagePathList", four).putExtra("position", 2)).setup().get();
        ((android.support.v4.view.ViewPager) photos.findViewById(R.id.view_pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Paging from the third picture to the fourth moves the close target one column right. The
        // new X is 100 + the width 200 + a 20 gap scaled by AbViewUtil, and Y stays 500 on the
        // same row.
        assertEquals(100 + 200 + AbViewUtil.scaleValue(photos, 20), TransitionCompat.getmStartX());
        assertEquals(500, TransitionCompat.getmStartY());
    }

    @Test
    public void shareAPostOpensTheDialogWithItsChoices() {
        CommunityActivity comm = openCommunity();
        card(list(comm), "2003").findViewById(R.id.ll_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // All four share targets and cancel are shown, and ll_collect is hidden for a post.
        // Choosing a target closes the dialog.
        for (int id : new int[]{R.id.ll_wechat, R.id.ll_wechat_moment, R.id.ll_sina, R.id.ll_qzone, R.id.btn_cancel}) {
            assertEquals(View.VISIBLE, share.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, share.findViewById(R.id.ll_collect).getVisibility());
        share.findViewById(R.id.ll_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(share.isShowing());
    }

    @Test
    public void aPersonsWorldAndOnesOwn() throws Exception {
        CommunityActivity comm = openCommunity();
        // The head on 2005 opens its author's page: a header plus ten posts, the name followed by
        // 的世界, and no bottom bar.
        card(list(comm), "2005").findViewById(R.id.headerimg).performClick();
        final OtherPersonDataActivity world = follow(OtherPersonDataActivity.class);
        final MaterialListView timeline = (MaterialListView) world.findViewById(R.id.material_listview);
        waitFor("timeline", itemCount(timeline, 11));
        assertTrue(texts(world.getWindow().getDecorView()).contains("赵大伟的世界"));
        assertEquals(View.GONE, world.findViewById(R.id.ll_bottom).getVisibility());
        // 2005 and 2006 are on the same day: only the first shows the day
        assertEquals(View.VISIBLE, card(timeline, "2005").findViewById(R.id.tv_day).getVisibility());
        // Two posts on the same day: only the first shows tv_day.
        assertEquals(View.GONE, card(timeline, "2006").findViewById(R.id.tv_day).getVisibility());
        // replying to a comment there sends the user's head image
        clickRow(card(timeline, "2005"), "欢迎来店里");
        // A reply from another person's page must send the user's head image, which is checked in
        // the request log below.
        send("好的");
        waitFor("reply", new Callable<Boolean>() {
            public Boolean call() {
                return texts(card(timeline, "2005")).contains("好的");
            }
        });
        String log = new String(java.nio.file.Files.readAllBytes(
                ServerLogActivity.getServerLogFile(RuntimeEnvironment.getApplication()).toPath()), "UTF-8");
        // Takes the last addCommentInH5 entry in the server log and cuts it at the first ----; the
        // head file name head_1101.png must be in that part.
        String reply = log.substring(log.lastIndexOf("/vcm/userQuestion/addCommentInH5"));
        reply = reply.substring(0, reply.indexOf("----")); // the request, not the server's answer
        assertTrue(reply, reply.contains("head_1101.png"));
        // the avatar in the header
        timeline.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_head).performClick();
        // Position 0 is the header, and its head opens the head-image viewer with a headImg extra.
        assertNotNull(follow(ShowPhotoActivity_HeadImg.class).getIntent().getStringExtra("headImg"));

        // a counselor's world has a G店
        comm.findViewById(R.id.tv_center).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("counselor posts", itemCount(list(comm), 2));
        // From the center tab, the counselor's post 2002 opens the counselor's page. Its G店 entry
        // opens the Gmall page with 5001 in the URL.
        card(list(comm), "2002").findViewById(R.id.iv_head).performClick();
        OtherPersonDataActivity guide = follow(OtherPersonDataActivity.class);
        waitFor("G店", textShown(guide, "G店"));
        Thread.sleep(600); // the top bar drops a tap within 500 ms of the last one (ClickUtil)
        clickText(guide.getWindow().getDecorView(), "G店");
        String url = follow(WebActivity.class).getIntent().getStringExtra("WebUrl");
        assertTrue(url, url.contains("/gmall/P/Gmall.jsp?") && url.contains("5001"));

        // one's own world shows the order, create and account bar
        comm.findViewById(R.id.rl_account).performClick();
        // rl_account opens the user's own page: bottom bar shown, and the two own posts after the
        // header give 3 items.
        OtherPersonDataActivity mine = follow(OtherPersonDataActivity.class);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_bottom).getVisibility());
        waitFor("own timeline", itemCount((MaterialListView) mine.findViewById(R.id.material_listview), 3));
    }

    @Test
    public void commentsToMeClearTheBadgeAndPage() {
        ChatActivity chat = loginToChat();
        // The unread count is stored under the user id 1101 followed by nonReadCommentCount; the
        // community badge shows it.
        AbSharedUtil.putString(chat, "1101nonReadCommentCount", "3");
        chat.findViewById(R.id.tv_right_text).performClick();
        CommunityActivity comm = follow(CommunityActivity.class);
        assertEquals(View.VISIBLE, comm.findViewById(R.id.tv_new_noity).getVisibility());
        assertEquals("3", text(comm, R.id.tv_new_noity));

        comm.findViewById(R.id.tv_right_text).performClick();
        final CommunityTalkListActivity talks = follow(CommunityTalkListActivity.class);
        // Opening the comments list hides the badge and stores an empty string as the count.
        assertEquals(View.GONE, comm.findViewById(R.id.tv_new_noity).getVisibility());
        assertEquals("", AbSharedUtil.getString(chat, "1101nonReadCommentCount"));
        final MaterialListView list = (MaterialListView) talks.findViewById(R.id.material_listview);
        waitFor("comments", itemCount(list, 10));
        // "更多" on the last card loads the older ones
        list.scrollToPosition(9);
        // Only the page's last card, at index 9, shows 更多. Its click loads two older comments (12
        // items), and the new last card has no 更多.
        shadowOf(Looper.getMainLooper()).idle();
        View last = list.findViewHolderForAdapterPosition(9).itemView;
        assertEquals(View.VISIBLE, last.findViewById(R.id.tv_history).getVisibility());
        last.findViewById(R.id.tv_history).performClick();
        waitFor("older comments", itemCount(list, 12));
        list.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.tv_history).getVisibility());
        // a card opens its post
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The newest comment card reads 下次一起去, and tapping it opens post 2001's detail.
        assertTrue(texts(list.findViewHolderForAdapterPosition(0).itemView).contains("下次一起去"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        followDetails("2001");
    }

    @Test
    public void aLikeOnAPostOpenedElsewhereLeavesTheListsLastOpenedPostAlone() {
        CommunityActivity comm = openCommunity();
        MaterialListView you = list(comm);
        String likes = text(card(you, "2004"), R.id.tv_love_num);
        // Opening and closing 2004's detail makes it the list's last opened post. Liking 2005 from
        // another author's page must leave the count on the list's 2004 card as recorded.
        card(you, "2004").performClick();
        followDetails("2004").finish();
        card(you, "2005").findViewById(R.id.headerimg).performClick();
        OtherPersonDataActivity world = follow(OtherPersonDataActivity.class);
        MaterialListView timeline = (MaterialListView) world.findViewById(R.id.material_listview);
        waitFor("timeline", itemCount(timeline, 11));
        card(timeline, "2005").performClick();
        bar(followDetails("2005")).findViewById(R.id.ll_like).performClick();
        waitFor("like", toast("点赞成功"));
        assertEquals(likes, text(card(you, "2004"), R.id.tv_love_num));

        // and a like on the list's post leaves the world's last opened post alone
        List<String> world2005 = texts(card(timeline, "2005"));
        // The reverse case: a like on 2004 opened from the list must leave every text on the
        // page's 2005 card unchanged.
        card(you, "2004").performClick();
        bar(followDetails("2004")).findViewById(R.id.ll_like).performClick();
        waitFor("like", toast("点赞成功"));
        assertEquals(world2005, texts(card(timeline, "2005")));
    }

    @Test
    public void likeAndCommentWaitForTheDetail() {
        CommunityActivity comm = openCommunity();
        View post = card(list(comm), "2003");
        // With the server stopped, the detail's request ends in an onFail toast, and its like and
        // comment buttons both answer 活动为空.
        server.stop(); // the detail never arrives
        post.performClick();
        CommunityDetailsActivity details = follow(CommunityDetailsActivity.class);
        waitFor("the request gives up", toast("onFail:"));
        bar(details).findViewById(R.id.ll_like).performClick();
        assertEquals("活动为空", lastToast());
        // Resetting the toasts makes the second 活动为空 come from the comment tap, not the earlier
        // like.
        ShadowToast.reset();
        bar(details).findViewById(R.id.ll_talk).performClick();
        assertEquals("活动为空", lastToast());
    }

    @Test
    public void aListMadeAgainOrLeftEarlyKeepsWorking() throws Exception {
        CommunityActivity comm = openCommunity(); // its first page is now cached
        // Detaching and attaching the first tab rebuilds its view. The list must show the cached
        // page and still delete a post.
        Fragment tab = comm.getSupportFragmentManager().getFragments().get(0);
        comm.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        comm.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        MaterialListView you = list(comm);
        waitFor("cached page", itemCount(you, 11));
        deletePost(you, "2001", R.id.tv_delete);

        // left within the two seconds before a cached list asks the server again
        final List<Throwable> crashes = new ArrayList<Throwable>();
        // Uncaught exceptions on other threads are collected by a temporary default handler while
        // a fresh CommunityActivity is destroyed at once and the test sleeps 2.5 s. The old
        // handler comes back in finally, and the list must stay empty.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                crashes.add(e);
            }
        });
        try {
            Robolectric.buildActivity(CommunityActivity.class).setup().pause().stop().destroy();
            Thread.sleep(2500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void aWorldsHeaderRunsOneClockUntilLeft() {
        CommunityActivity comm = openCommunity();
        // Counts clock threads already running, so only this page's own clock is measured.
        final int others = clocks();
        card(list(comm), "2005").findViewById(R.id.headerimg).performClick();
        OtherPersonDataActivity world = follow(OtherPersonDataActivity.class);
        MaterialListView timeline = (MaterialListView) world.findViewById(R.id.material_listview);
        waitFor("timeline", itemCount(timeline, 11));
        for (int i = 0; i < 3; i++) { // each redraw builds the header again
            timeline.getAdapter().notifyDataSetChanged();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Three header rebuilds still leave exactly one extra clock thread.
        assertEquals(1, clocks() - others);
        // the header's view bound again to no one: its head opens nothing
        OtherPersonHeaderCardView header = (OtherPersonHeaderCardView) timeline.findViewHolderForAdapterPosition(0).itemView;
        // A header card made with no person, bound to the existing view, must leave the head tap
        // with nothing to open.
        header.build(new OtherPersonHeaderCard(world));
        header.findViewById(R.id.iv_head).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Finishing the page stops its clock: the count returns to its starting value.
        world.finish();
        waitFor("clock stopped", new Callable<Boolean>() {
            public Boolean call() {
                return clocks() == others;
            }
        });
    }

    // ------------------------------------------------------------------ helpers

    private CommunityActivity openCommunity() {
        // Goes through the chat's tv_right_text, as the user does, then waits for both the first
        // page of 11 and the tribe name.
        ChatActivity chat = loginToChat();
        chat.findViewById(R.id.tv_right_text).performClick();
        CommunityActivity comm = follow(CommunityActivity.class);
        final MaterialListView you = list(comm);
        waitFor("first page", itemCount(you, 11));
        waitFor("tribe", textShown(comm, "王顾问的部落"));
        return comm;
    }

    /** Threads running a world header's clock. */
    private static int clocks() {
        // Counts threads with any stack frame whose class name starts with
        // OtherPersonHeaderCardView's name, nested classes included; the break counts each thread
        // once.
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().startsWith(OtherPersonHeaderCardView.class.getName())) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    /** The list of the tab on show. */
    private static MaterialListView list(CommunityActivity comm) {
        // Returns the list of the first fragment that is not hidden and has a view; it fails if
        // there is none.
        for (Fragment f : comm.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden() && f.getView() != null) {
                return (MaterialListView) f.getView().findViewById(R.id.material_listview);
            }
        }
        throw new AssertionError("no tab shown");
    }

    /**
     * Post behind a card for the three post card types. Any other card, such as the header spacer,
     * gives null, which ids and indexOf skip.
     */
    private static CommunityHuoDong data(Card c) {
        if (c instanceof JottingsItemCard) {
            return ((JottingsItemCard) c).getItemData();
        }
        if (c instanceof CommunityItemCard) {
            return ((CommunityItemCard) c).getCommunityHuoDong();
        }
        if (c instanceof OtherPersonItemCard) {
            return ((OtherPersonItemCard) c).getCommunityHuoDong();
        }
        return null;
    }

    /**
     * Post ids in list order, spacer left out.
     */
    private static List<String> ids(MaterialListView list) {
        List<String> out = new ArrayList<String>();
        for (Card c : ((MaterialListAdapter) list.getAdapter()).getAllList()) {
            if (data(c) != null) {
                out.add(data(c).getId());
            }
        }
        return out;
    }

    private static String postId(MaterialListView list, int position) {
        // Adapter positions include the spacer, so position 1 is the first post.
        return data(((MaterialListAdapter) list.getAdapter()).getAllList().get(position)).getId();
    }

    /**
     * Returns an adapter index, spacer included, and fails with the ids present when the post is
     * missing.
     */
    private static int indexOf(MaterialListView list, String id) {
        List<Card> cards = ((MaterialListAdapter) list.getAdapter()).getAllList();
        for (int i = 0; i < cards.size(); i++) {
            if (data(cards.get(i)) != null && id.equals(data(cards.get(i)).getId())) {
                return i;
            }
        }
        throw new AssertionError("no post " + id + " in " + ids(list));
    }

    /** The card view of a post, scrolled into sight. */
    private static View card(MaterialListView list, String id) {
        // Scrolls and idles first so the RecyclerView has bound a holder at that index.
        int i = indexOf(list, id);
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
        assertNotNull("card " + id + " not laid out", h);
        return h.itemView;
    }

    private static CommunityDetailsActivity followDetails(String id) {
        // Checks the detail was opened for this id, passed as the ProductCommentActivity.ProductID
        // extra, and waits until its list holds exactly one item.
        final CommunityDetailsActivity details = follow(CommunityDetailsActivity.class);
        assertEquals(id, details.getIntent().getStringExtra(ProductCommentActivity.ProductID));
        waitFor("detail", itemCount((MaterialListView) details.findViewById(R.id.material_listView), 1));
        return details;
    }

    /** The detail screen's own bar of comment, like and share (the card above has views of the same ids). */
    private static View bar(CommunityDetailsActivity details) {
        // The third child of the detail list's parent, so this depends on the layout's child
        // order.
        return ((ViewGroup) details.findViewById(R.id.material_listView).getParent()).getChildAt(2);
    }

    /** Pulls the list down as a finger would, which the refresh layout turns into a refresh. */
    private static void pullDown(CommunityActivity comm) {
        // Touches run from y 50 in 60-pixel steps to 1200, past the pull distance. Then the
        // private mRefreshListener is read by reflection and its onAnimationEnd is called, which
        // starts the refresh.
        MaterialListView l = list(comm);
        l.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) l.getParent();
        long t = android.os.SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 1200; y += 60) {
            swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1300, android.view.MotionEvent.ACTION_UP, 100, 1200, 0));
        assertTrue("no refresh started", swipe.isRefreshing());
        // the spinner's animation calls the refresh at its end; view animations don't run here, so end it
        try {
            java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
            f.setAccessible(true);
            ((android.view.animation.Animation.AnimationListener) f.get(swipe)).onAnimationEnd(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Two dialogs in turn: a confirm answered with 确定删除, then a result showing 删除成功 closed with
     * 确定. The helper then waits until the id has left the list.
     */
    private void deletePost(final MaterialListView list, final String id, int deleteId) {
        card(list, id).findViewById(deleteId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickText(latestDialog(), "确定删除");
        waitFor("deleted", textShown(ShadowDialog.getLatestDialog(), "删除成功"));
        clickText(latestDialog(), "确定");
        waitFor(id + " gone", new Callable<Boolean>() {
            public Boolean call() {
                return !ids(list).contains(id);
            }
        });
    }

    /** Taps the comment row that shows the text (the row, not its label, takes the tap). */
    private static void clickRow(View card, String text) {
        View v = findTextContaining(card, text);
        assertNotNull("no " + text + " in " + texts(card), v);
        // Climbs from the text view to the first ancestor with a click listener; if no ancestor
        // has one, the climb ends in an exception.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the comment dialog on show and sends it. */
    private static void send(String comment) {
        // Idles first so the dialog opened by the previous tap is showing before its edit box is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        findEdit(latestDialog()).setText(comment);
        clickText(latestDialog(), "发送");
    }

    private static View latestDialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Depth-first search that returns the first match. A view that is not VISIBLE is skipped with
     * its whole subtree, so text in hidden rows counts as absent.
     */
    private static View findTextContaining(View v, String part) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && String.valueOf(((TextView) v).getText()).contains(part)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findTextContaining(((ViewGroup) v).getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(android.app.Activity a, int id) {
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    private static String text(View v, int id) {
        return String.valueOf(((TextView) v.findViewById(id)).getText());
    }

    /**
     * True only on an exact item count, not on at least that many.
     */
    private static Callable<Boolean> itemCount(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        };
    }

    private static Callable<Boolean> textShown(final android.app.Activity a, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return texts(a.getWindow().getDecorView()).contains(text);
            }
        };
    }

    private static Callable<Boolean> textShown(final Dialog d, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
            }
        };
    }

    /**
     * Matches part of the last toast, so onFail: followed by details still matches.
     */
    private static Callable<Boolean> toast(final String part) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return lastToast() != null && lastToast().contains(part);
            }
        };
    }
}
