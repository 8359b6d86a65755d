/*
 * Application subclass that starts the chat, map, leak-watching, crash-handling and image SDKs
 * when the process starts. It keeps process-wide static state: the current user cached from shared
 * preferences as JSON, screen size, a token and cookie, the font and the version name. It also
 * provides image display helpers that send a path to Fresco or Universal Image Loader depending on
 * its scheme, plus job-category lookup tables. onCreate sets the static instance. getUser_2,
 * setUser, getProjectVersion and the token accessors all read through that instance, so they need
 * onCreate to have run first.
 */
package com.example.administrator.vipguser.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbSharedUtil;
import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.SDKInitializer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.HXcontroller.DemoHXSDKHelper;
import com.example.administrator.vipguser.beans.community.AccountJobstyle;
import com.example.administrator.vipguser.global.CrashHandler;
import com.example.administrator.vipguser.user.User;
import com.example.administrator.vipguser.util.ImageUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import java.util.ArrayList;
import java.util.List;

public class AppConfig extends Application {
    public static Typeface fontFace;	//定义字体
    public static ImageLoader imageLoader = ImageLoader.getInstance();
    public static Context applicationContext;
    public static String status = "";
    /**
     * Lazily filled by getUser_2 and replaced by setUser; null means it has not been loaded yet.
     */
    private static User user = null;


    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
    private RefWatcher mRefWatcher;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned before the chat SDK init, which receives it.
        applicationContext = this;
        // 初始化环信SDK
        hxSDKHelper.onInit(applicationContext);
        SDKInitializer.initialize(this);
        mRefWatcher = LeakCanary.install(this);

        // getInstance() returns null until this line has run.
        instance = this;
        AppManager.getAppManager();

        WindowManager wm = (WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The size is captured once at startup, in pixels, and is not refreshed afterwards.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        initImageLoader(getApplicationContext());
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        Fresco.initialize(getApplicationContext());

    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, before onCreate. Otherwise classes in
        // secondary dex files would be missing when onCreate touches the SDKs.
        MultiDex.install(this);
    }

    public int screenWidth;
    public int screenHeight;

    public static AppConfig instance = null;
    public static AppConfig getInstance() {
        return instance;
    }

    public static void showToast(Context context, String msg) {
        // A null or empty message shows no toast at all.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static User getUser_2() {
        // The user is loaded only on the first call and cached after that. A missing entry, or the
        // literal "null" that fastjson writes for a null user, yields an empty User instead of
        // null.
        if (null == user) {
            String result = AbSharedUtil.getString(instance, "USERINFO");
            if (null == result || result.equals("null")) {
                user = new User();
            }else{
                user = JSON.parseObject(result, User.class);
            }
        }
        return user;
    }

    public static String getAuthorNameSimple(String expert_sort){
        // Only "2" and "4" map to 掌柜; every other value, listed or not, maps to 商家. A null
        // argument throws NullPointerException.
        return  expert_sort.equals("2") ? "掌柜" :
                expert_sort.equals("4") ? "掌柜" :
                expert_sort.equals("8") ? "商家" :
                expert_sort.equals("16") ? "商家" :
                expert_sort.equals("32") ? "商家" :
                expert_sort.equals("64") ? "商家" :
                expert_sort.equals("128") ? "商家" :
                expert_sort.equals("256") ? "商家" :
                expert_sort.equals("512") ? "商家" : "商家";
    }

    public static void setUser(User user) {
        // The cache is updated first and then persisted as JSON. Calling setUser(null) stores
        // "null", and the next getUser_2 then rebuilds an empty User.
        AppConfig.user = user;
        String jsonString = JSON.toJSONString(user);
        AbSharedUtil.putString(instance, "USERINFO", jsonString);
    }

