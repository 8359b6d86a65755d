/*
 * Shows a list of image paths as a swipeable full-screen gallery that opens at a given index and
 * closes through a shared-element transition aimed at a grid of thumbnails. onCreate reads the
 * list and index from the intent, builds the title and pager, registers on the EventBus and only
 * then starts the transition. Each page is a Fresco view when its path contains ".gif" and a
 * zoomable PhotoView otherwise, and loaded bitmaps are cached per position for the save button.
 * Swiping updates the title and the current index and moves the transition's start point to that
 * image's grid cell. A tap on a page posts a ViewPageResult, which this activity receives and
 * answers by finishing.
 */
package com.example.administrator.vipguser.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.ViewPageResult;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.photoview.PhotoView;
import com.example.administrator.vipguser.widget.showPhoto.sample.HackyViewPager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.kale.activityoptions.transition.TransitionCompat;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 查看大图
 */
public class ShowPhotoActivity_Circle extends GBaseActivity {

    /**
     * Declared as ViewPager but filled with the HackyViewPager from the layout.
     */
    private ViewPager mViewPager;
    private SimpleDraweeView iv_image;


    /**
     * Index the gallery was opened at; activityExitAnim compares it with selector to tell whether
     * the user has moved to another image.
     */
    private int oldPosition;
    /**
     * Index of the image now shown; starts from the intent's "position" extra and follows each
     * page selection.
     */
    private int selector;
    private List<String> imagePaths = new ArrayList<>();

    /**
     * Posts the delayed step that ends activityEnterAnim.
     */
    private Handler handler = new Handler();

    private int left;
    private int top;
    /**
     * Offset of the thumbnail from the full-size image, used as the translation of the enter and
     * exit animations and as the base of scaleImageView.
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
    private Drawable mBackground;
    /**
     * Keys are page positions; only non-GIF pages put a bitmap here, and doClickRightText reads
     * the entry for the page on screen.
     */
    private HashMap<Integer, Bitmap> hashMap = new HashMap<>(); // 每张图片加载好后,保存起来

