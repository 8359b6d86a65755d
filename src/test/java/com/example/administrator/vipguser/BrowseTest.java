/*
 * Drives the app's browse screens end to end under Robolectric and checks what they show and what
 * they ask the server. Each test logs into the chat through the base class, opens 逛 or 读购, and
 * clicks through lists, detail pages, web pages and dialogs. Requests are checked by reading the
 * app's own server log file back in. A request entry is a marker line, then the path line, then
 * the `&`-joined parameters. Waiting is done through Callable conditions passed to waitFor and by
 * idling the main looper. The cached-reload waits keep a screen's late traffic from landing in the
 * next test.
 */
package com.example.administrator.vipguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.example.administrator.vipguser.Manager.RequestServer;
import com.example.administrator.vipguser.activity.GWorldCommercialBankHomeActivity;
import com.example.administrator.vipguser.activity.MyCollectActivity;
import com.example.administrator.vipguser.activity.ProductCommentActivity;
import com.example.administrator.vipguser.activity.ProductRecommendActivity;
import com.example.administrator.vipguser.activity.ProductStoreActivity;
import com.example.administrator.vipguser.activity.ReadAndBuyActivity;
import com.example.administrator.vipguser.activity.SearchCommercialActivity;
import com.example.administrator.vipguser.activity.ServerLogActivity;
import com.example.administrator.vipguser.activity.ShowPhotoActivity_Circle;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.beans.UpdateHuoDong;
import com.example.administrator.vipguser.fragment.PromotionActivityListFragment;
import com.example.administrator.vipguser.fragment.PromotionListFragment_V6;
import com.example.administrator.vipguser.fragment.ReadAndBuyListFragment;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductRecommendCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.ReadAndBuyItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.recycleView.events.UpdateUi;
import com.example.administrator.vipguser.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Browsing (issue 8): 逛 and 读购 from the chat, against the server stand-in. */
public class BrowseTest extends AppTestBase {

    // ------------------------------------------------------------------ jobs

    @Test
    public void recommendationsArePagedAndLikedOnce() {
        // Expects the 11 cards to arrive as page 1 plus page 2, with each page asked for exactly
        // once.
        ProductRecommendActivity pr = openGuang();
        MaterialListView list = (MaterialListView) pr.findViewById(R.id.material_listview);
        waitCards(list, 11);
        assertEquals("the first page is asked for once", 1, requests("/vcm/vipProduct/getVipProductList", "page=1"));
        assertEquals("the rest comes as page 2", 1, requests("/vcm/vipProduct/getVipProductList", "page=2"));

        // A first like must change the row's count and send the user as visitor. A second click on
        // the same row is refused locally, so the request count for entityId=3003 stays at one.
        View face = item(list, "保湿面霜");
        face.findViewById(R.id.iv_love).performClick();
        waitFor("like", toastIs("收藏成功"));
        assertTrue(texts(face).contains("1"));
        // Each logged parameter line is split on `&`, so `visitor=1101&visitType=1&entityId=3003`
        // becomes three items and containsAll matches them in any order.
        assertTrue(lastRequest("/vcm/praise/add").containsAll(java.util.Arrays.asList("visitor=1101", "visitType=1", "entityId=3003")));
        face.findViewById(R.id.iv_love).performClick();
        assertEquals("已经收藏过了", lastToast());
        assertEquals(1, requests("/vcm/praise/add", "entityId=3003"));
    }

    /**
     * Covers the product page's text, its commentator heads, and the link to the web detail page.
     */
    @Test
    public void productPageShowsItsInfoAndOpensDetails() {
        ProductRecommendActivity pr = openGuang();
        MaterialListView list = (MaterialListView) pr.findViewById(R.id.material_listview);
        waitCards(list, 11);
        item(list, "纯棉白T恤").performClick();
        ProductCommentActivity page = follow(ProductCommentActivity.class);
        MaterialListView pageList = (MaterialListView) page.findViewById(R.id.material_listview);
        waitCards(pageList, 2);
        List<String> shown = texts(page.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList(
                "¥ 99.00", "21人推荐", "17件库存", "0件订单", "王顾问的G店 | 纯棉白T恤", "夏天必备，百搭不挑人。")));
        // The heads list is a separate RecyclerView. Forcing the main list to rebind all rows,
        // then idling, checks that binding again does not append a duplicate head for the same
        // commentator.
        RecyclerView heads = (RecyclerView) page.findViewById(R.id.material_listview_recommed);
        assertEquals("one last commentator", 1, heads.getAdapter().getItemCount());
        pageList.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a rebuild keeps one head per commentator", 1, heads.getAdapter().getItemCount());

