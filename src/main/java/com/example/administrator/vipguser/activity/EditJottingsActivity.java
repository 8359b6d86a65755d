/*
 * Screen for writing a short post: a text box plus up to 9 photos shown as a 5-column grid.
 * imagePaths is the one list of chosen photos. Camera shots arrive through onActivityResult and
 * imageDealHandler, and lists changed on other screens arrive as EventBus events that comparePath
 * merges in; each change ends in refreshImage, which rebuilds the grid from imagePaths. Tapping
 * send turns the text and photos into multipart maps and posts them, and success posts an
 * UpdateHuoDong event and closes the screen. onCreate registers with EventBus and onDestroy
 * unregisters, so the event handlers run only between those two calls.
 */
package com.example.administrator.vipguser.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.PhotoListHolder;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.beans.UpdateHuoDong;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.EditJottingsMainCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.util.CameraUtil;
import com.example.administrator.vipguser.util.ImageDealTheard;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Function :个人中心：发微动态&编辑微动态
 */

public class EditJottingsActivity extends GBaseActivity {
    private EditText editext_sendmsg;
    /**
     * Grid of EditJottingsMainCard tiles with no state of its own, since refreshImage clears it
     * and refills it from imagePaths each time.
     */
    private MaterialListView mListview;
    private CameraUtil cameraUtil;
    private EditDialog editDialog;
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Holds camera shots only and is passed to the photo picker. imageDealHandler appends to it,
     * but comparePath adjusts imagePaths alone and leaves this list as it is.
     */
    private ArrayList<String> takePicPaths = new ArrayList<>();// 拍照得出的图片路径

    private boolean isJustOpen = false; //此变量用于标识“发微动态页”是否只是打开（再返回），
    // 若点击“选择图片”，下一步进入选择图片页，点击返回，直接关闭此页面

