/*
 * Robolectric tests drive the shop, order, account and address screens end to end, against a test
 * server that the base class holds. Each test logs in to the chat screen through the base class,
 * taps views, and takes up each started activity with follow(...). It then checks visible texts,
 * toasts, the server's recorded orders or the stored user. Asynchronous results are polled with
 * waitFor, through waitText, waitToast and userIs, never read at once. The shadow classes
 * PaidAlipay and PaidWeChat make both payment SDKs answer paid only in the test that installs
 * them. The Contacts provider answers the contact picker.
 */
package com.example.administrator.vipguser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.example.administrator.vipguser.activity.AccountCenterActivity;
import com.example.administrator.vipguser.activity.AccountJobActivity;
import com.example.administrator.vipguser.activity.AddNewAddresActivity;
import com.example.administrator.vipguser.activity.AddresManageActivity;
import com.example.administrator.vipguser.activity.ChatActivity;
import com.example.administrator.vipguser.activity.CommunityActivity;
import com.example.administrator.vipguser.activity.LoginVipUserActivity;
import com.example.administrator.vipguser.activity.MyOrderActivity;
import com.example.administrator.vipguser.activity.ProductCommentActivity;
import com.example.administrator.vipguser.activity.QuickRegisterSuccessActivity;
import com.example.administrator.vipguser.activity.QuickRegisterZhangguiActivity;
import com.example.administrator.vipguser.activity.RegisterUserCounselorActivity;
import com.example.administrator.vipguser.activity.UpdatePasswordActivity;
import com.example.administrator.vipguser.activity.UpdatePersonNameActivity;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.user.UserInfo;
import com.example.administrator.vipguser.recycleView.cardViewModel.myorder.PurchasedCardView;
import com.example.administrator.vipguser.recycleView.cardModel.product.AddressManageCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.product.AddressManageCardView;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;
import com.example.administrator.vipguser.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Orders and payment, my orders, the account centre, addresses, joining a shopkeeper team (issue 9). */
public class OrderAccountTest extends AppTestBase {

    // ------------------------------------------------------------------ jobs 1 and 2: order and payment

    @Test
    public void fillInOrderFromChatProductCardAndPayWithWeChatStaysUnpaid() {
        // Logs in and lands on the chat screen. The message built below carries the subtype-1
        // attributes pid, pname and pprice, which the chat renders as a product card with a buy
        // button.
        ChatActivity chat = loginToChat();
        EMMessage m = incoming(1);
        m.setAttribute("pid", 3001);
        m.setAttribute("pname", "纯棉白T恤");
        m.setAttribute("pprice", "99.00");
        // Delivers the message as if it came from the chat service; the card appears
        // asynchronously, so the next step waits for its text rather than reading it at once.
        EMChatManager.getInstance().receiveMessage(m);
        waitText(chat, "纯棉白T恤");
        chat.findViewById(R.id.btn_buy).performClick();
        // follow takes up the activity that the buy button started, here the order form.
        WXPayEntryActivity order = follow(WXPayEntryActivity.class);
        waitText(order, "￥99.00");
        // Before any choice the form already lists the product name, its three sizes and the
        // prompt to choose a delivery address.
        assertTrue(texts(order.getWindow().getDecorView()).containsAll(list("纯棉白T恤", "S", "M", "L", "请选择收货地址")));

        // Picking size M selects the specification that the server later records as 3102.
        clickText(order.getWindow().getDecorView(), "M");
        chooseAddress(order, "张小明");
        assertTrue(texts(order.getWindow().getDecorView()).contains("广东省广州市天河区体育西路1号"));
        ((EditText) order.findViewById(R.id.ed_count)).setText("2");
        ((EditText) order.findViewById(R.id.ed_remark)).setText("请尽快发货");
        order.findViewById(R.id.ll_weixin).performClick();
        // With no shadow installed, the WeChat path ends in a cancel toast, yet the order must
        // already exist on the server.
        waitToast("支付取消");

        // onlyOrder also asserts that exactly one order was created.
        JSONObject made = onlyOrder();
        assertEquals("3102", made.getString("productSpecificationId"));
        assertEquals(2, made.getIntValue("proCount"));
        assertEquals("请尽快发货", made.getString("remark"));
        // The total is unit price times count, 99.00 × 2 = 198.00, kept to two decimals; state "0"
        // is the unpaid state.
        assertEquals("198.00", made.getString("total"));
        assertEquals("wxpay", made.getString("payType"));
        assertEquals("0", made.getString("state"));
    }

