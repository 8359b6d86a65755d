/*
 * Lets the user pick up to maxPhotoNum JPEG or PNG images from the device media store and hands
 * the picks back over EventBus. onCreate reads the cap, the already chosen paths and the camera
 * paths from the Intent and builds the views. It then scans the media store on a background thread
 * and builds a four-column grid of TempChoiceMoreImage cards on the UI thread. A
 * TempChoiceMoreImage event delivered on the main thread toggles one photo's checked flag and its
 * place in checkModelList, and the submit button posts a PhotoListHolder holding that list before
 * closing.
 */
package com.example.administrator.vipguser.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.PhotoListHolder;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempChoiceMoreImage;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/*
*Photo List From User's Phone Local Storage
* */
public class PhotoListFromDeviceActivity extends GBaseActivity {
    /**
     * Static, so every instance shares it; getIntentData overwrites it on each launch from the
     * "maxPhotoNum" extra. If the extra is missing it becomes 0, and then any tap on an unchecked
     * photo only shows the warning, because checkModelList.size() >= 0 is always true.
     */
    public static int maxPhotoNum = 5;
    /**
     * Display order, indexed the same way as cardList: chosen camera pictures first, then media
     * store images with the highest _ID first. It is filled on the background thread and only read
     * on the UI thread after that scan finishes.
     */
    private List<PhotoModel> photoModelList = new ArrayList<PhotoModel>(); //相机相册
    /**
     * The same list object is handed to PhotoListHolder on submit, and its size is checked against
     * maxPhotoNum before a new pick is allowed.
     */
    private List<PhotoModel> checkModelList = new ArrayList<PhotoModel>(); //所有选中的图片列表
    private LinearLayout ll_bottom;
    private TextView tv_maxNum;
    private TextView tv_image_count;
    private TextView tv_subimt;
    private MaterialListView material_listview;
    /**
     * Holds one card per photoModelList entry, built in fillArrayInList.
     */
    private List<Card> cardList = new ArrayList<Card>();
    /**
     * getIntentData replaces this with the intent's list, so it is null when the "chosenPath"
     * extra is absent; getPhotoFromDevice null-checks it for that reason.
     */
    private List<String> chosenPath = new ArrayList<String>();//已选图片
    /**
     * Only camera paths that also appear in chosenPath are shown; any other camera path is
     * ignored.
     */
    private ArrayList<String> takePicPath;//相机图片