    /**
     * 得到拍照后的图片路径
     */
    private Handler imageDealHandler = new Handler() {
        @SuppressLint("WrongCall")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ImageDealTheard.WHAT_START:
                    break;
                case ImageDealTheard.WHAT_DONE: // 拍照处理完毕
                    // WHAT_DONE carries the processed file path in msg.obj. START and FAIL do
                    // nothing, so a failed shot leaves the grid unchanged.
                    String path = (String) msg.obj;
                    if (!TextUtils.isEmpty(path)) {
                        imagePaths.add("file://" + path);
                        takePicPaths.add("file://" + path);
                        refreshImage();
                    }
                    break;
                case ImageDealTheard.WHAT_FAIL:
                    break;
            }
        }
    };

    /**
     * Set when a send starts and cleared in both upload callbacks, so a second tap while a request
     * is running only shows a toast.
     */
    private boolean isUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_g_world_friends_circle_send_message);
        // Pairs with unregister in onDestroy. EventBus finds the onEventMainThread methods below
        // by their name and parameter type and calls them on the main thread.
        EventBus.getDefault().register(this);
        initView();
        initDialog();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // 若是一开始入“发微动态页”，就只是“选择图片”一下，点击返回，直接退回到微动态页
        if (isJustOpen) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void initDialog() {
        cameraUtil = new CameraUtil(this);
        cameraUtil.setCut(false, false);
        // Item 1 opens the camera and item 2 the photo picker. Items 3 and 4 have no label in the
        // array and do nothing.
        editDialog = EditDialog.create(getActivity(), new String[]{"拍照", "从手机相册选择"}, new EditDialogAction() {
            @Override
            public void clickItem1() {
                cameraUtil.openCamera();
            }

            @Override
            public void clickItem2() {
                // The picker is opened with startActivity, so it sends nothing back to
                // onActivityResult here. The chosen and camera path lists travel with it as
                // extras.
                Intent intent = new Intent(EditJottingsActivity.this, PhotoListFromDeviceActivity.class);
                // The picker counts the photos already chosen (passed below), so the limit is 9 in all.
                intent.putExtra("maxPhotoNum", 9);
                isJustOpen = false;//若已点击过“选择图片”，则将其标识“isJustOpen”置为false（即不是只打开一下）
                intent.putStringArrayListExtra("chosenPath", imagePaths);//传选过
                intent.putStringArrayListExtra("takePicPath", takePicPaths);//传拍照的；
                startActivity(intent);
            }

            @Override
            public void clickItem3() {

            }

            @Override
            public void clickItem4() {

            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results reach the camera helper, so a cancelled shot is dropped. The
        // helper is handed an ImageDealTheard built with imageDealHandler, where the processed
        // path arrives as WHAT_DONE.
        if (resultCode == RESULT_OK) {
            cameraUtil.getImgPath(requestCode, resultCode, data, ImageDealTheard.getImageDealTheard(this.imageDealHandler));
        }
    }

    //将未选中图片判定在原list中去除
    private void comparePath(List<String> pathList) {
        // Makes imagePaths hold exactly the entries of pathList while keeping the existing order.
        // It first drops the entries pathList lacks, then appends the ones imagePaths lacks.
        // Example: imagePaths [a, b, c] with pathList [b, d] gives [b] after the loop and [b, d]
        // at the end. iterator.remove is used because removing through the list inside the loop
        // would throw ConcurrentModificationException. A path repeated in pathList is added only
        // once.
        Iterator<String> iterator = imagePaths.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (!pathList.contains(next)) {
                iterator.remove();
            }
        }

        for (String itemPath : pathList) {
            if (!imagePaths.contains(itemPath)) {
                imagePaths.add(itemPath);
            }
        }
    }

    /**
     * 刷新图片
     */
    private void refreshImage() {
        // Rebuilds the whole grid: one card per path, each given its position i, then an add tile
        // while there are fewer than 9 photos. With 9 photos no add tile appears, which is how the
        // 9-photo limit shows on screen.
        mListview.clear();
        //本地图片的显示
        for (int i = 0; i < imagePaths.size(); i++) {
            EditJottingsMainCard photoCard = new EditJottingsMainCard(getActivity());
            photoCard.setAddIcon(false);
            photoCard.setItemData(imagePaths.get(i));
            photoCard.setCurrentIndex(i);

            photoCard.setItemClickEvent(photoItemClickListener);
            mListview.add(photoCard);
        }

        //添加图片
        if (imagePaths.size() < 9) {
            EditJottingsMainCard photoCard = new EditJottingsMainCard(getActivity());
            photoCard.setAddItemClickListener(mOnAdditemClickListener);
            photoCard.setAddIcon(true);
            mListview.add(photoCard);
        }

        mListview.getAdapter().notifyDataSetChanged();
    }

    /**
     * 处理图片选中事件
     */
    public void onEventMainThread(List<PhotoModel> imagePaths) {
        isJustOpen = false; //若已点击过“选择图片”，则将其标识“isJustOpen”置为false（即不是只打开一下）
        // The parameter shadows the field imagePaths, so inside this method the name means the
        // event's list, while comparePath works on the field. Only each model's attach URL is
        // kept.
        ArrayList<String> tempPaths = new ArrayList<>();
        for (int i = 0; i < imagePaths.size(); i++) {
            tempPaths.add(imagePaths.get(i).getAttachUrl());
        }
        comparePath(tempPaths);
        refreshImage();
    }
    private void initView() {
        setLeftImg(0, R.drawable.selector_back);
        setRightText(0,"发送");
        setRightTextColor(getResources().getColor(R.color.blue_light));
        editext_sendmsg= (EditText) findViewById(R.id.editext_sendmsg);
        mListview = (MaterialListView) findViewById(R.id.photolistview);
        mListview.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));

        /**********若新增跳转编辑拼命页传回图片，集中处理**********/
        isJustOpen = false; //若已点击过“选择图片”，则将其标识“isJustOpen”置为false（即不是只打开一下）

        List<PhotoModel> photoModels = (List<PhotoModel>) getIntent().getSerializableExtra("imagePathList");

        for (int i = 0; i < photoModels.size(); i++) {
            imagePaths.add(photoModels.get(i).getAttachUrl());
        }
        refreshImage();
    }
    /**
     * 处理除“选择图片”页后的其他页面返回图片，也是需要的
     */
    public void onEventMainThread(PhotoListHolder photoListHolder) {
        isJustOpen = false; //若已点击过“选择图片”，则将其标识“isJustOpen”置为false（即不是只打开一下）
        ArrayList<String> tempPaths = new ArrayList<>();
        // Same merge as the List<PhotoModel> handler, reading the list held in
        // photoListHolder.photoList.
        for (int i = 0; i < photoListHolder.photoList.size(); i++) {
            tempPaths.add(photoListHolder.photoList.get(i).getAttachUrl());
        }
        comparePath(tempPaths);
        refreshImage();
    }

    private View.OnClickListener photoItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //ShowPhotoActivity查看和选择图片
            Intent intent = new Intent(EditJottingsActivity.this, ShowPhotoActivity_new.class);
            ArrayList<PhotoModel> arrayList = new ArrayList<>();
            for (String path : imagePaths) {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setChecked(true);
                if (path.startsWith("file://")) {
                    String[] split = path.split("file://");
                    photoModel.setAttachUrl(split[1]);
                    arrayList.add(photoModel);
                } else {
                    photoModel.setAttachUrl(path);
                    arrayList.add(photoModel);
                }
            }

            // The tapped view's tag is cast to int, so it must hold an Integer. It is sent to the
            // viewer as the starting position.
            int index = (int) v.getTag();

            intent.putExtra("position", index);

            intent.putExtra("imagePathList", arrayList);

            startActivity(intent);
        }
    };


    @Override
    public void onBackPressed() {
        // The back key and the left toolbar image both leave the screen through the same
        // EditCriticalActivity.goBack call.
        EditCriticalActivity.goBack(this, null);
    }

    @Override
    public void doClickLeftImg() {
        //所有编辑页面跳转回父页面
        EditCriticalActivity.goBack(this, null);
    }

    @Override
    public void doClickRightText() {

        // Sending is refused only when the photo list and the trimmed text are both empty. Text
        // made only of spaces, with no photo, counts as empty.
        if (imagePaths.isEmpty() && TextUtils.isEmpty(editext_sendmsg.getText().toString().trim())) {
            AppConfig.showToast(this, "上传内容不能为空!");
        } else {
            if (getRightTextView() != null) {
                // The button is disabled before the isUpload check and is enabled again only in
                // onFail, because success closes the screen.
                getRightTextView().setEnabled(false);
            }

            HashMap<String, File> mapFile = new HashMap<>();
            HashMap<String, String> mapProductId = new HashMap<>();
            if (isUpload) {
                AppConfig.showToast(getActivity(), "拼命生成中，稍等会呐！");
            } else {
                AppConfig.showToast(getActivity(), "拼命生成中...");
                isUpload = true;

                String path ;

                for (int i = 0; i <imagePaths.size() ; i++) {
                    path = imagePaths.get(i);
                    // Keys are numbered from 0 in imagePaths order, and every photo is sent with
                    // attachType "1". Camera photos are kept as "file://" URIs, which File does not parse.
                    mapFile.put("attachs[" + i + "].file", new File(path.replace("file://", "")));
                    mapProductId.put("attachs[" + i + "].attachType", "1");
                }
                // Fixed form fields sent with every post. title carries the raw text, not the
                // trimmed text used for the empty check.
                mapProductId.put("showWhere","64");
                mapProductId.put("state", "1");
                mapProductId.put("title", editext_sendmsg.getText().toString());
                mapProductId.put("pattern", "18");

                TaskJottingsUpload(mapFile, mapProductId);



            }


        }


    }


    /**
     * 编辑微动态，采用的是上传图片的接口；
     * @param mapFile
     * @param mapString
     */
    private void TaskJottingsUpload(HashMap<String, File> mapFile, HashMap<String, String> mapString) {
        // Sends the file map and the string map as one request to saveCompleteActivity, and the
        // same path string is given to getRequestParams.
        RequestServerManager.getInstance().handleMethod(this, null, null, false,
                Constant.getRootUrl() + "/vcm/commonActivity/saveCompleteActivity",
                RequestServerManager.getInstance().getRequestParams("/vcm/commonActivity/saveCompleteActivity", mapFile, mapString),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        isUpload = false;

                        //当发卡成功之后,应该刷新页面;
                        UpdateHuoDong updateHuoDong = new UpdateHuoDong();
                        // A new UpdateHuoDong is posted so that other registered screens receive
                        // it before this one finishes.
                        EventBus.getDefault().post(updateHuoDong);

                        EditJottingsActivity.this.finish();
                    }

                    @Override
                    public void onFail(int code, String erroMessage, String result) {
                        // Clearing the flag and enabling the send button allows a retry. A
                        // failure with an empty message shows no toast.
                        isUpload = false;
                        if (getRightTextView() != null) {
                            getRightTextView().setEnabled(true);
                        }
                        if (!TextUtils.isEmpty(erroMessage)) {
                            AppConfig.showToast(getActivity(), "onFail:" + erroMessage);
                        }

                    }
                });

    }




    //选择照片页面
    private EditJottingsMainCard.IonAddItemClick mOnAdditemClickListener = new EditJottingsMainCard.IonAddItemClick() {
        @Override
        public void onAddItemClick() {
            // The add tile opens the photo-source dialog, whose camera and picker items are set up
            // in initDialog.
            editDialog.show();
        }
    };

}