    @Test
    public void buyFromProductPageAndPayWithAlipayStaysUnpaid() {
        loginToChat();
        WXPayEntryActivity order = buyProduct("3002");
        chooseAddress(order, "张小明");
        // no specification picked: the first one is chosen
        order.findViewById(R.id.ll_zhifubao).performClick();
        // Unshadowed Alipay reports failure; the order is still stored, with the alipay pay type
        // and state "0".
        waitToast("支付失败");
        JSONObject made = onlyOrder();
        // With no size tapped, the form used specification 3201, which is product 3002's first.
        assertEquals("3201", made.getString("productSpecificationId"));
        assertEquals("alipay", made.getString("payType"));
        assertEquals("0", made.getString("state"));
    }

    /**
     * Installs the two shadow classes defined below; instrumentedPackages lets Robolectric apply
     * shadows inside the two payment SDK packages.
     */
    @Test
    @Config(shadows = {PaidAlipay.class, PaidWeChat.class}, instrumentedPackages = {"com.alipay.sdk", "com.tencent.mm.sdk"})
    public void paymentStandInsSetToPaidByTestShowThePaidPath() {
        loginToChat();
        WXPayEntryActivity order = buyProduct("3001");
        chooseAddress(order, "张小明");
        order.findViewById(R.id.ll_weixin).performClick();
        waitToast("支付成功");
        // Both payments show the same toast text, so the toast record is cleared in between;
        // otherwise the second wait would pass on the first toast.
        ShadowToast.reset();
        order.findViewById(R.id.ll_zhifubao).performClick();
        waitToast("支付成功");
        // the server learns of a payment only from the payment service, never from the app
        assertEquals(2, JSON.parseArray(server.orders()).size());
    }

    @Test
    public void orderFormRefusesWhatCannotBeBought() {
        loginToChat();
        WXPayEntryActivity order = buyProduct("3001");
        // No address has been chosen yet, so the tap is refused locally and the toast can be read
        // at once.
        order.findViewById(R.id.ll_weixin).performClick();
        assertEquals("请选择地址", lastToast());
        chooseAddress(order, "张小明");
        ((EditText) order.findViewById(R.id.ed_count)).setText("");
        // An empty count is refused locally before anything reaches the server.
        order.findViewById(R.id.ll_weixin).performClick();
        assertEquals("填入正确的数量", lastToast());
        ((EditText) order.findViewById(R.id.ed_count)).setText("11");
        // A count of 11 passes the local check, but the refusal for low stock comes back
        // asynchronously; the assertion after it confirms that no order was stored.
        order.findViewById(R.id.ll_zhifubao).performClick();
        waitToast("onFail--库存不足");
        assertEquals(0, JSON.parseArray(server.orders()).size());

        // Product 3003 is refused as soon as the form loads, and the form then finishes itself.
        final WXPayEntryActivity gone = buyProduct("3003");
        waitToast("抱歉，商品已下架");
        waitFor("closed", new Callable<Boolean>() {
            public Boolean call() {
                return gone.isFinishing();
            }
        });
    }

    // ------------------------------------------------------------------ job 3: my orders