        clickText(page.getWindow().getDecorView(), "查看详情");
        WebActivity web = follow(WebActivity.class);
        // The store id is empty in this URL because the product was reached from the
        // recommendations rather than from a store.
        assertEquals(root() + "/api/product/navPage?storeId=&productId=3001", loadedUrl(web));
    }

    /**
     * Opens the 活动 tab of the recommend screen and works on its activity list fragment.
     */
    @Test
    public void brandActivitiesCanBeLikedCommentedAndOpened() {
        ProductRecommendActivity pr = openGuang();
        clickText(pr.getWindow().getDecorView(), "活动");
        final MaterialListView list = fragmentList(pr, PromotionActivityListFragment.class);
        waitAtLeast(list, 10);

        View sale = item(list, "面霜限时八折");
        sale.findViewById(R.id.imageview_love).performClick();
        // Liking 面霜限时八折 sends entity 2103. 龙井新茶品鉴会 is already liked, so its click only shows a
        // refusal toast.
        waitFor("like", textShown(sale, R.id.textview_love, "1"));
        assertTrue("the visitor is the user", lastRequest("/api/praise/add").containsAll(java.util.Arrays.asList("visitor=1101", "entityId=2103")));
        item(list, "龙井新茶品鉴会").findViewById(R.id.imageview_love).performClick();
        waitFor("refusal", toastIs("已经点赞过"));

        View summer = item(list, "夏装上新");
        // Commenting goes through a dialog. The test fills the dialog's edit field and presses 发送,
        // and the row's comment count goes from 1 to 2 with the new text shown.
        summer.findViewById(R.id.imageview_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        findEdit(dialog.getWindow().getDecorView()).setText("好看");
        clickText(dialog.getWindow().getDecorView(), "发送");
        waitFor("comment", textShown(summer, R.id.textview_comment, "2"));
        assertTrue(texts(summer).contains("好看"));

        // Clicking the row body, not an icon, opens the activity's article page by its id.
        summer.findViewById(R.id.relativelayout_contentlayout).performClick();
        WebActivity web = follow(WebActivity.class);
        assertEquals(root() + "/gmall/create/article/article.jsp?id=2101", loadedUrl(web));
    }

    @Test
    public void themeHallTilesOpenTheirPages() {
        ProductRecommendActivity pr = openGuang();
        pr.findViewById(R.id.btn_theme).performClick();
        ProductStoreActivity hall = follow(ProductStoreActivity.class);
        MaterialListView list = (MaterialListView) hall.findViewById(R.id.material_listview);
        waitCards(list, 6);
        assertTrue(texts(list).contains("王顾问 | 主题馆"));
        item(list, "热卖").performClick();
        assertEquals(root() + "/gmall/G-center/G-page.html?type=0&id=12", loadedUrl(follow(WebActivity.class)));
        item(list, "新品").performClick();
        assertEquals(root() + "/gmall/G-center/B-page.html?type=0&id=3", loadedUrl(follow(WebActivity.class)));
    }

    @Test
    public void storeLibraryListsStoresByIndustryPagedAndShares() {
        ProductRecommendActivity pr = openGuang();
        pr.findViewById(R.id.btn_brand).performClick();
        GWorldCommercialBankHomeActivity bank = follow(GWorldCommercialBankHomeActivity.class);
        MaterialListView left = (MaterialListView) bank.findViewById(R.id.listview_left);
        MaterialListView right = (MaterialListView) bank.findViewById(R.id.listview_right);
        waitAtLeast(right, 10);
        assertEquals(java.util.Arrays.asList("服饰", "美食", "美妆"), texts(left));
        loadMore(right, 11);

        // Picking 美食 replaces the right list with that industry's single store.
        item(left, "美食").findViewById(R.id.contentlayout).performClick();
        waitCards(right, 1);
        View store = item(right, "李记茶庄");
        assertTrue(texts(store).contains("商品共1件"));
        store.findViewById(R.id.contentlayout).performClick();
        WebActivity page = follow(WebActivity.class);
        String storePage = root() + "/api/store/navPage?storeId=5002&fromuid=1001";
        assertEquals(storePage, loadedUrl(page));
        // The store URL already carries fromuid=1001. After the page hands over its share data,
        // the share link must equal the loaded URL, so fromuid is not appended a second time.
        jsSetsShareData(page);
        assertEquals("the sharer is named once", storePage, page.shareBean.getTitleUrl());

        // The library's own share icon opens a dialog.
        bank.findViewById(R.id.iv_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storesCanBeSearchedByKeyword() {
        ProductRecommendActivity pr = openGuang();
        pr.findViewById(R.id.btn_brand).performClick();
        GWorldCommercialBankHomeActivity bank = follow(GWorldCommercialBankHomeActivity.class);
        bank.findViewById(R.id.iv_search).performClick();
        SearchCommercialActivity search = follow(SearchCommercialActivity.class);
        MaterialListView list = (MaterialListView) search.findViewById(R.id.material_listview);

        // The request count taken before the click lets the test prove that an empty keyword only
        // toasts and sends nothing.
        int before = requests("/api/store/get/storelist");
        search.findViewById(R.id.textview_search).performClick();
        assertEquals("请输入搜索条件！", lastToast());
        assertEquals("an empty keyword sends nothing", before, requests("/api/store/get/storelist"));

        ((EditText) search.findViewById(R.id.edittext_search_content)).setText("茶");
        // pause() sits between setting the keyword and clicking so the double-tap guard does not
        // swallow the click after the earlier one.
        pause();
        search.findViewById(R.id.textview_search).performClick();
        waitCards(list, 1);
        assertTrue(texts(list).contains("李记茶庄"));
        item(list, "李记茶庄").findViewById(R.id.contentlayout).performClick();
        assertEquals(root() + "/api/store/navPage?storeId=5002&fromuid=1001", loadedUrl(follow(WebActivity.class)));

        ((EditText) search.findViewById(R.id.edittext_search_content)).setText("没有这家");
        pause();
        search.findViewById(R.id.textview_search).performClick();
        // A search with no hits toasts and empties the list. Exactly one request carries this
        // keyword with page=1, so a new search does not continue the previous search's paging.
        waitFor("empty result", toastIs("没有搜索到结果"));
        assertEquals(0, cards(list).size());
        assertEquals("a new search starts at page 1", 1, requests("/api/store/get/storelist", "searchText=没有这家", "page=1"));
    }

    /** Modes that pick a store (from_page) open no store page, on the home list and in its search alike. */
    @Test
    public void storePickingModesOpenNoPages() {
        loginToChat();
        // Builds the library directly with FROM_CHAT_ACTIVITY as FROM_PAGE instead of following a
        // click, because the mode comes only from that extra.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), GWorldCommercialBankHomeActivity.class)
                .putExtra(GWorldCommercialBankHomeActivity.FROM_PAGE, GWorldCommercialBankHomeActivity.FROM_CHAT_ACTIVITY);
        GWorldCommercialBankHomeActivity bank = Robolectric.buildActivity(GWorldCommercialBankHomeActivity.class, pick).setup().get();
        MaterialListView right = (MaterialListView) bank.findViewById(R.id.listview_right);
        waitAtLeast(right, 10);
        item(right, "王顾问的G店").findViewById(R.id.contentlayout).performClick();
        // In picking mode a store click must start no activity. The same holds for the search
        // screen opened from here, which inherits the mode.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        bank.findViewById(R.id.iv_search).performClick();
        SearchCommercialActivity search = follow(SearchCommercialActivity.class);
        ((EditText) search.findViewById(R.id.edittext_search_content)).setText("茶");
        search.findViewById(R.id.textview_search).performClick();
        MaterialListView list = (MaterialListView) search.findViewById(R.id.material_listview);
        waitCards(list, 1);
        item(list, "李记茶庄").findViewById(R.id.contentlayout).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void readAndBuyArticlesOpenCollectAndShowImages() {
        // 读购 shows four tabs. Each tab has its own ReadAndBuyListFragment registered on the event
        // bus, counted through reflection.
        ReadAndBuyActivity rb = openDuGou();
        ViewPager pager = (ViewPager) rb.findViewById(R.id.view_pager);
        waitFor("tabs", pagesAre(pager, 4));
        int lists = subscribers(ReadAndBuyListFragment.class);
        assertEquals(java.util.Arrays.asList("全部", "服饰", "美食", "美妆"),
                texts(rb.findViewById(R.id.rg_main)));
        assertEquals("one list page per tab", 4, lists);
        MaterialListView all = pageList(pager, 0);
        waitAtLeast(all, 10);
        // The 全部 list grows from at least 10 to 12 cards when scrolled to its end.
        loadMore(all, 12);

        // Choosing 美食 in the radio group moves the pager to index 2. That list asks for page 1
        // once, with the category as busiType.
        clickText(rb.findViewById(R.id.rg_main), "美食");
        assertEquals(2, pager.getCurrentItem());
        MaterialListView food = pageList(pager, 2);
        waitCards(food, 1);
        assertEquals(1, requests("/vcm/merchantActivity/getMerchantActivityList", "page=1", "busiType=美食"));

        View cream = item(all, "面霜限时八折");
        // Tapping the first cover image opens the photo viewer with the single image path of this
        // card.
        cream.findViewById(R.id.iv_cover1_num1).performClick();
        ShowPhotoActivity_Circle photos = follow(ShowPhotoActivity_Circle.class);
        assertEquals(1, photos.getIntent().getStringArrayListExtra("imagePathList").size());

        cream.performClick();
        WebActivity web = follow(WebActivity.class);
        // The article opens with an empty fromuid, and the share link gets fromuid=1001 filled in
        // once the page reports its share data.
        assertEquals(root() + "/gmall/create/fewwords/fewwords.jsp?id=2103&fromuid=", loadedUrl(web));
        jsSetsShareData(web);
        assertEquals(root() + "/gmall/create/fewwords/fewwords.jsp?id=2103&fromuid=1001", web.shareBean.getTitleUrl());
        // The first collect succeeds with a dialog. The second is refused with a toast, and
        // collect() pauses first so both clicks pass the double-tap guard.
        collect(web);
        waitFor("collected", dialogShows("操作成功"));
        collect(web);
        waitFor("second collect", toastIs("你已经收藏过了！"));
    }

    @Test
    public void readAndBuyEmptyCardsOpenNothingAndListsSurviveRecreation() throws Exception {
        ReadAndBuyActivity rb = openDuGou();
        ViewPager pager = (ViewPager) rb.findViewById(R.id.view_pager);
        waitFor("tabs", pagesAre(pager, 4));
        MaterialListView all = pageList(pager, 0);
        waitAtLeast(all, 10);
        // a view that showed an article, bound again to a card without one
        RecyclerView.ViewHolder h = all.getAdapter().createViewHolder(all, R.layout.card_read_and_buy_item);
        all.getAdapter().bindViewHolder(h, 0);
        ((CardItemView) h.itemView).build(new ReadAndBuyItemCard(rb));
        h.itemView.performClick();
        h.itemView.findViewById(R.id.ll_share).performClick();
        // Neither the row click nor its share button may start an activity for a card without an
        // article.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // the system makes the screen again (e.g. after ending the process): each list keeps its category
        ActivityController<ReadAndBuyActivity> c = Robolectric.buildActivity(ReadAndBuyActivity.class, rb.getIntent()).setup();
        waitFor("tabs", pagesAre((ViewPager) c.get().findViewById(R.id.view_pager), 4));
        c.recreate();
        waitAtLeast(fragmentList(c.get(), ReadAndBuyListFragment.class), 10);
        // The recreated screens re-ask the server after a delay. Sleeping, then waiting until the
        // log holds as many request markers as reply markers, keeps those replies inside this
        // test.
        Thread.sleep(2200); // cached tabs and lists ask again one or two seconds later: answered here, not in the next test
        waitFor("answers", new Callable<Boolean>() {
            public Boolean call() {
                return log().split(" 请求 ----").length == log().split(" 返回 ----").length;
            }
        });
    }

    @Test
    public void anActivityWithMoreThanFiveCommentsOpensItsComments() {
        ProductRecommendActivity pr = openGuang();
        clickText(pr.getWindow().getDecorView(), "活动");
        MaterialListView list = fragmentList(pr, PromotionActivityListFragment.class);
        waitAtLeast(list, 10);
        for (int n = 2; n <= 6; n++) { // 夏装上新 has one comment
            View summer = item(list, "夏装上新");
            summer.findViewById(R.id.imageview_comment).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            findEdit(dialog.getWindow().getDecorView()).setText("好看" + n);
            clickText(dialog.getWindow().getDecorView(), "发送");
            // Each round waits for the count to read n before the next dialog opens, so every
            // comment is counted in order.
            waitFor("comment " + n, textShown(summer, R.id.textview_comment, "" + n));
        }
        // a view made afresh for it
        View summer = item(list, "夏装上新");
        // A fresh holder is created and bound at the row's adapter position, with the view type
        // read from the adapter. This way the comment area is laid out for six comments rather
        // than reused from the old view.
        int at = list.getChildAdapterPosition(summer);
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(at));
        list.getAdapter().bindViewHolder(h, at);
        h.itemView.findViewById(R.id.comment_layout).performClick();
        assertEquals(root() + "/gmall/create/comment/comment.jsp?id=2101", loadedUrl(follow(WebActivity.class)));
    }

    @Test
    public void favouritesArePagedAndRefreshEnds() throws Exception {
        ReadAndBuyActivity rb = openDuGou();
        pause();
        // the top bar's right text (收藏) sits at the bar's right edge, clear of the back icon
        View right = rb.findViewById(R.id.tv_righttext);
        assertEquals(rb.findViewById(R.id.ll_title_content).getWidth(), right.getRight());
        assertTrue(right.getLeft() >= rb.findViewById(R.id.iv_leftimg).getRight());
        right.performClick();
        MyCollectActivity mine = follow(MyCollectActivity.class);
        MaterialListView list = (MaterialListView) mine.findViewById(R.id.material_listview);
        waitAtLeast(list, 10);
        loadMore(list, 11);
        // Scrolling to the end asks for page 2 of the user's collected list exactly once.
        assertEquals(1, requests("/vcm/userCollect/getMerchantActivityListByCreator", "page=2"));

        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) mine.findViewById(R.id.superSwipeRefresh);
        // SwipeRefreshLayout.setRefreshing does not call its listener. The private mListener is
        // read through reflection and called so the app's own refresh code runs.
        swipe.setRefreshing(true);
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        waitFor("refresh to end", new Callable<Boolean>() {
            public Boolean call() {
                return !swipe.isRefreshing();
            }
        });
        // When refreshing ends, only the first page's 10 cards remain, so a refresh starts again
        // from page 1.
        assertEquals(10, cards(list).size());
    }

    @Test
    public void webPageGetsTheSessionCookieAndItsBridgeWorks() {
        ProductRecommendActivity pr = openGuang();
        pr.findViewById(R.id.btn_cate).performClick();
        WebActivity web = follow(WebActivity.class);
        assertEquals(root() + "/gmall/G-center/G-page.html?type=0&id=12", loadedUrl(web));
        // The session cookie must be set for the root URL before the page loads, so the web page
        // shares the app's login.
        String cookie = CookieManager.getInstance().getCookie(root());
        assertNotNull(cookie);
        assertTrue(cookie, cookie.startsWith("JSESSIONID="));

        WebActivity.CallJs robot = jsSetsShareData(web);
        // The share link is the loaded URL with fromuid=1001 added, and the title comes from the
        // first argument the script passed.
        assertEquals(root() + "/gmall/G-center/G-page.html?type=0&id=12&fromuid=1001", web.shareBean.getTitleUrl());
        assertEquals("分享标题", web.shareBean.getTitle());
        // An empty product id only toasts. A real id starts the payment activity with that id as
        // its productId extra.
        robot.buyProduct("");
        assertEquals("产品id为空！", lastToast());
        robot.buyProduct("3001");
        Intent order = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("3001", order.getStringExtra("productId"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void html5UrlsAreBuiltFromTheServerRoot() {
        // Setting the static root to a fixed address makes the expected strings independent of the
        // test server.
        Constant.SystemContext.ROOT_URL_VALUE = "http://127.0.0.1:9";
        assertEquals("http://127.0.0.1:9/gmall/all.html", Constant.HTML5.getHtml5UrlFotParameter("/gmall/all.html"));
        // A null fromuid is written out as the text null rather than left off.
        assertEquals("http://127.0.0.1:9/gmall/create/notes/notes.jsp?id=7&fromuid=null",
                Constant.HTML5.getHtml5UrlFotParameter("/gmall/create/notes/notes.jsp?", "7", null));
        assertEquals("http://127.0.0.1:9/gmall/create/newlearning/newlearning.jsp?id=7&pattern=10&fromuid=1001",
                Constant.HTML5.getHtml5UrlFotParameter("/gmall/create/newlearning/newlearning.jsp?", "7", "10", "1001"));
        // An address that already starts with the root is kept as it is instead of getting the
        // root prefixed a second time.
        assertEquals("a full address keeps its own root", "http://127.0.0.1:9/recruit/agreement.html",
                Constant.HTML5.getHtml5UrlFotParameter(Constant.SystemContext.ROOT_URL_VALUE + "/recruit/agreement.html"));
        // Extra values are URL-encoded and appended as param1 after the address's own query. The
        // space becomes + and the & becomes %26.
        assertEquals("http://127.0.0.1:9/x/page.html?a=1&param1=%E8%8C%B6+%26",
                Constant.HTML5.getHtml5UrlFotParameter("/x/page.html?a=1", "茶 &"));
    }

    @Test
    public void headerPagersStopTurningWhileTouched() {
        ProductRecommendActivity pr = openGuang();
        MaterialListView list = (MaterialListView) pr.findViewById(R.id.material_listview);
        waitCards(list, 11);
        item(list, "纯棉白T恤").performClick();
        ProductCommentActivity page = follow(ProductCommentActivity.class);
        waitCards((MaterialListView) page.findViewById(R.id.material_listview), 2);
        checkTouchPausesAutoTurn((ViewPager) page.findViewById(R.id.view_pager));

        pr.findViewById(R.id.btn_theme).performClick();
        ProductStoreActivity hall = follow(ProductStoreActivity.class);
        waitCards((MaterialListView) hall.findViewById(R.id.material_listview), 6);
        checkTouchPausesAutoTurn((ViewPager) hall.findViewById(R.id.view_pager));
    }

    @Test
    public void likeAndCollectFailuresLeaveThingsAsTheyWere() {
        ProductRecommendActivity pr = openGuang();
        MaterialListView list = (MaterialListView) pr.findViewById(R.id.material_listview);
        waitCards(list, 11);
        View tea = item(list, "西湖龙井 250g");
        tea.findViewById(R.id.iv_love).performClick();
        assertEquals("a liked product is not sent again", "已经收藏过了", lastToast());

        // After server.stop() the shirt's like fails with an onFail-- toast and its count stays 0.
        server.stop();
        View shirt = item(list, "纯棉白T恤");
        shirt.findViewById(R.id.iv_love).performClick();
        waitFor("failure", toastStarts("onFail--"));
        assertTrue(texts(shirt).contains("0"));
        shirt.findViewById(R.id.iv_love).performClick();
        // Retrying after the failure must send again. The log then holds two requests for entity
        // 3001, so the failure did not mark the product as liked.
        waitFor("retry allowed", new Callable<Boolean>() {
            public Boolean call() {
                return requests("/vcm/praise/add", "entityId=3001") == 2;
            }
        });
    }

    /** A failed load more leaves the next page to ask for as it was; a closed store library leaves the bus. */
    @Test
    public void failedLoadMoreKeepsThePageToAskFor() {
        ProductRecommendActivity pr = openGuang();
        pr.findViewById(R.id.btn_brand).performClick();
        // start() keeps the controller so the library can be closed at the end.
        ActivityController<GWorldCommercialBankHomeActivity> c = start(GWorldCommercialBankHomeActivity.class);
        GWorldCommercialBankHomeActivity bank = c.get();
        MaterialListView right = (MaterialListView) bank.findViewById(R.id.listview_right);
        waitAtLeast(right, 10);
        loadMore(right, 11);
        SuperSwipeRefresh swipe = (SuperSwipeRefresh) bank.findViewById(R.id.superSwipeRefresh);
        // Remembers the paging position after a successful load more, before the server goes away.
        int page = swipe.getPage();
        server.stop();
        // bank.loadMore is called directly with the current and expected sizes, because scrolling
        // would not fire again at the same end.
        bank.loadMore(11, 10);
        waitFor("failure", dialogShows(RequestServer.ERROR_TIME_OUT));
        // The timeout dialog shows, yet getPage is unchanged, so the next attempt asks for the
        // same page.
        assertEquals(page, swipe.getPage());
        c.pause().stop().destroy();
        // Closing the screen must remove it from the event bus.
        assertFalse(EventBus.getDefault().isRegistered(bank));
    }

    /** Made again by the system (rotation, process death), 逛 keeps one list per tab, on the tab it showed. */
    @Test
    public void recreatedRecommendScreenKeepsItsLists() {
        // Opens 逛 and switches to the 活动 tab before recreating, so the restored screen must
        // remember that tab.
        loginToChat().findViewById(R.id.tv_left).performClick();
        ActivityController<ProductRecommendActivity> c = start(ProductRecommendActivity.class);
        clickText(c.get().getWindow().getDecorView(), "活动");
        waitAtLeast(fragmentList(c.get(), PromotionActivityListFragment.class), 10);
        final int asked = requests("/api/activitylist/home");
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Counts visible fragments after recreation. More than one would mean a list was added
        // again on top of the restored one.
        int shown = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            shown += f != null && f.isVisible() ? 1 : 0;
        }
        assertEquals("one list shown", 1, shown);
        assertTrue(fragmentList(c.get(), PromotionActivityListFragment.class).isShown());
        // The restored list reloads. Its last request must still ask for creatorType=5, the same
        // kind of list as before.
        waitFor("reload", new Callable<Boolean>() {
            public Boolean call() {
                return requests("/api/activitylist/home") > asked;
            }
        });
        assertTrue("the same kind of list", lastRequest("/api/activitylist/home").contains("creatorType=5"));
        waitOutCachedReload();
    }

    /** Lists whose views are made again keep their events, and an event before a list's view exists fails nothing. */
    @Test
    public void recommendListsKeepTheirEventsWhenTheirViewsAreMadeAgain() {
        // Waits for the product list first so the later events reach a loaded fragment.
        ProductRecommendActivity pr = openGuang();
        waitCards((MaterialListView) pr.findViewById(R.id.material_listview), 11);
        // Failures receives the bus's SubscriberExceptionEvent. After the tv_right click, the
        // UpdateHuoDong hide event must make no subscriber throw.
        Failures failures = new Failures();
        EventBus.getDefault().register(failures);
        pr.findViewById(R.id.tv_right).performClick();
        UpdateHuoDong hidden = new UpdateHuoDong();
        hidden.setState(UpdateHuoDong.hide);
        EventBus.getDefault().post(hidden);
        assertEquals("[]", failures.seen.toString());

        android.support.v4.app.FragmentManager fm = pr.getSupportFragmentManager();
        Fragment products = null;
        // Keeps the last PromotionListFragment_V6 the manager holds.
        for (Fragment f : fm.getFragments()) {
            products = f instanceof PromotionListFragment_V6 ? f : products;
        }
        // Detaching and attaching the fragment, with each transaction run at once, destroys and
        // recreates its view while the fragment itself stays.
        fm.beginTransaction().detach(products).commit();
        fm.executePendingTransactions();
        fm.beginTransaction().attach(products).commit();
        fm.executePendingTransactions();
        ProductRecommendCard card = (ProductRecommendCard) cards((MaterialListView) products.getView().findViewById(R.id.material_listview)).get(0);
        int liked = card.getProductRecommend().getPraisedCount();
        // Posting the card and then an UpdateUi with isUpdateRecommend set must raise its praise
        // count by one. That shows the recreated list still handles both events.
        EventBus.getDefault().post(card);
        UpdateUi update = new UpdateUi();
        update.setIsUpdateRecommend(true);
        EventBus.getDefault().post(update);
        assertEquals(liked + 1, card.getProductRecommend().getPraisedCount());
        waitOutCachedReload();
    }

    /** Leaving 逛 at once: a late reply is still cached, and a closed screen sends no delayed reload. */
    @Test
    public void recommendationsClosedAtOnceStaySafe() {
        // Picks up the intent the 逛 click started and runs a whole create-to-destroy cycle on it,
        // so the screen is closed before its replies arrive.
        loginToChat().findViewById(R.id.tv_left).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(ProductRecommendActivity.class, open).create().start().resume().pause().stop().destroy();
        // Waits until every logged request has a reply, so the late reply has had its chance to be
        // cached.
        waitFor("the replies", new Callable<Boolean>() {
            public Boolean call() {
                return log().split("请求 ----").length == log().split("返回 ----").length;
            }
        });
        // A new screen from the same intent shows the 10 cached cards at once.
        ActivityController<ProductRecommendActivity> again = Robolectric.buildActivity(ProductRecommendActivity.class, open).create().start().resume();
        assertEquals("shown from the cache", 10, cards((MaterialListView) again.get().findViewById(R.id.material_listview)).size());
        again.pause().stop().destroy();
        // After the screen is closed, waiting past the delayed reload must add no request for the
        // product list.
        int asked = requests("/vcm/vipProduct/getVipProductList");
        waitOutCachedReload();
        assertEquals(asked, requests("/vcm/vipProduct/getVipProductList"));
    }

    /** Two pages of a kind open: a touched page turns once per interval, and a closed page stops turning. */
    @Test
    public void headerPagersRunOneTurningAndStopWhenClosed() {
        // Opens two product pages of the same kind.
        ProductRecommendActivity pr = openGuang();
        MaterialListView list = (MaterialListView) pr.findViewById(R.id.material_listview);
        waitCards(list, 11);
        item(list, "纯棉白T恤").performClick();
        // The first page's controller is kept from start(). The second is started and left open,
        // so the check covers turning while another pager of the same kind runs.
        ActivityController<ProductCommentActivity> page = start(ProductCommentActivity.class);
        waitCards((MaterialListView) page.get().findViewById(R.id.material_listview), 2);
        item(list, "纯棉白T恤").performClick();
        waitCards((MaterialListView) start(ProductCommentActivity.class).get().findViewById(R.id.material_listview), 2);
        checkOneTurningThenStop(page);

        // The same check is repeated for two theme hall pages.
        pr.findViewById(R.id.btn_theme).performClick();
        ActivityController<ProductStoreActivity> hall = start(ProductStoreActivity.class);
        waitCards((MaterialListView) hall.get().findViewById(R.id.material_listview), 6);
        pr.findViewById(R.id.btn_theme).performClick();
        waitCards((MaterialListView) start(ProductStoreActivity.class).get().findViewById(R.id.material_listview), 6);
        checkOneTurningThenStop(hall);
    }

    /** A page that reports done twice and then opens the next one keeps its bar; leaving fullscreen video stays on the page. */
    @Test
    public void webPageProgressAndFullscreenVideo() throws Exception {
        ProductRecommendActivity pr = openGuang();
        pr.findViewById(R.id.btn_cate).performClick();
        WebActivity web = follow(WebActivity.class);
        WebView view = webView(web.getWindow().getDecorView());
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // Progress callbacks may schedule work on other threads. A default uncaught handler
        // collects their exceptions here instead of letting them vanish, and the finally block
        // puts the previous handler back.
        final List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                crashes.add(e);
            }
        });
        try {
            // Reports done twice, with a short main-looper gap between, and then a new page
            // starting at 10. The mix of idling and real sleeps lets both delayed looper tasks and
            // other threads run.
            chrome.onProgressChanged(view, 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            chrome.onProgressChanged(view, 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            chrome.onProgressChanged(view, 10);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(600);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("[]", crashes.toString());

        // With back history available and a fullscreen view shown, the back key must only leave
        // fullscreen. The WebView stays visible and goBack is never called.
        shadowOf(view).setCanGoBack(true);
        chrome.onShowCustomView(new View(web), new WebChromeClient.CustomViewCallback() {
            public void onCustomViewHidden() {
            }
        });
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("still on the page", 0, shadowOf(view).getGoBackInvocations());
    }

    // ------------------------------------------------------------------ helpers

    /** What the bus reports when a subscriber fails (in the app, an event lost). */
    public static class Failures {
        /**
         * Exceptions are collected in arrival order. An empty list prints as [], which the test
         * compares against.
         */
        final List<Throwable> seen = new java.util.ArrayList<Throwable>();

        /**
         * The bus calls this by the onEvent name for each SubscriberExceptionEvent while the
         * instance is registered.
         */
        public void onEvent(SubscriberExceptionEvent e) {
            seen.add(e.throwable);
        }
    }

    /** Creates the activity the app just started and keeps its controller, to close or recreate it later. */
    private static <T extends Activity> ActivityController<T> start(Class<T> type) {
        // getNextStartedActivity takes the oldest started intent not yet read. The class check
        // fails at once if the app started something else first.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible. The following idle lets any
        // posted loading start.
        ActivityController<T> c = Robolectric.buildActivity(type, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** A list shown from its cache reloads a second later from a thread of its own: let it pass within the test. */
    private static void waitOutCachedReload() {
        try {
            Thread.sleep(1200);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses, moves and lifts on the pager, then idles one interval. The pager must advance
     * exactly one page, wrapping with modulo, so at 2 of 3 it expects 0.
     */
    private static void checkOneTurningThenStop(ActivityController<? extends Activity> page) {
        ViewPager pager = (ViewPager) page.get().findViewById(R.id.view_pager);
        int at = pager.getCurrentItem();
        touch(pager, MotionEvent.ACTION_DOWN);
        touch(pager, MotionEvent.ACTION_MOVE);
        touch(pager, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7100));
        assertEquals("one turn", (at + 1) % pager.getAdapter().getCount(), pager.getCurrentItem());
        // After the activity is destroyed, two full intervals of 14200 ms must leave the pager
        // where it was, so no timer still turns it.
        page.pause().stop().destroy();
        at = pager.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(14200));
        assertEquals("no turn once closed", at, pager.getCurrentItem());
    }

    private static ProductRecommendActivity openGuang() {
        // tv_left on the chat screen opens 逛.
        loginToChat().findViewById(R.id.tv_left).performClick();
        return follow(ProductRecommendActivity.class);
    }

    private static ReadAndBuyActivity openDuGou() {
        // tv_center on the chat screen opens 读购.
        loginToChat().findViewById(R.id.tv_center).performClick();
        return follow(ReadAndBuyActivity.class);
    }

    private static String root() {
        return Constant.SystemContext.ROOT_URL_VALUE;
    }

    /** Lets ClickUtil's 500 ms double-tap guard pass. */
    private static void pause() {
        SystemClock.sleep(600);
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Card> cards(MaterialListView list) {
        // Reads the adapter's whole card list, not only the rows laid out, so the count includes
        // rows off screen.
        return ((MaterialListAdapter) list.getAdapter()).getAllList();
    }

    /**
     * Waits for exactly n cards, so a page loaded twice fails as well as a missing one.
     */
    private static void waitCards(final MaterialListView list, final int n) {
        try {
            waitFor(n + " cards", new Callable<Boolean>() {
                public Boolean call() {
                    return cards(list).size() == n;
                }
            });
        } catch (AssertionError e) {
            // On timeout, appends the current card count and the log with its reply entries
            // removed. The regex drops each reply marker line and the line after it, which leaves
            // only the requests.
            throw new AssertionError(e.getMessage() + ", have " + cards(list).size() + "; requests:" + log().replaceAll("(?s)---- [^\\n]* 返回 ----\\n[^\\n]*\\n", ""));
        }
    }

    /**
     * Used where the exact count depends on later pages or the cache, so only a lower bound is
     * fixed.
     */
    private static void waitAtLeast(final MaterialListView list, final int n) {
        waitFor(n + " cards or more", new Callable<Boolean>() {
            public Boolean call() {
                return cards(list).size() >= n;
            }
        });
    }

    /** Scrolls to the last row, as a person does to see more. */
    private static void loadMore(MaterialListView list, int expected) {
        // Scrolling to the last card's position is what makes the list ask for its next page. On
        // an empty list the position would be -1.
        list.scrollToPosition(cards(list).size() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        waitCards(list, expected);
    }

    /** The row showing this text, scrolled into view. */
    private static View item(RecyclerView list, String text) {
        // Scrolls to each position in turn and idles so that position's holder exists. It returns
        // the first row whose texts contain the given text as a substring.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null && texts(h.itemView).toString().contains(text)) {
                return h.itemView;
            }
        }
        // The message lists the texts visible in the list when no row matched.
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    private static MaterialListView fragmentList(FragmentActivity a, Class<? extends Fragment> type) {
        // Takes the first fragment of the given type. Its view must already exist, because getView
        // is used without a check.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (MaterialListView) f.getView().findViewById(R.id.material_listview);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static MaterialListView pageList(ViewPager pager, int index) {
        // Selecting the page and idling makes the pager attach that fragment. getItem must hand
        // back that same instance, since its view is read next.
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return (MaterialListView) f.getView().findViewById(R.id.material_listview);
    }

    private static Callable<Boolean> pagesAre(final ViewPager pager, final int n) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The adapter can be null until the tabs load, so the condition is false rather
                // than failing.
                return pager.getAdapter() != null && pager.getAdapter().getCount() == n;
            }
        };
    }

    private static String loadedUrl(WebActivity web) {
        // Reads Robolectric's record of the last URL loaded, not what a browser would render.
        return shadowOf(webView(web.getWindow().getDecorView())).getLastLoadedUrl();
    }

    /**
     * Depth-first search that returns the first WebView found, or null if the tree has none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** What a page's script does when it loads: hands its share data to the bridge. */
    private static WebActivity.CallJs jsSetsShareData(WebActivity web) {
        // Gets the object the activity registered under the JavaScript name robot and calls it as
        // a page script would.
        WebActivity.CallJs robot = (WebActivity.CallJs) shadowOf(webView(web.getWindow().getDecorView()))
                .getJavascriptInterface("robot");
        // Passes title, content, an empty third value and the page title. The idle then lets the
        // activity apply them on the main thread.
        robot.callAndroidMethod("分享标题", "分享内容", "", "页面标题");
        shadowOf(Looper.getMainLooper()).idle();
        return robot;
    }

    /** Top bar's collect icon, then 收藏 in the share panel. */
    private static void collect(WebActivity web) {
        // Pausing first lets a second collect on the same page get past the double-tap guard.
        pause();
        web.findViewById(R.id.iv_rightimg).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.ll_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void checkTouchPausesAutoTurn(ViewPager pager) {
        // Each 7100 ms idle is just over one auto-turn interval. From page 0 it turns to 1, then
        // holds while a press and move are in progress.
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7100));
        assertEquals("turns by itself", 1, pager.getCurrentItem());
        touch(pager, MotionEvent.ACTION_DOWN);
        touch(pager, MotionEvent.ACTION_MOVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7100));
        assertEquals("held still while touched", 1, pager.getCurrentItem());
        // After release it moves to 2 within one interval. The next interval is expected to wrap
        // back to the first page.
        touch(pager, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7100));
        assertEquals("one turn after release", 2, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7100));
        assertEquals(0, pager.getCurrentItem());
    }

    private static void touch(View v, int action) {
        // Down time and event time are both the current uptime. Position (10, 10) lies inside the
        // pager. The event is recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Request entries of the app's own server log (ServerLogActivity): path, then its parameters. */
    private static String log() {
        try {
            File f = ServerLogActivity.getServerLogFile(RuntimeEnvironment.getApplication());
            // Returns an empty string when the file does not exist yet, so request counts read 0
            // rather than failing.
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), "UTF-8") : "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** How many requests went to path with all these name=value parameters. */
    private static int requests(String path, String... params) {
        // Counts only entries with every given parameter. With no parameters, every request to the
        // path counts.
        int n = 0;
        for (List<String> r : requestsTo(path)) {
            if (r.containsAll(java.util.Arrays.asList(params))) {
                n++;
            }
        }
        return n;
    }

    private static List<String> lastRequest(String path) {
        List<List<String>> all = requestsTo(path);
        // Fails with the path named when nothing was sent, instead of an index error.
        assertFalse("no request to " + path, all.isEmpty());
        return all.get(all.size() - 1);
    }

    private static List<List<String>> requestsTo(String path) {
        List<List<String>> out = new java.util.ArrayList<List<String>>();
        String[] lines = log().split("\n");
        // Starts at the second line and stops before the last, so each match has both a marker
        // line above and a parameter line below. Paths are matched with endsWith.
        for (int i = 1; i + 1 < lines.length; i++) {
            if (lines[i - 1].endsWith(" 请求 ----") && lines[i].endsWith(path)) {
                out.add(java.util.Arrays.asList(lines[i + 1].split("&")));
            }
        }
        return out;
    }

    private static int subscribers(Class<?> type) {
        try {
            // typesBySubscriber is EventBus's private map keyed by registered subscriber. Counting
            // its keys of a type counts registered instances of that type.
            Field f = EventBus.class.getDeclaredField("typesBySubscriber");
            f.setAccessible(true);
            int n = 0;
            for (Object o : ((Map<?, ?>) f.get(EventBus.getDefault())).keySet()) {
                if (type.isInstance(o)) {
                    n++;
                }
            }
            return n;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Calling equals on the expected text keeps a null last toast from throwing.
                return text.equals(lastToast());
            }
        };
    }

    private static Callable<Boolean> toastStarts(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // The null check matters because no toast may have been shown yet.
                return lastToast() != null && lastToast().startsWith(text);
            }
        };
    }

    private static Callable<Boolean> textShown(final View row, final int id, final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // String.valueOf turns the CharSequence from getText into a String for equals.
                return text.equals(String.valueOf(((android.widget.TextView) row.findViewById(id)).getText()));
            }
        };
    }

    private static Callable<Boolean> dialogShows(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest dialog is checked, and only while it is showing, so an older
                // dialog with the same text does not count.
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
            }
        };
    }
}