    public static void exitApp() {

        // Killing the process skips the normal activity finishing and lifecycle callbacks.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static List<String> deliveryName = new ArrayList<>();

    public static List<String> getDeliveryName() {
        return deliveryName;
    }

    public static void setDeliveryName(List<String> deliveryName) {
        // This replaces the list reference; getDeliveryName returns that live list, not a copy.
        AppConfig.deliveryName = deliveryName;
    }

    public static ImageLoader getImageLoader(Context context) {
        // The context is ignored; the one shared loader is always returned.
        return imageLoader;
    }

    public static void initImageLoader(Context context) {
        // Images load in LIFO order, so the most recent request is served first. In-memory bitmaps
        // are capped at 480x800 with one size per image, and disk files are named by MD5. The
        // loader must be initialised like this before any displayImage call; onCreate does so.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheExtraOptions(480, 800)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(ImageUtil.OptionsNormal())
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public static String getStatus() {
        return status;
    }
    public static void setStatus(String status) {
        AppConfig.status = status;
    }

    /**
     * 显示http 开头图片，或者file开头，或运行路径的图片(固定宽和高)
     * @param path
     * @param imageView
     */
    public static void displayImageHttpOrFile(String path, SimpleDraweeView imageView, int... size) {
        if(!TextUtils.isEmpty(path)){
            if(path.startsWith("http") && path.contains(".gif")){
                displayImageGifFile(path, imageView);
            }else if (path.startsWith("http://") || path.startsWith("https://")) {
                Uri uri = Uri.parse(path);
                imageView.setImageURI(uri);
            } else if (path.startsWith("file://")) {
                Uri uri = Uri.parse(path);
                imageView.setImageURI(uri);
            } else {
                displayImageLocalFile(path, imageView, size);
            }
        }
    }
    public static void displayImageHttpOrFile(String path, ImageView imageView, DisplayImageOptions builder) {
        if (null != path) {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                imageLoader.displayImage(path, imageView, builder);
            } else {
                imageLoader.displayImage("file://" + path, imageView, builder);
            }
        } else {
            imageLoader.displayImage("", imageView, builder);
        }
    }
    //fresco 显示gif
    public static void displayImageGifFile(String path, SimpleDraweeView imageView) {
        if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse(path);
            // Animations start automatically once loaded; an empty path leaves the view untouched.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .build();
            imageView.setController(controller);
        }
    }
    //显示运行路径的图片  fresco
    public static void displayImageLocalFile(String path, SimpleDraweeView imageView, int... size) {
        Uri uri = uriFile(path);
        ImageRequest request = null;
        // A resize is applied only when exactly two values, width and height, are passed: (200,
        // 200) decodes at about that size. Zero, one or three values load the image unresized.
        if (size.length == 2) {
            ResizeOptions options = new ResizeOptions(size[0], size[1]);
            request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setAutoRotateEnabled(true)
                    .setLocalThumbnailPreviewsEnabled(true)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setProgressiveRenderingEnabled(false)
                    .setResizeOptions(options).build();
        } else {
            request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setAutoRotateEnabled(true)
                    .setLocalThumbnailPreviewsEnabled(true)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setProgressiveRenderingEnabled(false).build();
        }
        DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request).build();
        imageView.setController(controller);
    }
    //显示res图片
    public static void displayImageResFile(int resources, SimpleDraweeView imageView){
        Uri uri = Uri.parse("res:///" + resources);
        imageView.setImageURI(uri);
    }
    //显示file uri
    public static Uri uriFile(String fileUri){
        // The prefix is added unconditionally, so callers must pass a bare path.
        return Uri.parse("file://" + fileUri);
    }


    /**
     * Cached in memory after the first preference read. setToken writes the preference first, then
     * the field.
     */
    private String token;

    public String getToken() {
        if (token == null) {
            token = AbSharedUtil.getString(AppConfig.getInstance(), "token");
        }
        return token;
    }

    public void setToken(String token) {
        AbSharedUtil.putString(AppConfig.getInstance(), "token", token);
        this.token = token;
    }

    /**
     * Held only in memory, so it is lost when the process restarts.
     */
    public String cookie;

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }


    /**
     * 改变字体颜色
     * @param textView
     * @param changeText
     * @param color
     */
    public static void setTextColor(Context context,TextView textView, String allText, String changeText, int color) {

        int bstart = allText.indexOf(changeText);
        // Only the first occurrence is coloured, and changeText must occur in allText. For
        // "abc123" and "123", bstart is 3 and bend is 6, so "123" is coloured. The color argument
        // is a resource id resolved through the context.
        int bend = bstart + changeText.length();
        SpannableStringBuilder style = new SpannableStringBuilder(allText);
        style.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), bstart, bend,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);

    }

    //汉字和图库的对应关系
    public static String[] jobType = new String[]{"医","空","学","公","IT","工","商","金","文","娱","法","教","房","贸","旅","农"};
    /**
     * jobType, jobText and jobTypeResoure are parallel arrays: index i of one matches index i of
     * the others. All three hold 16 entries and must stay aligned when edited.
     */
    public static String[] jobText = new String[]{"医生/护士","空乘","学生","公务员/事业单位","计算机/互联网/通信","生产/工艺/制造","商业/服务业/个体经营","金融/银行/投资/保险","文化/广告/传媒","娱乐/艺术/表演","律师/法务","教育/配需/咨询","建筑/房地产/物业","零售/贸易/物流","酒店/旅游","现代农牧渔业"};
    public static int[] jobTypeResoure = new int[]{R.color.job_type_yi,R.color.job_type_kong,R.color.job_type_xue,R.color.job_type_gong,R.color.job_type_it,R.color.job_type_work,R.color.job_type_shang,R.color.job_type_jin,
            R.color.job_type_wen,R.color.job_type_yu,R.color.job_type_fa,R.color.job_type_jiao,R.color.job_type_fang,R.color.job_type_mao,R.color.job_type_lv,R.color.job_type_nong};
    public static AccountJobstyle getAccountJobStyle(String JobText){
        AccountJobstyle accountJobstyle  = new AccountJobstyle();
        // The loop does not break, so the last matching index wins. "空乘" matches index 1 and gives
        // "空" with job_type_kong. A null argument throws NullPointerException.
        for (int i = 0; i < jobText.length; i++) {
            if(JobText.equals(jobText[i])){
                accountJobstyle.setJobType(jobType[i]);
                accountJobstyle.setResoure(jobTypeResoure[i]);
            }
        }
        if(TextUtils.isEmpty(accountJobstyle.getJobType())){
            // When nothing matches, the result is "未知" with the first category's color.
            accountJobstyle.setJobType("未知");
            accountJobstyle.setResoure(jobTypeResoure[0]);
        }
        return accountJobstyle;
    }

    /**
     * 获取自定义的字体
     * @param context
     * @return
     */
    public static Typeface getFontFace(Context context){
        if(fontFace == null){
            // The font is loaded from assets once and shared by all callers.
            fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/DFGBHZP3.ttf");
        }
        return fontFace;
    }

    private static String versionName;
    public static String getProjectVersion(){
        // A failed lookup leaves versionName null and is retried on the next call. WelcomeActivity
        // stores and compares this value.
        if(versionName == null){
            PackageManager pm = AppConfig.getInstance().getPackageManager();
            try {
                versionName = pm.getPackageInfo(AppConfig.getInstance().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return  versionName;
    }

    /**
     * 格式化文件
     */
    public static String formatUrl(String path){
         if(path.contains("http://") || path.contains("https://") || path.contains("file://")){
             return path;
         }else {
             return "file://" + path;
         }
    }
    public static Uri formatRedId2Uri(int RedId){
         // The package name is used as the URI authority, followed by the resource id as the path.
         return Uri.parse("res://"+ AppConfig.getInstance().getPackageName() + "/" + RedId);
    }
}
