/*
 * Hosts a web page in an Html5Webview and exposes a bridge named "robot" to its JavaScript.
 * onCreate reads the title, URL and option extras, copies the app's cookie into the WebView cookie
 * store before the first load, and sets up the title bar. The page calls callAndroidMethod to fill
 * shareBean and show a share or collect icon, which doClickRightImg later hands to ShareDialog; a
 * NullResult event then either closes the screen or posts a collect request. In upload-preview
 * mode the right text instead sends a state change for the activity id, guarded by isTaskDoing.
 */
package com.example.administrator.vipguser.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.UpdateHuoDong;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.example.administrator.vipguser.widget.share.ShareBean;
import com.example.administrator.vipguser.widget.share.ShareDialog;
import com.example.administrator.vipguser.widget.view.Html5Webview;
import com.example.administrator.vipguser.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class WebActivity extends GBaseActivity {

    /**
     * Intent extra keys read in onCreate and callAndroidMethod; callers must use these same names.
     */
    public static final String Title = "Title";
    public static final String WebUrl = "WebUrl";
    public static final String RightText = "RightText";

    public static final String IsCoolAct = "IsCoolAct";              //爽酷活动
    public static final String IsBrandTrain = "IsBrandTrain";        //品牌培训
    public static final String activityID = "activityID";         //活动id


    public static final String upLoadPreviewHtml5 = "upLoadPreviewHtml5";         //上传html5预览
    public static final String IsNeedShare = "isNeedShare";         //是否需要分享


    public static final String IsCollect = "IsCollect";         //是否显示收藏按钮
    /**
     * Static, so the value from the most recently created page is what shareHtml passes to
     * ShareDialog; callAndroidMethod also uses it to choose the collect or share icon.
     */
    public static boolean isCollect;

    public static final String NoEdit = "NoEdit";                     //无编辑状态
    public  String noEdit;



    /**
     * Filled by callAndroidMethod from the page's data and passed to the share dialog by
     * doClickRightImg.
     */
    public ShareBean shareBean=new ShareBean();


    Html5Webview mWebView;
    protected String url;

    public String activityId;
    public String productId;
    public String isNeedShare;

    /**
     * True while a state-change request is in flight. doClickRightText ignores taps until
     * onSuccess or onFail clears it, so one tap sends one request.
     */
    private boolean isTaskDoing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new Html5Webview(this);

        EventBus.getDefault().register(this);


        String title = getIntent().getStringExtra(Title);
        String rightText = getIntent().getStringExtra(WebActivity.RightText);
        String weburl = getIntent().getStringExtra(WebUrl);

         activityId = getIntent().getStringExtra(WebActivity.activityID);
        productId=getIntent().getStringExtra("productId");

         isNeedShare = getIntent().getStringExtra(IsNeedShare);

        isCollect= getIntent().getBooleanExtra(WebActivity.IsCollect,false);

        noEdit= getIntent().getStringExtra(WebActivity.NoEdit);


        // An empty or missing extra leaves url null, and then nothing is loaded below.
        if (!TextUtils.isEmpty(weburl)) {
            url = weburl;
        }
        if (!TextUtils.isEmpty(rightText)) {
            setRightText(0, rightText);
            setRightTextColor(getResources().getColor(R.color.blue_light));
        }
        // On re-creation the WebView restores its own history and page instead of loading url
        // again.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else if (url != null) {
            // Debug-only toast showing the URL and the cookie being sent.
            if (Constant.SystemContext.isDebugShowToast){
                AppConfig.showToast(AppConfig.getInstance(),url+"--cookie:"+AppConfig.getInstance().getCookie());
            }
            // Clears session cookies and sets the app's cookie for the root URL, then syncs, all
            // before loadUrl, so the first request to the server carries that cookie.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.setCookie(Constant.SystemContext.ROOT_URL_VALUE, AppConfig.getInstance().getCookie());
            CookieSyncManager.getInstance().sync();
            mWebView.loadUrl(url);

        }
        // Html5Webview supplies its own layout containing the WebView, and that layout becomes the
        // whole content view.
        setContentView(mWebView.getLayout());
        // Page scripts reach CallJs as window.robot; only methods marked @JavascriptInterface are
        // visible to them.
        mWebView.addJavascriptInterface(new CallJs(), "robot");
        setTopTitle(title);
        setLeftImg(0, R.drawable.iv_cancle);


    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and finishes only when none is left; onKeyDown handles
        // the custom-view case before this.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    public void onEventMainThread(NullResult nullResult) {
        // A finishing NullResult closes the screen; any other posts a collect request for
        // activityId with type "1".
        if (nullResult.isFinish()) {
            finish();
        } else {
            taskUserCollect(activityId, "1");
        }
    }

    public void onEventMainThread(Html5Webview.TitleHolder nullResult) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public class CallJs {
        @JavascriptInterface
        public void callAndroidMethod(final String title, final String content, final String imgurl, final String pagetitle) {
            // Bridge calls arrive on a WebView background thread, so the title and view changes
            // are moved to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTopTitle(pagetitle);

                    String rightText = getIntent().getStringExtra(WebActivity.RightText);
                    // Share data and the right icon are set only when the caller gave no RightText
                    // extra.
                    if (TextUtils.isEmpty(rightText)) {
                        // Rewrites the fromuid query parameter to the current counselor's user id.
                        // With id 42, "…&fromuid=null" becomes "…&fromuid=42" and "…&fromuid="
                        // gets 42 appended. A URL with some other fromuid value stays unchanged,
                        // and one without the parameter gets "&fromuid=42" added.
                        String url = mWebView.getUrl();
                        if (url.contains("&fromuid=null")) {
                            url = url.replaceAll("&fromuid=null", "");
                            url = url + "&fromuid=" + AppConfig.getUser_2().getCounselor().getUserId();
                        }else if (url.contains("&fromuid=")){
                            if (url.endsWith("&fromuid=")) {
                                url = url + AppConfig.getUser_2().getCounselor().getUserId();
                            }
                        }
                        else {
                            url = url + "&fromuid=" + AppConfig.getUser_2().getCounselor().getUserId();
                        }


                        shareBean.setImageUrl(imgurl);
                        shareBean.setTitle(title);
                        shareBean.setTitleUrl(url);
                        shareBean.setText(content);

                        // The icon follows the static isCollect, and either icon opens shareHtml
                        // through doClickRightImg.
                        if (isCollect) {
                            setRightImg(0, R.drawable.selector_collect);
                        }
                        else{
                            setRightImg(0, R.drawable.selector_share);
                        }


                    }
                    // Asks the page to play the element with id "mainvideo", if one is present.
                    mWebView.loadUrl("javascript:document.getElementById('mainvideo').play()");

                }
            });
        }

        @JavascriptInterface
        public void buyProduct(String productId) {
            Intent intent = new Intent(getActivity(), WXPayEntryActivity.class);

             // An empty id shows a toast instead of opening the payment screen.
             if (!TextUtils.isEmpty(productId)){
                 intent.putExtra("productId", productId);
                 startActivity(intent);
             }else {
                 AppConfig.showToast(getActivity(),"产品id为空！");
             }
        }

        @JavascriptInterface
        public boolean isVIP() {
            // isVIP always answers true to the page, and isShangjia always answers false.
            return true;
        }
        @JavascriptInterface
        public boolean isShangjia(){
            return false;
        }
    }

    @Override
    public void doClickRightText() {
        super.doClickRightText();
        // Applies only in upload-preview mode; the guard also needs a non-empty activityId.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(WebActivity.upLoadPreviewHtml5))) {
            //上传预览页：修改活动状态
            if (!isTaskDoing&&!TextUtils.isEmpty(activityId)) {
                isTaskDoing = true;
                // Set true here and reset to false in the success dialog's click handler in
                // taskUpdateHuoDongState.
                SweetDialogManager.getInstance().setSuccessNotCancel(true);
                taskUpdateHuoDongState(this,activityId,"1");

            }

        }
    }

    @Override
    public void doClickRightImg() {
        super.doClickRightImg();
        // Shows the share dialog with whatever shareBean callAndroidMethod last filled.
        shareHtml(this,shareBean);
    }

    public static void shareStore(final String title, String url, String content, Activity activity) {

        ShareBean sh = new ShareBean();
        sh.setTitle(title);
        sh.setTitleUrl(url);
        sh.setText(content);


    }


    public static  void shareHtml(Context activity,ShareBean shareBean) {

        // Reads the static isCollect, so this static method reflects the most recently created
        // WebActivity.
        final ShareDialog shareDialog = ShareDialog.create(activity,shareBean,isCollect);

        shareDialog.show();
    }



    @Override
    protected void onDestroy() {
        // Hides the WebView now but tears it down only after the zoom-controls timeout. The
        // teardown runs on the UI thread because the TimerTask runs on the Timer's own thread, and
        // WebView calls must be made from the UI thread.
        if (mWebView != null && mWebView.getSettings() != null) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.removeAllViews();
                            mWebView.destroy();
                        }
                    });
                }
            };
            timer.schedule(task, timeout);
        }
        super.onDestroy();

        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate.
        mWebView.saveState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Finishing on every stop means that any move away from this screen ends it instead of
        // keeping it in the back stack.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While a custom full-screen view is showing, back closes that view and consumes the
            // key instead of leaving the page.
            if (mWebView.inCustomView()) {
                mWebView.hideCustomView();

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * 修改活动状态
     */
    private void taskUpdateHuoDongState(GBaseActivity gBaseActivity, String ActID, String state) {
        // Builds root + action + id: id "15" gives the root followed by
        // "/vcm/activity/changeState/15". The state goes in the request params.
        final String ACTION = "/vcm/activity/changeState/";
        StringBuilder url = new StringBuilder();
        url.append(Constant.getRootUrl());
        url.append(ACTION);
        url.append(ActID);

        RequestServerManager.getInstance().handleMethod(gBaseActivity, null, null, false,
                url.toString(), RequestServerManager.getInstance().getRequestParams(ACTION, state),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // Posts UpdateHuoDong with needRefresh set for subscribers, clears the
                        // in-flight flag, and shows a dialog whose button closes the screen.
                        UpdateHuoDong updateHuoDong = new UpdateHuoDong();
                        updateHuoDong.setNeedRefresh(true);
                        EventBus.getDefault().post(updateHuoDong);
                        isTaskDoing = false;
                        SweetDialogManager.getInstance().showDialogBySuccessTitleText((GBaseActivity) getActivity(), "操作成功",
                                "", false, false, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        SweetDialogManager.getInstance().setSuccessNotCancel(false);
                                        sweetAlertDialog.dismiss();
                                        finish();
                                    }
                                });


                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        // Clears the flag so the user can tap again, and shows the server's
                        // message.
                        isTaskDoing = false;
                        AppConfig.showToast(AppConfig.getInstance(), "onFail:" + errorMsg);
                    }
                });
    }

    /**
     * 收藏
     */
    private void taskUserCollect(String actid, String type) {
        // Collect request; the id and type go in the params, not the URL.
        final String ACTION = "/vcm/userCollect/insert";
        StringBuilder url = new StringBuilder();
        url.append(Constant.getRootUrl());
        url.append(ACTION);

        RequestServerManager.getInstance().handleMethod(this, null, null, false,
                url.toString(), RequestServerManager.getInstance().getRequestParams(ACTION, actid, type),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        SweetDialogManager.getInstance().showDialogBySuccessTitleText((GBaseActivity) getActivity(), "操作成功",
                                "", false, false, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // The success dialog only dismisses itself; unlike the
                                        // state change, it leaves the page open.
                                        SweetDialogManager.getInstance().setSuccessNotCancel(false);
                                        sweetAlertDialog.dismiss();

                                    }
                                });


                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {

                        // A USER_COLLECT_IS_EXIST error means the item was already collected, so
                        // it gets its own "already collected" toast.
                        if ("USER_COLLECT_IS_EXIST".equals(errorMsg)){
                            AppConfig.showToast(AppConfig.getInstance(), "你已经收藏过了！");
                        }else {
                            AppConfig.showToast(AppConfig.getInstance(), "onFail:" + errorMsg);
                        }

                    }
                });
    }
}