    /**
     * 获取card对应的图片所在的方向
     *
     * @param position
     * @return
     */
    private int getColumn(int position) {
        // For every non-negative position this returns position % 4. Positions 0 to 3 are returned
        // as they are, and for example position 6 gives column 2.
        int index = position;
        if (position >= 4) {
            if (position % 4 == 0) {
                index = 0;
            } else if (position % 4 == 1) {
                index = 1;
            } else if (position % 4 == 2) {
                index = 2;
            } else if (position % 4 == 3) {
                index = 3;
            }
        }
        return index;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        // Needed so that card tap events reach onEventMainThread; it is paired with the unregister
        // call in onDestroy.
        EventBus.getDefault().register(this);
        initTitle();
        // Must run before initView, because tv_maxNum's text uses maxPhotoNum.
        getIntentData();
        initView();
        // The media store scan runs off the main thread. fillArrayInList touches views, so it is
        // posted back to the UI thread only after the scan has filled photoModelList.
        new Thread() {
            @Override
            public void run() {
                getPhotoFromDevice(); //直接扫描SD卡列表(需要一定的时间）
                PhotoListFromDeviceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fillArrayInList();
                    }
                });

            }
        }.start();

    }

    private void fillArrayInList() {
        for (int i = 0; i < photoModelList.size(); i++) {
            TempChoiceMoreImage card = new TempChoiceMoreImage(this);
            // Each cell is a quarter of the screen width minus a scaled 20 of padding room; on a
            // 1080-wide screen that is 270 minus the scaled 20. Setting the height from this width
            // makes every cell square.
            int auditRowImgWidth = (AppConfig.getInstance().screenWidth / 4) - AbViewUtil.scaleValue(this, 20);
            card.setImageWidth(auditRowImgWidth);
            card.setImageHeight(card.getImageWidth());
            card.setPhotoModel(photoModelList.get(i));
            card.setId(photoModelList.get(i).getAttachUrl()); //设置id
            // The outer columns 0 and 3 get 10 on their outer edge and 5 toward their neighbours;
            // the inner columns get 5 on both sides.
            switch (getColumn(i)) {
                case 0:
                    card.setPaddingTop(AbViewUtil.scaleValue(this, 10));
                    card.setPaddingLeft(AbViewUtil.scaleValue(this, 10));
                    card.setPaddingRight(AbViewUtil.scaleValue(this, 5));

                    card.setPaddingBottom(AbViewUtil.scaleValue(this, 5));
                    break;
                case 1:
                    card.setPaddingTop(AbViewUtil.scaleValue(this, 10));
                    card.setPaddingLeft(AbViewUtil.scaleValue(this, 5));
                    card.setPaddingRight(AbViewUtil.scaleValue(this, 5));
                    card.setPaddingBottom(AbViewUtil.scaleValue(this, 5));
                    break;
                case 2:
                    card.setPaddingTop(AbViewUtil.scaleValue(this, 10));
                    card.setPaddingLeft(AbViewUtil.scaleValue(this, 5));
                    card.setPaddingRight(AbViewUtil.scaleValue(this, 5));
                    card.setPaddingBottom(AbViewUtil.scaleValue(this, 5));
                    break;
                case 3:
                    card.setPaddingTop(AbViewUtil.scaleValue(this, 10));
                    card.setPaddingLeft(AbViewUtil.scaleValue(this, 5));
                    card.setPaddingRight(AbViewUtil.scaleValue(this, 10));

                    card.setPaddingBottom(AbViewUtil.scaleValue(this, 5));
                    break;
                default:
                    break;
            }
            // Only the first row (indices 0 to 3) keeps a top padding of 10. For example, index 5
            // lands in column 1 and has its top reset to 5.
            if (i > 3) {
                card.setPaddingTop(AbViewUtil.scaleValue(this, 5));
            }
            cardList.add(card);
        }

        // The cards are handed to the list in one call after all of them are built.
        material_listview.addAll(cardList);
    }

    private void getIntentData() {
        // Clearing only empties the previous list objects, since chosenPath is reassigned on the
        // next lines; checkModelList is emptied before the scan refills it.
        this.chosenPath.clear();
        this.checkModelList.clear();
        this.maxPhotoNum = getIntent().getIntExtra("maxPhotoNum", 0);
        this.chosenPath = getIntent().getStringArrayListExtra("chosenPath");
        this.takePicPath = getIntent().getStringArrayListExtra("takePicPath");
    }


    private void initTitle() {
        setTopTitle("所有图片");
        setLeftImg(0, R.drawable.selector_back);

    }

    @SuppressLint("ResourceAsColor")
    private void initView() {
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        tv_subimt = (TextView) findViewById(R.id.tv_subimt);
        tv_maxNum = (TextView) findViewById(R.id.tv_maxNum);
        // Reads maxPhotoNum, so it depends on getIntentData having run first.
        tv_maxNum.setText("最多可选" + this.maxPhotoNum + "张");
        tv_subimt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发送event
                PhotoListHolder h = new PhotoListHolder();
                // Hands over the live selection list, which holds both the pre-checked items and
                // the ones tapped since.
                h.photoList = checkModelList;
                EventBus.getDefault().post(h);
                //退出
                getActivity().finish();
            }
        });
        tv_image_count = (TextView) findViewById(R.id.tv_image_count);
    }

    private void showWarningDialog() {
        SweetDialogManager.getInstance().showDialogByBasicText(this, "最多可选择" + this.maxPhotoNum + "张图片", false, false);
    }


    /**
     * 点击图片时切换选中状态
     *
     * @param event
     */
    public void onEventMainThread(final TempChoiceMoreImage event) {

        //已经达到最大选择
        if (checkModelList.size() >= PhotoListFromDeviceActivity.maxPhotoNum
                && !event.getPhotoModel().isChecked()) {
            // 给出提示
            showWarningDialog();

        } else {
            //更改状态
            if (event.getPhotoModel().isChecked()) {
                //已选中状态-->>取消选择
                event.getPhotoModel().setChecked(false);
                // List.remove uses equals; the event's model is an instance taken from
                // photoModelList, so the entry added earlier is the one found.
                checkModelList.remove(event.getPhotoModel());
                event.getCheckView().setVisibility(View.GONE);
            } else {
                //未选中-->>选择
                event.getPhotoModel().setChecked(true);
                checkModelList.add(event.getPhotoModel());
                event.getCheckView().setVisibility(View.VISIBLE);
            }

        }
        // Runs after every event, including the warning path, so the counter always matches
        // checkModelList. The submit button is visible only while at least one photo is chosen.
        if (checkModelList.size()>0){
            tv_image_count.setText("" + checkModelList.size());
            tv_subimt.setVisibility(View.VISIBLE);
        }else{
            tv_image_count.setText("0");
            tv_subimt.setVisibility(View.GONE);
        }
    }
    @Override
    public void doClickRightText() {
        // Clears the checked flag on every model and closes without posting a PhotoListHolder.
        // checkModelList itself is left untouched, so the counter shows its current size.
        super.doClickRightText();
        // clear all
        for (PhotoModel photoModel : photoModelList) {
            photoModel.setChecked(false); //初始化所有未选中
        }
        tv_subimt.setVisibility(View.GONE);
        tv_image_count.setText("" + checkModelList.size());
        finish();
    }

    private void getPhotoFromDevice() {

        // 扫描图片(先扫描相机拍照的图片路径，然后放进集合)

        ContentResolver mContentResolver = getActivity().getContentResolver();
        // Projects only _ID and DATA, keeps rows whose MIME type is image/jpeg or image/png, and
        // sorts by _ID descending so the newest inserts come first.
        Cursor mCursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media._ID + " DESC");

        // ((判断 已选中是否在数据源里面))
        if (chosenPath != null && takePicPath != null) {
            //1，先选中相机拍照的图片
            for (String chosePic : chosenPath) {
                // Adds one checked model for each matching pair, in chosenPath order; a path
                // repeated in chosenPath is added again for each repeat.
                for (String takePic : takePicPath) {
                    if (chosePic.equals(takePic)) {
                        //相机拍的选中图
                        PhotoModel takeModel = new PhotoModel(takePic, true);
                        photoModelList.add(takeModel);
                        checkModelList.add(takeModel);
                    }
                }
            }
        }
        //2.其他图片
        while (mCursor.moveToNext()) {
            //扫描相册所有的图片，然后判断是否在选中列表，是的话，改变状态。最后列表的顺序如下：
            //(相机图片)+（其他图片）
            // 获取图片的路径
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // Every store image starts unchecked. A chosen camera picture that is also in the
            // store is added a second time here, and it is also checked.
            PhotoModel photoModel = new PhotoModel(path, false);
            //  选中的非拍照图置为true，再放进集合
            // Any store image whose path is in chosenPath starts checked.
            if (chosenPath != null && chosenPath.size() > 0) {
                for (String cPath : chosenPath) {
                    if (path.equals(cPath)) {
                        photoModel.setChecked(true);
                    }
                }
            }
            if (photoModel.isChecked()) {
                // Earlier picks stay in the selection that submit posts.
                checkModelList.add(photoModel);
            }
            photoModelList.add(photoModel);
        }
        //关闭查询
        mCursor.close();

    }

    private boolean isJustOpen; // 是否是第一次创建

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this call, EventBus would keep a reference to the destroyed activity and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

}
