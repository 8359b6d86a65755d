/*
 * Builds ShareSDK share parameters for each platform and sends them through one private share
 * method. Weibo and Douban get a single text with the link appended. Both WeChat targets share a
 * web page built by webPageParams. Renren and QZone set the title, link and text fields directly.
 * Each send looks the platform up by name and only logs when none is returned, so callers get no
 * failure signal.
 */
package com.example.administrator.vipguser.widget.share;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * ShareSDK 各平台分享的封装。ShareSDK 由 ShareDialog 的构造函数初始化。
 */
public class ShareUtils {

    private static final String TAG = "ShareUtils";

    // ShareSDK 平台名
    private static final String SINA_WEIBO = "SinaWeibo";
    private static final String WECHAT = "Wechat";
    private static final String WECHAT_MOMENTS = "WechatMoments";
    private static final String DOUBAN = "Douban";
    private static final String RENREN = "Renren";
    private static final String QZONE = "QZone";

    /**
     * 新浪微博：正文后附上链接，可带图片
     */
    public static void shareSinaWeibo(Context context, String title, String titleUrl, String text, String imageUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Falls back to the title when the text is empty, with a null title becoming empty; then
        // the link is appended after a space: text null, title "A", link "L" gives "A L".
        String content = TextUtils.isEmpty(text) ? nullToEmpty(title) : text;
        if (!TextUtils.isEmpty(titleUrl)) {
            content = content + " " + titleUrl;
        }
        sp.setText(content);
        // The image is set only when an address is given, so an empty string is never passed on.
        if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        }
        share(context, SINA_WEIBO, sp);
    }

    /**
     * 微信朋友圈：网页分享
     */
    public static void shareWechatMoments(Context context, String title, String titleUrl, String text, String imageUrl) {
        share(context, WECHAT_MOMENTS, webPageParams(title, titleUrl, text, imageUrl));
    }

    /**
     * 微信好友：网页分享
     */
    public static void shareWechatWebPage(Context context, String title, String titleUrl, String text, String imageUrl) {
        share(context, WECHAT, webPageParams(title, titleUrl, text, imageUrl));
    }

    /**
     * 豆瓣：正文后附上链接，可带图片
     */
    public static void shareDouban(Context context, String title, String titleUrl, String text, String imageUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        String content = TextUtils.isEmpty(text) ? nullToEmpty(title) : text;
        if (!TextUtils.isEmpty(titleUrl)) {
            content = content + " " + titleUrl;
        }
        sp.setText(content);
        if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        }
        share(context, DOUBAN, sp);
    }

    /**
     * 人人网：只带标题和标题链接
     */
    public static void shareRenRen(Context context, String title, String titleUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl);
        // Renren receives the title as its text as well; callers' text and image are not accepted
        // here.
        sp.setText(title);
        share(context, RENREN, sp);
    }

    /**
     * QQ空间：标题、链接、正文、图片，以及来源网站名称和地址
     */
    public static void shareQzone(Context context, String title, String titleUrl, String text, String imageUrl,
                           String site, String siteUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl);
        sp.setText(text);
        if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        }
        sp.setSite(site);
        sp.setSiteUrl(siteUrl);
        share(context, QZONE, sp);
    }

    private static Platform.ShareParams webPageParams(String title, String titleUrl, String text, String imageUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // Marks the share as a web page and puts the link in url rather than titleUrl, unlike the
        // other platforms here.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(text);
        sp.setUrl(titleUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            sp.setImageUrl(imageUrl);
        }
        return sp;
    }

    private static void share(Context context, String platformName, Platform.ShareParams sp) {
        Platform platform = ShareSDK.getPlatform(context, platformName);
        // A null platform is logged and the share dropped without telling the caller.
        if (platform == null) {
            LogUtil.e(TAG, "platform not available: " + platformName);
            return;
        }
        // No action listener is set on the platform, so success or failure of the share is not
        // reported back.
        platform.share(sp);
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
