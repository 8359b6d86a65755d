/*
 * Shows a list of images full screen in a swipeable pager, opens it at a given index, and lets the
 * user act on the image on screen. getIntentData turns the "imagePathList" extra into URL strings,
 * and initTitle and initView build the title bar, the confirm dialog and the adapter. The selector
 * field follows the current page through either a page listener or the circle indicator callback.
 * Three modes share that state: friends-circle mode saves the shown image, isShow mode posts it as
 * a MusicPath, and the default mode deletes it and posts the shortened list. The nested adapter
 * overwrites the static isGif flag for each page it builds.
 */
package com.example.administrator.vipguser.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.MusicPath;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.beans.ViewPageResult;
import com.example.administrator.vipguser.fragment.PhotoFromGmallListFragment;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;
import com.example.administrator.vipguser.widget.photoview.PhotoView;
import com.example.administrator.vipguser.widget.showPhoto.sample.CirclePageIndicator;
import com.example.administrator.vipguser.widget.showPhoto.sample.HackyViewPager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示大图片
 */
public class ShowPhotoActivity_new extends GBaseActivity implements EditDialogAction {

    /**
     * Holds one URL per page, built from photoModelList in the same order, so an index in one list
     * matches the other.
     */
    private List<String> imagePaths = new ArrayList<>();
    private List<PhotoModel> photoModelList = new ArrayList<>();
    private ViewPager mViewPager;
    /**
     * Index of the page on screen; doClickRightText and clickItem2 read it to pick the item to
     * use, save or remove.
     */
    private int selector;
    private boolean isShow;
    private boolean fromFriendsCircle;
    private EditDialog editDialog;
    /**
     * Static, so every instance and the nested adapter share it; the adapter overwrites it for
     * each page it builds.
     */
    public static boolean isGif;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo_new);
        getIntentData();
        initTitle();
        initView();
        EventBus.getDefault().register(this);
    }

    /**
     * 接收数据
     */
    private void getIntentData() {
        isGif=false;
        // The extra is read as a raw list, so entries need not be PhotoModel. The loop uses
        // getAttachUrl for PhotoModel entries and String.valueOf for any other, so a plain URL
        // string stays as it is. If the extra is absent the list is null and imagePaths stays
        // empty.
        photoModelList = (List) getIntent().getSerializableExtra("imagePathList");
        if (photoModelList != null && photoModelList.size() > 0) {
            for (int i =0; i < photoModelList.size(); i++) {
                if (!(photoModelList.get(i) instanceof PhotoModel)){
                    String url =String.valueOf(photoModelList.get(i));
                    imagePaths.add(url);
                }else {
                    imagePaths.add(photoModelList.get(i).getAttachUrl());

                }
            }
        }
        // Set before any page is built; the adapter then replaces it page by page.
        isGif = getIntent().getBooleanExtra(PhotoFromGmallListFragment.isGif,false);

        // Starting page index, 0 when not supplied; it also becomes the initial selector.
        selector = getIntent().getIntExtra("position", 0);
        isShow = getIntent().getBooleanExtra("isShow", false);
        fromFriendsCircle = getIntent().getBooleanExtra("fromFriendsCircle", false);
    }

    private void initTitle() {
        setLeftImg(0, R.drawable.selector_back);
        // Friends-circle mode gets no right-hand button; there, saving is reached by long-pressing
        // an image.
        if (!fromFriendsCircle) {
            if (isShow) {
                setRightText(0, "使用");
                setRightTextColor(getResources().getColor(R.color.blue_light));
            } else {
                setRightImg(0, R.drawable.ic_litter_pressed);

            }
        }
        // The page counter is 1-based: selector 2 with 5 images shows "3/5".
        setTopTitle(selector + 1 + "/" + imagePaths.size());

    }


    /**
     * 设置图片
     */
    private void initView() {
        // The dialog's second item calls clickItem2, which saves in friends-circle mode and
        // deletes otherwise, so these texts must match that branch.
        if (fromFriendsCircle) {
            editDialog = EditDialog.create(getActivity(), new String[]{"保存此图片到本地？", "保存"}, this);
        } else {
            editDialog = EditDialog.create(getActivity(), new String[]{"要删除这张图片么", "删除"}, this);
        }
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        if (fromFriendsCircle) {
            // Only this constructor passes the dialog, which the adapter opens on long-press.
            mViewPager.setAdapter(new SamplePagerAdapter(getActivity(), imagePaths,false,true,editDialog));
        } else {
            mViewPager.setAdapter(new SamplePagerAdapter(getActivity(), imagePaths, false));
        }
        // Set before any listener is attached, so the first page is not reported through it;
        // initTitle has already shown its number.
        mViewPager.setCurrentItem(selector);
        // The indicator is used only in the default mode. setViewPager hands page tracking to it,
        // and its callback updates the title and selector the same way as the listener.
        if (isShow || fromFriendsCircle) {
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    setTopTitle(position + 1 + "/" + imagePaths.size());
                    selector = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        } else {
            CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.circlePageIndicator);
            circlePageIndicator.setViewPager(mViewPager);
            circlePageIndicator.setGetViewPagePosition(new CirclePageIndicator.GetViewPagePosition() {
                @Override
                public void getPosition(int position) {
                    setTopTitle(position + 1 + "/" + imagePaths.size());
                    selector = position;
                }
            });
        }
    }

    @Override
    public void doClickLeftImg() {
        super.doClickLeftImg();
        getActivity().finish();
    }

    @Override
    public void doClickRightImg() {
        super.doClickRightImg();
        // In the default mode the right image is the delete icon; the dialog asks for confirmation
        // and then calls clickItem2.
        editDialog.show();

    }

    @Override
    public void doClickRightText() {
        super.doClickRightText();
        MusicPath musicPath = new MusicPath();
        // Reads the item at selector as a PhotoModel, so isShow mode needs the list to hold
        // PhotoModel entries. The posted MusicPath carries its URL and id with the photo flag set,
        // and the screen then closes.
        musicPath.setAttachUrl(photoModelList.get(selector).getAttachUrl());
        musicPath.setAttachId(photoModelList.get(selector).getAttachId());
        musicPath.setPhoto(true);
        EventBus.getDefault().post(musicPath);
        getActivity().finish();
    }

    @Override
    public void clickItem1() {

    }

    @Override
    public void clickItem2() {
        if (fromFriendsCircle) {
            // 朋友圈里是“保存”：把已加载的这张图存到本地，同 ShowPhotoActivity_Circle
            List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(imagePaths.get(selector), AppConfig.getImageLoader(getActivity()).getMemoryCache());
            if (bitmaps.isEmpty()) {
                AppConfig.showToast(getActivity(), "图片加载未完成，请稍后保存！");
            } else {
                // Writes the first cached bitmap, and the toast tells the user which folder it
                // went to.
                ImageUtil.BitmapToFile(bitmaps.get(0));
                AppConfig.showToast(getActivity(), "已保存在“/DCIM/ScreenImages/”下,");
            }
        } else if (photoModelList != null && photoModelList.size() > 0) {
            // Removes by index, posts the remaining PhotoModel list so subscribers can take the
            // change, and closes.
            photoModelList.remove(selector);
            EventBus.getDefault().post(photoModelList);
            getActivity().finish();
        } else {
            imagePaths.remove(selector);
            EventBus.getDefault().post(imagePaths);
            getActivity().finish();
        }

    }

    @Override
    public void clickItem3() {

    }

    @Override
    public void clickItem4() {

    }

    /**
     * 淘汰事件
     */
    public void onEventMainThread(NullResult nullResult) {

    }

    /**
     * Pager adapter with one full-size view per URL; being static, it reaches the activity only
     * through the static isGif and the dialog it is given.
     */
    public static class SamplePagerAdapter extends PagerAdapter {


        private Context context;
        private List<String> data;

        private boolean fromFriendsCircle;
        private Dialog dialog;

        /**
         * This constructor leaves fromFriendsCircle false and dialog null, so its pages get no
         * long-press handler.
         */
        public SamplePagerAdapter(Context context, List<String> data, boolean isCover) {
            this.context = context;
            this.data = data;
        }

        public SamplePagerAdapter(Context context, List<String> data, boolean isCover, boolean fromFriendsCircle, Dialog dialog) {
            this(context, data, isCover);
            this.fromFriendsCircle = fromFriendsCircle;
            this.dialog = dialog;
        }

        /**
         * Together with POSITION_NONE, notifyDataSetChanged makes the pager rebuild every page
         * from the new list.
         */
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
            // Tells the pager that no page keeps its place, so all pages are destroyed and
            // re-created on each data change.
            return POSITION_NONE;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            ImageView photoView;
            // Both branches choose by this page's own URL: one containing ".gif", e.g. ending
            // "/a.gif", sets isGif true, and any other sets it false and gets a PhotoView.
            if (isGif){
                if (data.get(position).contains(".gif")) {
                    photoView =new SimpleDraweeView(container.getContext());
                    isGif=true;
                } else {
                    isGif=false;
                    photoView =new PhotoView(container.getContext());
                }
            }else {
                if (data.get(position).contains(".gif")) {
                    photoView =new SimpleDraweeView(container.getContext());
                    isGif=true;
                } else {
                    isGif=false;
                    photoView =new PhotoView(container.getContext());

                }

            }

            // GIF pages get a freshly built Fresco drawee that centres the image to fit, shows a
            // placeholder until loaded and autoplays the animation. This branch sets no tap or
            // long-press handlers.
            if (isGif){
                SimpleDraweeView draweeView = new SimpleDraweeView(container.getContext());
                photoView= draweeView;
                GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                hierarchy.setPlaceholderImage(R.drawable.ic_loading_head);
                draweeView.setTag(position);
                Uri uri = Uri.parse(data.get(position));
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setAutoPlayAnimations(true)
                        .build();
                draweeView.setController(controller);

                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            }else {
                // Now just add PhotoView to ViewPager and return it
                AppConfig.displayImageHttpOrFile(data.get(position), photoView, ImageUtil.OptionsNormal());
                // A tap posts a ViewPageResult holding this page's index to any subscriber.
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewPageResult pageResult = new ViewPageResult();
                        pageResult.setPosition(position);
                        EventBus.getDefault().post(pageResult);
                    }
                });
                // Long-press opens the save dialog only in friends-circle mode; returning true
                // consumes the event, so no click follows.
                if (fromFriendsCircle)
                    photoView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            dialog.show();
                            return true;
                        }
                    });
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            }


            // The returned view serves as the page's key object: isViewFromObject matches it by
            // identity and destroyItem removes it.
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus drops this instance once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