    /**
     * Transition start point as read on the first page selection, before setStartXY overwrites it.
     */
    int defaultX;
    int defaultY;
    /**
     * Corner of the grid's first cell, worked out once from the opening thumbnail and reused by
     * setStartXY for every later page.
     */
    int leftTopItemX;
    int leftTopItemY;
    /**
     * Makes the grid corner be computed only on the first page selection.
     */
    boolean isFirstSelected = true;
    int imageWidth;
    /**
     * Gap between thumbnails in pixels; set only when there is more than one image, which is also
     * the only case where pages can change.
     */
    int imageMargin;
    int item_lei;  //当前点击图片的在列表中的位置 列
    int item_hang;  //当前点击图片的在列表中的位置 行
    /**
     * Exit-animation offsets for the image on screen, computed by scaleImageView and applied by
     * activityExitAnim after a page change.
     */
    int mLeft_x;
    int mTop_y;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo_circle);
        // Must run first: the title, the pager and the grid position all read imagePaths and
        // selector.
        getIntentData();
        initTitle();
        initView();

        // Registers onEventMainThread, which receives the ViewPageResult posted when a page is
        // tapped; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // Runs last, once the pager and the hidden overlay image are set up.
        TransitionCompat.startTransition(ShowPhotoActivity_Circle.this, R.layout.activity_show_photo_circle);

    }


    private void getIntentData() {
        // The list and the index come from the launching intent; the index defaults to 0.
        imagePaths = getIntent().getStringArrayListExtra("imagePathList");
        selector = getIntent().getIntExtra("position", 0);
        // Kept so later code can tell whether the user swiped away from the first image.
        oldPosition = selector;
        AbLogUtil.e(getActivity(), "left==" + left + "+++++top==" + top);
    }

    private void initTitle() {
        setLeftImg(0, R.drawable.selector_back);
        // Title shows a 1-based count, e.g. selector 2 of 9 images gives "3/9".
        setTopTitle((selector + 1) + "/" + imagePaths.size());
        setRightText(0, "保存");

    }


    @Override
    public void doClickRightText() {
        super.doClickRightText();
        // GIF pages are drawn by Fresco and never reach hashMap, so they are refused before the
        // lookup.
        if (imagePaths.get(selector).contains(".gif")) {
            AppConfig.showToast(getActivity(), "gif图暂时未能保存！");
        } else {
            // Null until the loader's completion callback has stored this page's bitmap.
            Bitmap bitmap = hashMap.get(selector);
            if (bitmap != null) {
                ImageUtil.BitmapToFile(bitmap);
                AppConfig.showToast(getActivity(), "已保存在“/DCIM/ScreenImages/”下,");
            } else {
                AppConfig.showToast(getActivity(), "图片加载未完成，请稍后保存！");
            }
        }
    }


    private void initView() {
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        iv_image = (SimpleDraweeView) findViewById(R.id.iv_image);

        // The overlay image stays hidden; the pager shows the pages.
        iv_image.setVisibility(View.GONE);

        // The adapter must be set before setCurrentItem, otherwise the pager has no pages to move
        // to.
        mViewPager.setAdapter(new SamplePagerAdapter(getActivity(), imagePaths));
        mViewPager.setCurrentItem(selector);
        // The listener is attached after setCurrentItem, so the opening index does not fire
        // onPageSelected and the first call comes from a swipe.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Runs once, on the first swipe, while selector still holds the opening position
                // (it is updated below). It works back from the tapped thumbnail to the top-left
                // cell of the grid, two per row for exactly 4 images as in setStartXY and three
                // otherwise. Example: selector 4 is row 2, column 2, so x = startX - w - margin and
                // y = startY - w - margin. Above 8 no branch matches and the top-left stays 0.
                if (isFirstSelected) {
                    defaultX = TransitionCompat.getmStartX();
                    defaultY = TransitionCompat.getmStartY();
                    if (imagePaths.size() == 4) {
                        leftTopItemX = defaultX - (TransitionCompat.getmWidth() + imageMargin) * (selector % 2);
                        leftTopItemY = defaultY - (TransitionCompat.getmWidth() + imageMargin) * (selector / 2);

                    } else if (selector <= 2) {
                        leftTopItemX = defaultX - TransitionCompat.getmWidth() * selector - (imageMargin * selector);
                        leftTopItemY = defaultY;

                    } else if (selector <= 5) {
                        leftTopItemX = defaultX - TransitionCompat.getmWidth() * (selector - 3) - (imageMargin * (selector - 3));
                        leftTopItemY = defaultY - TransitionCompat.getmWidth() - imageMargin;

                    } else if (selector <= 8) {
                        leftTopItemX = defaultX - TransitionCompat.getmWidth() * (selector - 6) - (imageMargin * (selector - 6));
                        leftTopItemY = defaultY - TransitionCompat.getmWidth() * 2 - (imageMargin * 2);
                    }
                    isFirstSelected = false;
                }


                // Title and selector follow the new page; selector changes only after the
                // first-swipe block above, which relies on its old value.
                setTopTitle((arg0 + 1) + "/" + imagePaths.size());
                selector = arg0;

                setStartXY(arg0);
            }


            @Override
            public void onPageScrollStateChanged(int arg0) {
            }


            // Turns a page index into a 1-based column and row, two columns for exactly 4 images
            // and three otherwise, then into pixels from the grid corner. Example with 9 images:
            // index 5 is column 3, row 2, so x = corner + 2*(w + margin) and y = corner + (w +
            // margin), where w is TransitionCompat's width.
            private void setStartXY(int selector) {
                int lei;  //当前点击图片的在列表中的位置 列
                int hang;  //当前点击图片的在列表中的位置 行
                int itemX;
                int itemY;

                // Index 0 gives column 1, row 1 in either layout, the same as the formulas below
                // would.
                if (selector == 0) {
                    lei = 1;
                    hang = 1;
                } else if (imagePaths.size() == 4) {
                    lei = (selector % 2) + 1;
                    hang = (selector / 2) + 1;
                } else {
                    lei = (selector % 3) + 1;
                    hang = (selector / 3) + 1;
                }

                itemX = leftTopItemX + TransitionCompat.getmWidth() * (lei - 1) + (imageMargin * (lei - 1));  //根据点中index动态设置itemX
                itemY = leftTopItemY + TransitionCompat.getmWidth() * (hang - 1) + (imageMargin * (hang - 1));  //根据点中index动态设置itemY

                // Replaces the start point TransitionCompat held, which was read as defaultX and
                // defaultY on the first swipe.
                TransitionCompat.setmStartX(itemX);
                TransitionCompat.setmStartY(itemY);

            }
        });


        // With a single image no swipe can happen, so the width, margin and grid position are
        // needed only above one.
        if (imagePaths.size() > 1) {
            imageWidth = TransitionCompat.getmWidth();
            // The 20 is scaled to the screen by AbViewUtil before use as the gap.
            imageMargin = AbViewUtil.scaleValue(getActivity(), 20.0F);

            // Grid cell of the opening image, the reference scaleImageView measures from; the
            // branch order is the reverse of setStartXY but gives the same cells, e.g. index 4 of
            // 9 is column 2, row 2.
            if (selector == 0) {
                item_lei = 1;
                item_hang = 1;
            } else if (imagePaths.size() != 4) {
                item_lei = (selector % 3) + 1;
                item_hang = (selector / 3) + 1;

            } else {
                item_lei = (selector % 2) + 1;
                item_hang = (selector / 2) + 1;
            }

        }
        // Pre-loads the opening image into the hidden overlay view.
        AppConfig.displayImageHttpOrFile(imagePaths.get(selector), iv_image);


    }


    // 开启一个activity 的动画
    @SuppressLint("NewApi")
    private void activityEnterAnim() {
        //缩放动画
        iv_image.setPivotX(0);
        // Pivot at the top-left corner so scaling keeps the image's corner on the translated
        // point.
        iv_image.setPivotY(0);
        // Starts at thumbnail scale and offset, then animates to full size at its normal place in
        // 500 ms.
        iv_image.setScaleX(mScaleX);
        iv_image.setScaleY(mScaleY);
        iv_image.setTranslationX(mLeft);
        iv_image.setTranslationY(mTop);
        iv_image.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(500).setInterpolator(new DecelerateInterpolator()).start();
        //透明度
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mBackground, "alpha", 0, 255);
        // The fade uses the same easing and duration as the scale, so both end together.
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(500);
        objectAnimator.start();
        // Fires when both animations end, swapping the overlay for the pager and showing the top
        // bar.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                iv_image.setVisibility(View.GONE); // 隐藏iv_image
                mViewPager.setVisibility(View.VISIBLE); // 显示ViewPager
                getTopBar().setVisibility(View.VISIBLE);
                mViewPager.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }, 500);

    }


    /**
     * 执行退出动画
     */
    @SuppressLint("NewApi")
    private void activityExitAnim(final Runnable endAction) {
        if (imagePaths.size() != 1 && oldPosition != selector) { // 多图且已换张时动态设置坐标位置
            // Offsets from scaleImageView, which has to have run after the last page change for
            // them to match the image on screen.
            mLeft = mLeft_x;
            mTop = mTop_y;

            // The overlay is reloaded with the current page, so the shrinking image matches what
            // was on screen.
            AppConfig.displayImageHttpOrFile(imagePaths.get(selector), iv_image);
        }


        iv_image.setPivotX(0);
        iv_image.setPivotY(0);

        AbLogUtil.e(getActivity(), "left==" + left + "+++++top==" + top);

        // Reverse of the enter animation: back to thumbnail scale and offset, and endAction runs
        // once it ends.
        iv_image.animate().scaleX(mScaleX).scaleY(mScaleY).translationX(mLeft).translationY(mTop).withEndAction(endAction).setDuration(500).setInterpolator(new DecelerateInterpolator()).start();

        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(mBackground, "alpha", 255, 0);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }


    /**
     * Places the current image's thumbnail relative to the opening one: cells are width + 25
     * pixels apart, and the column and row differences are multiplied by that step. Example:
     * opened at index 0 (column 1, row 1) and now at index 4 of 9 (column 2, row 2), so mLeft_x =
     * mLeft + tempW and mTop_y = mTop + tempW.
     */
    private void scaleImageView() {
        int tempW = width + 25;
        int lei;  //当前点击图片的在列表中的位置 列
        int hang;  //当前点击图片的在列表中的位置 行

        if (selector == 0) {
            lei = 1;
            hang = 1;
        } else if (imagePaths.size() == 4) {
            lei = (selector % 2) + 1;
            hang = (selector / 2) + 1;
        } else {
            lei = (selector % 3) + 1;
            hang = (selector / 3) + 1;
        }

        mLeft_x = mLeft + (lei - item_lei) * tempW;
        mTop_y = mTop + (hang - item_hang) * tempW;
    }


    /**
     * 用户按下返回按钮
     */
    @Override
    public void onBackPressed() {
        // Back goes through the transition instead of the default finish.
        finishActivity();
    }


    @Override
    public void doClickLeftImg() {
        finishActivity();
    }


    /**
     * Called on the main thread for each ViewPageResult posted on the default EventBus, such as
     * the one a page tap posts.
     */
    public void onEventMainThread(ViewPageResult result) {
        finishActivity();

    }


    /**
     * 关闭Activity
     * 动画返回
     */
    private void finishActivity() {
        // Back, the top-left button and a page tap all close through here.
        TransitionCompat.finishAfterTransition(ShowPhotoActivity_Circle.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the destroyed activity stops receiving ViewPageResult.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds pages on demand from the path list, picking the viewer by whether the path contains
     * ".gif".
     */
    private class SamplePagerAdapter extends PagerAdapter {

        private Context context;
        private List<String> data;
        private Dialog dialog;

        public SamplePagerAdapter(Context context, List<String> data) {
            this.context = context;
            this.data = data;
        }

        public void setData(List<String> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is rebuilt on notifyDataSetChanged, so setData shows the new list at
            // once.
            return POSITION_NONE;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            ImageView imageLayout = null;

            // Same ".gif" test as doClickRightText, so the two agree on which pages can be saved.
            if (data.get(position).contains(".gif")) { // gif
                SimpleDraweeView iv_gif = new SimpleDraweeView(container.getContext());

                GenericDraweeHierarchy maxHierarchy = iv_gif.getHierarchy();
                maxHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                maxHierarchy.setPlaceholderImage(R.drawable.ic_loading_head);
                iv_gif.setTag(position);

                Uri uri = Uri.parse(data.get(position));
                // frescogif
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).build();
                // Auto-play starts the GIF animation as soon as it is loaded.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setAutoPlayAnimations(true)
                        .build();
                iv_gif.setController(controller);


                imageLayout = iv_gif;
            } else {
                // Non-GIF pages use the zoomable PhotoView, loaded through the universal image
                // loader.
                PhotoView photoView = new PhotoView(container.getContext());
                photoView.setTag(position);
                // 加载图片
                AppConfig.getImageLoader(getActivity()).displayImage(data.get(position), photoView, ImageUtil.OptionsNormal(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap loadImg) {
                        // Failed or cancelled loads leave no entry, so saving that page reports
                        // that it is still loading.
                        if (loadImg != null) {
                            // Keyed by the adapter position, the same numbering as selector in the
                            // activity.
                            hashMap.put(position, loadImg);
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                imageLayout = photoView;
            }

            // A tap on a page with a non-empty path posts a ViewPageResult, which ends the
            // activity through onEventMainThread.
            if (!TextUtils.isEmpty(data.get(position))) { // 返回点击事件
                imageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewPageResult pageResult = new ViewPageResult();
                        EventBus.getDefault().post(pageResult);
                    }
                });
            }

            // The page fills the pager, and the view itself is returned as the page's key object.
            container.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageLayout;

        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view created in instantiateItem; any cached bitmap stays in hashMap.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, matching what instantiateItem returns.
            return view == object;
        }


    }


}
