/*
 * Shows one profile image full screen, with the person's name as the title and a button that saves
 * the image. onCreate reads the image path, the name and the thumbnail geometry from the intent,
 * sets up the title and the image, registers on the EventBus and then starts the shared-element
 * transition. The image is loaded through the universal image loader and, once loaded, is kept so
 * the save button can write it to a file. Back, the top-left button and a posted ViewPageResult
 * all close the activity through the transition.
 */
package com.example.administrator.vipguser.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.ab.util.AbLogUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.ViewPageResult;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.photoview.PhotoView;
import com.kale.activityoptions.transition.TransitionCompat;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

/***
 * 查看头像大图
 */
public class ShowPhotoActivity_HeadImg extends GBaseActivity {

    private PhotoView iv_image;

    private Handler handler = new Handler();

    /**
     * Thumbnail position and size as sent by the caller.
     */
    private int left;
    private int top;
    /**
     * Offset used as the translation of the enter and exit animations.
     */
    private int mLeft;
    private int mTop;

    /**
     * 缩放比例
     */
    private float mScaleX;
    private float mScaleY;
    private int width;
    private int height;
    /**
     * White ColorDrawable whose alpha the enter and exit animations fade.
     */
    private Drawable mBackground;

    private String headImg="";
    private String personName ="";

    private RelativeLayout activity_backGround;
    /**
     * Set only when the load completes with a bitmap; the save button needs it.
     */
    private Bitmap bitmap;

    int mLeft_x;
    int mTop_y;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo_headimg);
        // Must run first: initTitle and initView read personName and headImg.
        getIntentData();
        initTitle();
        initView();

        EventBus.getDefault().register(this);

        TransitionCompat.startTransition(ShowPhotoActivity_HeadImg.this, R.layout.activity_show_photo_headimg);
    }


    private void getIntentData() {
        // Missing extras default to 0.
        left = getIntent().getIntExtra("locationX", 0);
        top = getIntent().getIntExtra("locationY", 0);
        width = getIntent().getIntExtra("width", 0);
        height = getIntent().getIntExtra("height", 0);

        headImg = getIntent().getStringExtra("headImg");
        personName = getIntent().getStringExtra("personName");

        AbLogUtil.e(getActivity(), "left==" + left + "+++++top==" + top);
    }

    private void initTitle() {
        setLeftImg(0, R.drawable.selector_back);
        setTopTitle(personName);
        setRightText(0, "保存");
        // Hidden here, but initView shows it again at its end, so after onCreate the bar is
        // visible.
        getTopBar().setVisibility(View.INVISIBLE);

    }


    @Override
    public void doClickRightText() {
        super.doClickRightText();

        // Null until the loader has finished, in which case the user is asked to try again later.
        if(bitmap != null){
            ImageUtil.BitmapToFile(bitmap);
            AppConfig.showToast(getActivity(), "已保存在“/DCIM/ScreenImages/”下,");
        }else {
            AppConfig.showToast(getActivity(), "图片加载未完成，请稍后保存！");
        }
    }


    private void initView() {
        iv_image = (PhotoView) findViewById(R.id.iv_image);
        activity_backGround = (RelativeLayout) findViewById(R.id.activity_backGround);

        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Created here so the fade animations have a target.
        mBackground = new ColorDrawable(Color.WHITE);

        if(!headImg.startsWith("http")){
            headImg = "file://" + headImg;
        }
        AppConfig.getImageLoader(getActivity()).displayImage(headImg, iv_image, ImageUtil.OptionsNormal(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap loadImg) {
                // A null result leaves bitmap unset, so saving keeps reporting the image as not
                // ready.
                if(loadImg != null){
                    bitmap = loadImg;
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

        getTopBar().setVisibility(View.VISIBLE);


    }


    // 开启一个activity 的动画
    @SuppressLint("NewApi")
    private void activityEnterAnim() {
        //缩放动画
        iv_image.setPivotX(0);
        iv_image.setPivotY(0);
        // Pivot at the top-left corner; the image starts at thumbnail scale and offset and grows
        // into place over 500 ms while the background fades in.
        iv_image.setScaleX(mScaleX);
        iv_image.setScaleY(mScaleY);
        iv_image.setTranslationX(mLeft);
        iv_image.setTranslationY(mTop);
        iv_image.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(500).setInterpolator(new DecelerateInterpolator()).start();
        //透明度
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mBackground, "alpha", 0, 255);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(500);
        objectAnimator.start();
        // After both 500 ms animations, the page background turns black and the top bar is shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity_backGround.setBackgroundColor(getResources().getColor(R.color.black));
                getTopBar().setVisibility(View.VISIBLE);
            }
        }, 500);

    }


    /**
     * 执行退出动画
     */
    @SuppressLint("NewApi")
    private void activityExitAnim(final Runnable endAction) {
        iv_image.setPivotX(0);
        iv_image.setPivotY(0);
        // Reverse of the enter animation; endAction runs when the shrink ends.
        iv_image.animate().scaleX(mScaleX).scaleY(mScaleY).translationX(mLeft).translationY(mTop).withEndAction(endAction).setDuration(500).setInterpolator(new DecelerateInterpolator()).start();

        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mBackground, "alpha", 255, 0);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    /**
     * 用户按下返回按钮
     */
    @Override
    public void onBackPressed() {
        finishActivity();
    }


    @Override
    public void doClickLeftImg() {
        finishActivity();

    }


    public void onEventMainThread(ViewPageResult result) {
        // No code in this class posts a ViewPageResult; any one posted on the default EventBus
        // while this activity is registered closes it.
        finishActivity();

    }


    /**
     * 关闭Activity
     * 动画返回
     */
    private void finishActivity() {
        // All close paths end here, reversing the transition before the activity finishes.
        TransitionCompat.finishAfterTransition(ShowPhotoActivity_HeadImg.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }




}