    @Test
    public void myOrdersShowsCountsAndBothTabs() {
        ChatActivity chat = loginToChat();
        CommunityActivity comm = community(chat);
        comm.findViewById(R.id.tv_order).performClick();
        final MyOrderActivity orders = follow(MyOrderActivity.class);
        // The order counts load asynchronously, so the test polls until the like count reads "1"
        // before reading the other two counts.
        waitFor("counts", new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(text(orders, R.id.tv_like_num));
            }
        });
        assertEquals("0", text(orders, R.id.tv_buy_num));
        // Consumption is shown with two decimals even when nothing was bought.
        assertEquals("0.00", text(orders, R.id.tv_consume_num));

        // ll_like switches the list to followed products, whose cards load asynchronously.
        orders.findViewById(R.id.ll_like).performClick();
        waitFor("followed product", new Callable<Boolean>() {
            public Boolean call() {
                return find(orders.getWindow().getDecorView(), PurchasedCardView.class) != null;
            }
        });
        PurchasedCardView followed = find(orders.getWindow().getDecorView(), PurchasedCardView.class);
        // The followed card must show no text at all; the assertion message states that it may
        // show nothing it was not given.
        assertEquals("no invented values", list(), texts(followed));
        followed.performClick();
        ProductCommentActivity product = follow(ProductCommentActivity.class);
        // Tapping the card opens the product page, which shows the shop name and the product title
        // joined by " | ".
        waitText(product, "李记茶庄 | 西湖龙井 250g");
    }

    // ------------------------------------------------------------------ job 4: the account centre

    @Test
    public void accountCentreShowsAndChangesTheProfile() {
        // accountCentre logs in, then goes from chat to the community screen and on to the account
        // centre.
        AccountCenterActivity acc = accountCentre();
        List<String> shown = texts(acc.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(list("张小明", "男", "1990-05-20", "金牛座", "广东 广州",
                "138-0000-0000", "IT", "单身")));
        // The version line is built from the installed package's versionName, read by
        // versionName().
        assertTrue(shown.toString(), shown.contains("当前版本 ver " + versionName()));

        acc.findViewById(R.id.ll_sex).performClick();
        clickText(dialog(), "女");
        // Choosing the second gender stores gender "2" in the saved user; userIs polls until the
        // server's answer has been stored.
        waitFor("gender saved", userIs("gender", "2"));

        acc.findViewById(R.id.ll_birthday).performClick();
        // pickers returns the dialog's NumberPickers in layout order: year, month, day.
        List<NumberPicker> date = pickers(dialog());
        date.get(0).setValue(1992);
        date.get(1).setValue(12);
        date.get(2).setValue(25);
        clickText(dialog(), "确定");
        // The star sign follows from the picked date at once (25 December gives 摩羯座), while the
        // date itself is saved asynchronously.
        assertEquals("摩羯座", text(acc, R.id.tv_constellation));
        waitFor("birthday saved", userIs("birthday", "1992-12-25"));

        acc.findViewById(R.id.ll_address).performClick();
        // Confirming the region dialog without scrolling keeps its first entry. It shows as "北京市
        // 北京市" with a space and is stored comma-joined as "北京市,北京市".
        clickText(dialog(), "确定");
        assertEquals("北京市 北京市", text(acc, R.id.tv_address));
        waitFor("region saved", userIs("comefrom", "北京市,北京市"));

        acc.findViewById(R.id.ll_emotion).performClick();
        clickText(dialog(), "已婚");
        waitFor("status saved", userIs("emotion", "已婚"));

        acc.findViewById(R.id.ll_job).performClick();
        AccountJobActivity job = follow(AccountJobActivity.class);
        ListView jobs = (ListView) job.findViewById(R.id.listview_items);
        // A tap on list position 4 saves that industry and closes the job screen.
        shadowOf(jobs).performItemClick(4);
        waitFor("job saved", userIs("industry", "计算机/互联网/通信"));
        assertTrue(job.isFinishing());

        acc.findViewById(R.id.ll_name).performClick();
        UpdatePersonNameActivity name = follow(UpdatePersonNameActivity.class);
        assertEquals("张小明", text(name, R.id.ed_name));
        ((EditText) name.findViewById(R.id.ed_name)).setText("  ");
        tapRightText(name);
        assertEquals("请输入你的名字", lastToast());
        ((EditText) name.findViewById(R.id.ed_name)).setText("张大明");
        tapRightText(name);
        waitFor("name saved", userIs("name", "张大明"));

        // the account centre opened again shows what the server saved
        acc = Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
        // The rebuilt account centre must show every change made above; the industry and the job
        // label appear as separate texts.
        assertTrue(texts(acc.getWindow().getDecorView()).containsAll(list("张大明", "女", "1992-12-25", "摩羯座",
                "北京市 北京市", "计算机/互联网/通信", "IT", "已婚")));

        acc.findViewById(R.id.ll_aboutUs).performClick();
        // getNextStartedActivity removes the intent it returns; the About page opens the web
        // screen on a bundled asset page.
        Intent about = shadowOf(acc).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("file:///android_asset/aboutas.html", about.getStringExtra("WebUrl"));
    }

    @Test
    public void accountCentreChangesTheAvatar() throws Exception {
        AccountCenterActivity acc = accountCentre();
        // The avatar URL is kept from before the change, so the end of the test can show that it
        // changed.
        String before = AppConfig.getUser_2().getUserInfo().getHeadImg();
        acc.findViewById(R.id.ll_head).performClick();
        clickText(dialog(), "从手机相册选择");
        // Choosing the album option starts an ACTION_PICK intent; its result is fed back by hand
        // below.
        Intent album = shadowOf(acc).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        java.io.File head = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "new_head.png");
        // A real PNG is written into the cache, so the image can be decoded further along the
        // flow.
        StartApp.writePng(head);
        shadowOf(acc).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(head)));
        final AccountCenterActivity a = acc;
        final Intent[] crop = new Intent[1];
        // The cropper is started only after the picked image has been handled. Each poll removes
        // one started intent and keeps the first one that is not null.
        waitFor("crop", new Callable<Boolean>() {
            public Boolean call() {
                crop[0] = shadowOf(a).getNextStartedActivity();
                return crop[0] != null;
            }
        });
        // The cropper is built from the exact intent the account centre sent, so it receives the
        // same image and extras.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop[0]).setup().get();
        cropper.findViewById(R.id.Button_crop).performClick();
        // Idling the main looper runs any work the crop button posted, so the cropper's result
        // intent is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(acc).receiveResult(crop[0], Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        waitToast("头像修改成功");
        String after = AppConfig.getUser_2().getUserInfo().getHeadImg();
        // After the upload, the avatar URL points at the test server's /files/ path on its own
        // port and differs from the earlier one.
        assertTrue(after, after.startsWith("http://127.0.0.1:" + server.port() + "/files/") && !after.equals(before));
    }

    @Test
    public void changePasswordChecksOldAndRepeatedPassword() {
        AccountCenterActivity acc = accountCentre();
        acc.findViewById(R.id.ll_password).performClick();
        UpdatePasswordActivity pw = follow(UpdatePasswordActivity.class);
        // typePasswords fills all three fields and taps save; a mismatched confirmation is refused
        // locally.
        typePasswords(pw, "654321", "abcdef", "abcdeg");
        assertEquals("两次输入的新密码不一致", lastToast());
        typePasswords(pw, "654321", "abcdef", "abcdef");
        // A wrong old password gets past the local check and is refused by the server
        // asynchronously.
        waitToast("修改失败：原密码错误");
        typePasswords(pw, "123456", "abcdef", "abcdef");
        waitToast("密码修改成功");
        // On success the new password is also saved in the app's shared preferences under the key
        // LoginPassWord.
        assertEquals("abcdef", com.ab.util.AbSharedUtil.getString(pw, "LoginPassWord"));

        // the new password logs in, the old one no longer does
        AccountCenterActivity.taskLogout(acc);
        // taskLogout ends the session and opens the login screen, where the old and new passwords
        // are each tried.
        LoginVipUserActivity login = follow(LoginVipUserActivity.class);
        typeLogin(login, "13800000000", "123456");
        // The refusal toast is matched by substring, and String.valueOf turns a missing toast into
        // "null" so contains never sees null.
        waitFor("old refused", new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(lastToast()).contains("帐号或密码错误");
            }
        });
        typeLogin(login, "13800000000", "abcdef");
        follow(ChatActivity.class);
    }

    // ------------------------------------------------------------------ job 5: addresses

    @Test
    public void addressesAddFromContactEditSetDefaultDelete() {
        // Registers the Contacts provider below under the contacts authority, so the contact URI
        // returned by the picker can be queried.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        AccountCenterActivity acc = accountCentre();
        acc.findViewById(R.id.ll_receive_address).performClick();
        final AddresManageActivity list = follow(AddresManageActivity.class);
        waitText(list, "张小明");

        // add: name and phone from a contact, region from the picker
        tapRightText(list);
        AddNewAddresActivity add = follow(AddNewAddresActivity.class);
        assertEquals("新建收货人", text(add, R.id.tv_title));
        add.findViewById(R.id.ll_add_contact).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker result points at contact 7; the editor then queries the provider for the name
        // and phone number.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("李四", text(add, R.id.ed_name));
        assertEquals("13911112222", text(add, R.id.ed_phone));
        add.findViewById(R.id.ll_new_address).performClick();
        // Name and phone alone are not enough; saving without a region and detail is refused.
        assertEquals("数据不能为空！", lastToast());
        add.findViewById(R.id.tv_address).performClick();
        // Confirming the region dialog unchanged gives its first province, city and district.
        clickText(dialog(), "确定");
        ((EditText) add.findViewById(R.id.ed_address_detail)).setText("长安街2号");
        add.findViewById(R.id.ll_new_address).performClick();
        // Saving finishes the editor, and the list shows the new address as region and detail
        // joined with no spaces.
        waitText(list, "北京市北京市东城区长安街2号");
        assertTrue(add.isFinishing());

        // edit the new one
        row(list, "李四").findViewById(R.id.ll_edit).performClick();
        AddNewAddresActivity edit = follow(AddNewAddresActivity.class);
        assertEquals("编辑收货人", text(edit, R.id.tv_title));
        // The editor shows the region parts separated by spaces, not run together as in the list.
        assertEquals("北京市 北京市 东城区", text(edit, R.id.tv_address));
        ((EditText) edit.findViewById(R.id.ed_address_detail)).setText("长安街3号");
        edit.findViewById(R.id.ll_new_address).performClick();
        waitText(list, "北京市北京市东城区长安街3号");

        // make it the default: the old default is no longer one, and the order form now starts with it
        row(list, "李四").findViewById(R.id.ll_check).performClick();
        // Making one address the default clears the flag on the old one; both changes are checked
        // in the same poll.
        waitFor("default swapped", new Callable<Boolean>() {
            public Boolean call() {
                return isDefault(list, "李四") && !isDefault(list, "张小明");
            }
        });
        // A fresh order form preloads the default address, so it now shows the edited address.
        WXPayEntryActivity order = buyProduct("3001");
        assertTrue(texts(order.getWindow().getDecorView()).contains("北京市北京市东城区长安街3号"));

        // delete the old one after confirming
        row(list, "张小明").findViewById(R.id.ll_delete).performClick();
        // Deleting asks for confirmation first; only the confirm button removes the row.
        clickText(dialog(), "确定");
        waitToast("删除成功！");
        assertFalse(texts(list.getWindow().getDecorView()).contains("张小明"));
    }

    /** An address the server sent without its default flag (shown unchecked) becomes the default on a tap. */
    @Test
    public void addressWithoutDefaultFlagCanBeMadeDefault() throws Exception {
        AccountCenterActivity acc = accountCentre();
        acc.findViewById(R.id.ll_receive_address).performClick();
        final AddresManageActivity list = follow(AddresManageActivity.class);
        waitText(list, "张小明");
        ((AddressManageCard) field(row(list, "张小明"), "card")).getInfo().setCommonset(null);
        row(list, "张小明").findViewById(R.id.ll_check).performClick();
        waitFor("made the default", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Commonset "1" marks the default; the poll rereads the card each time because the
                // row may be rebuilt.
                return "1".equals(((AddressManageCard) field(row(list, "张小明"), "card")).getInfo().getCommonset());
            }
        });
    }

    // ------------------------------------------------------------------ job 6: log out, close the account

    @Test
    public void logOutThenCloseTheAccount() {
        AccountCenterActivity acc = accountCentre();
        // Log out asks for confirmation, then returns to the login screen.
        acc.findViewById(R.id.rl_out_app).performClick();
        clickText(dialog(), "确定");
        LoginVipUserActivity login = follow(LoginVipUserActivity.class);
        assertEquals(null, AppConfig.getInstance().getToken());
        // Logging out clears both the stored token and the stored user id.
        assertEquals(null, AppConfig.getUser_2().getUserInfo().getId());
        assertTrue(acc.isFinishing());

        typeLogin(login, "13800000000", "123456");
        // The second login goes through the same community route to the account centre.
        acc = accountCentre(follow(ChatActivity.class));
        // Closing the account also asks for confirmation and returns to login.
        acc.findViewById(R.id.rl_out_account).performClick();
        clickText(dialog(), "确定");
        login = follow(LoginVipUserActivity.class);
        // unbound from the counselor: the next login asks for one again
        typeLogin(login, "13800000000", "123456");
        follow(RegisterUserCounselorActivity.class);
    }

    // ------------------------------------------------------------------ job 7: join a shopkeeper team

    @Test
    public void joinShopkeeperTeamFromChatInvite() {
        ChatActivity chat = loginToChat();
        // A subtype-5 message with rtitle, rid and rname shows as an invitation to join the named
        // counselor's team.
        EMMessage m = incoming(5);
        m.setAttribute("rtitle", "掌柜招募");
        m.setAttribute("rid", 1001);
        m.setAttribute("rname", "王顾问");
        EMChatManager.getInstance().receiveMessage(m);
        waitText(chat, "欢迎加入王顾问的掌柜团队");
        chat.findViewById(R.id.text_register).performClick();
        QuickRegisterZhangguiActivity join = follow(QuickRegisterZhangguiActivity.class);
        // The join form takes the phone number from the logged-in account.
        assertEquals("13800000000", text(join, R.id.ed_phone));
        ((EditText) join.findViewById(R.id.password)).setText("shop123");
        ((EditText) join.findViewById(R.id.confim_password)).setText("shop124");
        join.findViewById(R.id.rl_register).performClick();
        // Different passwords are refused locally, and the form stays open for the second try.
        assertEquals("两次填写的密码不相同", lastToast());
        ((EditText) join.findViewById(R.id.confim_password)).setText("shop123");
        join.findViewById(R.id.rl_register).performClick();
        QuickRegisterSuccessActivity done = follow(QuickRegisterSuccessActivity.class);
        assertTrue(texts(done.getWindow().getDecorView()).contains("恭喜你成功加入王顾问的团队"));
        // Joining opens the success screen and closes the join form.
        assertTrue(join.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** Test-only: Alipay answers paid. */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        @Implementation
        protected String pay(String orderInfo) {
            // Answers with resultStatus 9000, the Alipay code for a successful payment; the other
            // fields are fixed text.
            return "resultStatus={9000};memo={};result={paid}";
        }
    }

    /** Test-only: WeChat answers every pay request as paid. */
    @Implements(WXAPIFactory.class)
    public static class PaidWeChat {
        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId) {
            return new IWXAPI() {
                IWXAPIEventHandler handler;

                public boolean registerApp(String id) {
                    return true;
                }

                // Keeps the handler the app passes in, so that sendReq can answer it later; it
                // returns false as its result.
                public boolean handleIntent(Intent intent, IWXAPIEventHandler h) {
                    handler = h;
                    return false;
                }

                // Answers at once with ERR_OK through the stored handler, so handleIntent must
                // have been called before any pay request.
                public boolean sendReq(BaseReq req) {
                    PayResp resp = new PayResp();
                    resp.errCode = BaseResp.ErrCode.ERR_OK;
                    handler.onResp(resp);
                    return true;
                }
            };
        }
    }

    /** Test-only contacts: contact 7 is 李四 with one phone number. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Queries whose path starts with /contacts get one row with contact id 7 and its name;
            // every other query gets one phone number. Projection, selection and arguments are
            // ignored.
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME});
                c.addRow(new Object[]{"7", "李四"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[]{"13911112222"});
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing: insert returns null, and delete and update report zero rows.
         */
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Builds a received group text message with an empty body and a fixed sender and group,
     * carrying a subtype and a nick. Callers add more attributes, then deliver it with
     * receiveMessage.
     */
    private static EMMessage incoming(int subtype) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.setChatType(EMMessage.ChatType.GroupChat);
        m.setTo("1400000001101");
        m.setFrom("1001");
        m.addBody(new TextMessageBody(""));
        m.setAttribute("subtype", subtype);
        m.setAttribute("nick", "王顾问");
        return m;
    }

    /** As a product page's buyProduct opens the order form; waits until the product is shown or refused. */
    private static WXPayEntryActivity buyProduct(String productId) {
        // Clears old toasts, so that a toast seen in the wait below comes from this form.
        ShadowToast.reset();
        // The form is opened directly with a productId extra, as a product page would open it,
        // without going through the chat.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        intent.putExtra("productId", productId);
        final WXPayEntryActivity order = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        // Loading has ended once the product name is filled in or any toast appeared, as for a
        // delisted product.
        waitFor("product", new Callable<Boolean>() {
            public Boolean call() {
                return text(order, R.id.tv_product_name).length() > 0 || lastToast() != null;
            }
        });
        return order;
    }

    /** Taps the address row, picks the address of this consignee in the address list. */
    private static void chooseAddress(WXPayEntryActivity order, String consignee) {
        // Opens the address list from the form and taps the row for the given consignee.
        order.findViewById(R.id.ll_address).performClick();
        AddresManageActivity list = follow(AddresManageActivity.class);
        waitText(list, consignee);
        row(list, consignee).performClick();
        // Idling the main looper delivers the list's result to the form, so the list has finished
        // and the consignee field is set.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
        assertEquals(consignee, text(order, R.id.tv_consignee));
    }

    private static CommunityActivity community(ChatActivity chat) {
        chat.findViewById(R.id.tv_right_text).performClick();
        return follow(CommunityActivity.class);
    }

    private static AccountCenterActivity accountCentre() {
        return accountCentre(loginToChat());
    }

    private static AccountCenterActivity accountCentre(ChatActivity chat) {
        // The account centre is reached through the community screen's account entry.
        community(chat).findViewById(R.id.tv_account).performClick();
        return follow(AccountCenterActivity.class);
    }

    private static void typePasswords(Activity a, String old, String fresh, String again) {
        ((EditText) a.findViewById(R.id.ed_old_password)).setText(old);
        ((EditText) a.findViewById(R.id.ed_new_password)).setText(fresh);
        ((EditText) a.findViewById(R.id.ed_confirm_password)).setText(again);
        tapRightText(a);
    }

    private JSONObject onlyOrder() {
        // Reads every order the server recorded, as a JSON array, and requires exactly one.
        JSONArray orders = JSON.parseArray(server.orders());
        assertEquals(1, orders.size());
        return orders.getJSONObject(0);
    }

    private static AddressManageCardView row(Activity list, String consignee) {
        // Finds the view showing the consignee's name, then walks up its parents to the card view
        // that holds that row.
        View name = findText(list.getWindow().getDecorView(), consignee);
        assertNotNull("no row for " + consignee, name);
        View v = name;
        while (!(v instanceof AddressManageCardView)) {
            v = (View) v.getParent();
        }
        return (AddressManageCardView) v;
    }

    private static boolean isDefault(Activity list, String consignee) {
        android.widget.ImageView check = (android.widget.ImageView) row(list, consignee).findViewById(R.id.cb_default);
        // The row counts as default when its check icon was created from the red checked drawable.
        return shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.ic_checked_red;
    }

    /**
     * Depth-first search in layout order; it returns the first view of the type, or null.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Collects every NumberPicker under the view in layout order, searching depth-first.
     */
    private static List<NumberPicker> pickers(View v) {
        List<NumberPicker> out = new ArrayList<NumberPicker>();
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(pickers(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static View dialog() {
        // Returns the root view of the most recently shown dialog, so the next call reads whatever
        // dialog opened last.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String text(Activity a, int id) {
        // String.valueOf turns missing text into "null" rather than throwing.
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    private static String versionName() {
        try {
            Context c = RuntimeEnvironment.getApplication();
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Wraps the lookup failure in an AssertionError, so callers need no checked exception.
            throw new AssertionError(e);
        }
    }

    private static List<String> list(String... items) {
        // Arrays.asList gives a fixed-size list, which is fine for the comparisons here; with no
        // arguments it is empty.
        return java.util.Arrays.asList(items);
    }

    private static void waitText(final Activity a, final String text) {
        try {
            waitFor(text, new Callable<Boolean>() {
                public Boolean call() {
                    return texts(a.getWindow().getDecorView()).contains(text);
                }
            });
        } catch (AssertionError e) {
            // On timeout, the error lists every text on screen and the last toast, to show what
            // was there instead.
            throw new AssertionError("no \"" + text + "\" in " + texts(a.getWindow().getDecorView()) + "; toast " + lastToast());
        }
    }

    /** A tap on the top bar's right text, after a person's pause (the bar drops taps within 500 ms). */
    private static void tapRightText(Activity a) {
        try {
            // Sleeping 600 ms clears the bar's 500 ms window, so the tap is not dropped.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        a.findViewById(R.id.tv_righttext).performClick();
        // Idling the main looper runs the work the click posted before the caller checks its
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitToast(final String text) {
        try {
            waitFor("toast " + text, new Callable<Boolean>() {
                public Boolean call() {
                    return text.equals(lastToast());
                }
            });
        } catch (AssertionError e) {
            // The error names the toast that was expected and the one last shown.
            throw new AssertionError("expected toast \"" + text + "\" but last was \"" + lastToast() + "\"");
        }
    }

    /** The stored user (what the server answered) has this value. */
    private static Callable<Boolean> userIs(final String field, final String value) {
        return new Callable<Boolean>() {
            public Boolean call() {
                UserInfo u = AppConfig.getUser_2().getUserInfo();
                // Serialises the stored user to JSON and reads the field as a string, so a number
                // such as a gender of 2 compares as "2".
                return value.equals(JSON.parseObject(JSON.toJSONString(u)).getString(field));
            }
        };
    }
}
