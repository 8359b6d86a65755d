/*
 * Edits a short post made of picked images plus text, shows it as two cards in a MaterialListView,
 * and uploads it. onCreate copies the intent's image list into a shared ArticleWeiYan, then builds
 * the cards from it. Images arrive in two ways: EventBus events from picker screens, or the camera
 * → imageDealHandler → CropImageActivity → onActivityResult path. Each of these appends to the
 * shared list, clears the list view, fires card1's refresh listener and rebuilds both cards. The
 * right-hand title text checks the post, sends it as a multipart request, and on success opens an
 * HTML5 preview through upLoadPreviewHtml5.
 */
package com.example.administrator.vipguser.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.ArticleWeiYan;
import com.example.administrator.vipguser.beans.EditImage;
import com.example.administrator.vipguser.beans.EditImageList;
import com.example.administrator.vipguser.beans.PhotoListHolder;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.beans.UpdateHuoDong;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.OnButtonPressListener;
import com.example.administrator.vipguser.recycleView.cardModel.community.critical.CriticalItemHeadOrder1;
import com.example.administrator.vipguser.recycleView.cardModel.community.critical.CriticalItemHeadOrder2;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.util.CameraUtil;
import com.example.administrator.vipguser.util.ImageDealTheard;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EditCriticalActivity extends GBaseActivity {

    /**
     * card1 is replaced by a new instance on every rebuild, while card2 is created once and
     * reused.
     */
    private CriticalItemHeadOrder1 card1;
    private CriticalItemHeadOrder2 card2;
    private MaterialListView material_listview;
    /**
     * Every image event, the crop result and the upload all read or change this object's title
     * image list.
     */
    private ArticleWeiYan articleWeiYan;//微言发布信息实体
    private CameraUtil cameraUtil;//调用相机的工具类
    private EditDialog editDialog;//提示用户选择拍照方式的dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_edit_critical);
        initTitle();
        // Order matters: the article must exist before fillArrayInListView reads it, and initView
        // must set material_listview first. EventBus registers last, so events only arrive once
        // these fields are set.
        getIntentDate();
        initView();
        fillArrayInListView();
        EventBus.getDefault().register(this);
    }

    private void initTitle() {
        setTopTitle("微言");
        setLeftImg(0, R.drawable.selector_back);
        setRightText(0, "预览");
        setRightTextColor(getResources().getColor(R.color.blue_light));
        setBottomLine(0);
    }

    private void initView() {
        cameraUtil = new CameraUtil(getActivity());
        material_listview = ((MaterialListView) findViewById(R.id.material_listview));
        // The item callbacks open, in order, the camera, the device album and the in-app image
        // library; the pickers are limited to one photo.
        editDialog = EditDialog.create(getActivity(), new String[]{"拍照", "从手机相册选择", "从G.mall图库中选择"}, new EditDialogAction() {
            @Override
            public void clickItem4() {

            }

            @Override
            public void clickItem3() {
                Intent intent = new Intent(getActivity(), PhotoFromGmallActivity.class);
                intent.putExtra("maxPhotoNum", 1);
                intent.putExtra("isSingle", true);
                startActivity(intent);

            }

            @Override
            public void clickItem2() {
                Intent intent = new Intent(getActivity(), PhotoListFromDeviceActivity.class);
                intent.putExtra("maxPhotoNum", 1);
                startActivity(intent);
            }

            @Override
            public void clickItem1() {
                // The camera result returns through onActivityResult, which passes it to
                // cameraUtil.getImgPath.
                cameraUtil.openCamera();
            }
        });
    }

    /**
     * Builds card1 from the current image list by copying each PhotoModel's attachUrl into an
     * EditImage, then appends card2. Callers clear material_listview first, otherwise the cards
     * would be added twice. For example, 3 photos give 3 EditImages in card1, and the list holds 2
     * cards.
     */
    private void fillArrayInListView() {
        card1 = new CriticalItemHeadOrder1(getActivity());
        card1.setOnNormalButtonPressedListener(new OnButtonPressListener() {
            @Override
            public void onButtonPressedListener(View view, Card card) {
                // The pressed view's tag carries the image url, and gotoShowPhoto decides from it
                // whether to show the photo or ask for a new one.
                String url = (String) view.getTag();
                gotoShowPhoto(url);
            }
        });
        List<EditImage> images = new ArrayList<>();
        EditImageList imageList = new EditImageList();
        for (int i = 0; i < articleWeiYan.getTitleImgList().size(); i++) {
            EditImage image = new EditImage();
            image.setImagePath(articleWeiYan.getTitleImgList().get(i).getAttachUrl());
            images.add(image);
        }
        imageList.setImageList(images);
        card1.setImageList(imageList);
        material_listview.add(card1);

        // Because card2 is kept, it stays bound to the same articleWeiYan across rebuilds.
        if (card2 == null) {
            card2 = new CriticalItemHeadOrder2(getActivity());
            card2.setArticleWeiYan(articleWeiYan);
        }
        material_listview.add(card2);
    }

    /**
     * 接收发布完成事件,关闭页面
     *
     * @param updateHuoDong
     */
    public void onEventMainThread(UpdateHuoDong updateHuoDong) {
        // Closes the editor only when the event asks for a refresh; other UpdateHuoDong events are
        // ignored.
        if (updateHuoDong.isNeedRefresh()) {
            finish();
        }
    }

    /**
     * 重新选择图片的接收事件
     *
     * @param imagePaths
     */
    public void onEventMainThread(List<PhotoModel> imagePaths) {
        // Replaces the whole image list instead of appending, unlike the single-photo and holder
        // events below.
        articleWeiYan.getTitleImgList().clear();
        articleWeiYan.getTitleImgList().addAll(imagePaths);
        material_listview.clear();
        // Runs the old card1's listener with null arguments before fillArrayInListView replaces
        // card1 with a new card.
        card1.getOnDeleteFreshUIPressedListener().onButtonPressedListener(null, null);
        fillArrayInListView();
    }

    public void onEventMainThread(PhotoModel photoModel) {
        articleWeiYan.getTitleImgList().add(photoModel);
        material_listview.clear();
        card1.getOnDeleteFreshUIPressedListener().onButtonPressedListener(null, null);
        fillArrayInListView();
    }

    public void onEventMainThread(PhotoListHolder holder) {
        // Appends the holder's photos in their own order after the existing ones.
        for (int i = 0; i < holder.photoList.size(); i++) {
            articleWeiYan.getTitleImgList().add(holder.photoList.get(i));
        }
        material_listview.clear();
        card1.getOnDeleteFreshUIPressedListener().onButtonPressedListener(null, null);
        fillArrayInListView();
    }

    /**
     * 点击时查看大图
     *
     * @param url
     */
    private void gotoShowPhoto(String url) {
        // position ends as the last index whose attachUrl equals url, and stays 0 when none match.
        // For urls [a, b, a], tapping a gives 2.
        int position = 0;
        for (int i = 0; i < articleWeiYan.getTitleImgList().size(); i++) {
            if (url.equals(articleWeiYan.getTitleImgList().get(i).getAttachUrl())) {
                position = i;
            }
        }
        // An empty url opens the photo-source dialog instead of the viewer.
        if (TextUtils.isEmpty(url)) {
            editDialog.show();
        } else {
            Intent intent = new Intent(getActivity(), ShowPhotoActivity_new.class);
            intent.putExtra("position", position);
            // The viewer receives the whole list plus the start position, not only the tapped
            // image.
            intent.putExtra("imagePathList", (Serializable) articleWeiYan.getTitleImgList());
            startActivity(intent);
        }
    }

    @Override
    public void doClickLeftImg() {
        goBack(this, null);
    }

    /**
     * Static, so other GBaseActivity screens can reuse the same confirm dialog. A null s gives the
     * default warning text. One listener only dismisses, and the other also finishes the given
     * activity.
     */
    public static void goBack(final GBaseActivity activity, String s) {
        String title;
        if (s == null) {
            title = "返回后编辑内容将丢失，确定返回？";
        } else {
            title = s;
        }
        SweetDialogManager.getInstance().showDialogByWarmTitleText(activity, title, "", false, false,
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                        activity.finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        goBack(this, null);
    }

    @Override
    public void doClickRightText() {
        super.doClickRightText();
        // The idea text is checked first, then that at least one image exists. Only when both pass
        // is a request built.
        if (TextUtils.isEmpty(articleWeiYan.getIdea())) {
            AppConfig.showToast(getActivity(), "亲，想法不能为空");
        } else if (articleWeiYan.getTitleImgList().size() == 0) {
            AppConfig.showToast(getActivity(), "亲，要选择图片噢！");
        } else {
            HashMap<String, File> mapFile = new HashMap<>();
            HashMap<String, String> mapProductId = new HashMap<>();
            for (int i = 0; i < articleWeiYan.getTitleImgList().size(); i++) {
                PhotoModel photoModel = articleWeiYan.getTitleImgList().get(i);
                // Urls containing "http" are sent by attachId; any other url is treated as a local
                // file path and sent as a file. The shared index keeps both maps aligned: [http…,
                // /sdcard/x.jpg] gives attachs[0].attachId and attachs[1].file, each with
                // attachs[i].attachType.
                if (photoModel.getAttachUrl().contains("http")) {
                    //这张图片是个网络连接
                    mapProductId.put("attachs[" + i + "].attachId", photoModel.getAttachId());
                    mapProductId.put("attachs[" + i + "].attachType", "1");
                } else {
                    mapFile.put("attachs[" + i + "].file", new File(photoModel.getAttachUrl()));
                    mapProductId.put("attachs[" + i + "].attachType", "1");
                }
            }
            mapProductId.put("title", articleWeiYan.getIdea());
            mapProductId.put("creator", AppConfig.getUser_2().getUserInfo().getId());
            mapProductId.put("activityName", articleWeiYan.getSayto());
            // Only one linked product is sent, always at index 0.
            mapProductId.put("products[0].productId", articleWeiYan.getLinkId());
            mapProductId.put("products[0].productType", articleWeiYan.getLinkType());
            mapProductId.put("pattern", "1");
            // isUpload blocks a second request while one is running. Both callbacks reset it, so a
            // later tap can retry.
            if (isUpload) {
                AppConfig.showToast(getActivity(), "拼命生成中，稍等会呗！");
            } else {
                AppConfig.showToast(getActivity(), "拼命生成中...");
                isUpload = true;
                // showWhere is added only on the branch that actually sends the request.
                mapProductId.put("showWhere", "64");
                TaskWeiYanUpload(articleWeiYan, mapFile, mapProductId);
            }
        }
    }

    private boolean isUpload;

    private void TaskWeiYanUpload(final ArticleWeiYan acArticleWeiYan, HashMap<String, File> mapFile, HashMap<String, String> mapString) {
        // The same endpoint path is given both as the full URL and to getRequestParams, which
        // builds the multipart body from the file and string maps.
        RequestServerManager.getInstance().handleMethod(this, null, null, false,
                Constant.getRootUrl() + "/vcm/commonActivity/saveCompleteActivity",
                RequestServerManager.getInstance().getRequestParams("/vcm/commonActivity/saveCompleteActivity", mapFile, mapString),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        isUpload = false;
                        // Reads activityId from the response data as a fastjson JSONObject, then
                        // opens the preview with template type "1".
                        String activityID = ((JSONObject) result.getData()).get("activityId").toString();
                        upLoadPreviewHtml5(EditCriticalActivity.this, "1", activityID);
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        isUpload = false;
                        if (!TextUtils.isEmpty(errorMsg)) {
                            AppConfig.showToast(getActivity(), "onFail:" + errorMsg);
                        }
                    }
                });
    }

    /**
     * Maps templateType to a page path and opens WebActivity with a URL built from that path and
     * activityID. templateType must be non-null, because the first test calls equals on it. For
     * example, "1" maps to fewwords.jsp?.
     */
    public static void upLoadPreviewHtml5(Activity activity, String templateType, String activityID) {
        String params = "";
        final Intent intent = new Intent(activity, WebActivity.class);
        if (templateType.equals("0")) {
            params = "/gmall/create/activity/activity.jsp?";
        } else if ("0".equals(templateType)) {//预览页面
            params = "/gmall/create/activity/activity.jsp?";
        } else if ("2".equals(templateType)) {//预览页面
            params = "/gmall/create/notes/notes.jsp?";
        } else if ("1".equals(templateType)) {//预览页面
            params = "/gmall/create/fewwords/fewwords.jsp?";
        } else if ("4".equals(templateType)) {//预览页面
            params = "/gmall/create/ad/ad.jsp?";
        } else if ("3".equals(templateType)) {//预览页面
            params = "/gmall/create/article/article.jsp?";
        } else if ("5".equals(templateType) || "6".equals(templateType) || "7".equals(templateType)) {
            params = "";
        } else if ("8".equals(templateType)) {//预览页面
            params = "/gmall/create/activity/guide.jsp?";
        } else if ("10".equals(templateType)) {
            params = "/gmall/create/newlearning/newlearning.jsp?";
        } else if ("9".equals(templateType)) {
            params = "/gmall/create/newlearning/newlearning.jsp?";
        } else if ("11".equals(templateType)) {
            params = "";
        } else if ("12".equals(templateType)) {
            params = "/gmall/create/Gdot/Gdot.jsp?";
        } else if ("13".equals(templateType)) {
            params = "";
        } else if ("15".equals(templateType)) {
            params = "";
        } else if ("14".equals(templateType)) {
            params = "";
        } else if ("15".equals(templateType)) {
            params = "";
        } else if ("16".equals(templateType)) {
            params = "/gmall/create/tutorial/tutorial.jsp?";
        }
        // Types that map to an empty path, such as "5" to "7", "11", "13" to "15", and any
        // unlisted value, get the toast instead of a screen.
        if (!TextUtils.isEmpty(params)) {
            String Html5Url = Constant.HTML5.getHtml5UrlFotParameter(params, activityID);
            intent.putExtra("WebUrl", Html5Url);
            intent.putExtra("RightText", "完成");
            // These extras tell WebActivity which caller opened it, what its right-hand text is,
            // and which activity to finish.
            intent.putExtra("upLoadPreviewHtml5", "upLoadPreviewHtml5");
            intent.putExtra("activityID", activityID);
            activity.startActivity(intent);
        } else {
            // The toast uses the application instance as its context, not the given activity.
            AppConfig.showToast(AppConfig.getInstance(), "暂没页面");
        }
    }

    private void getIntentDate() {
        articleWeiYan = new ArticleWeiYan();
        // The extra "imagePathList" is read as a raw List, and its entries are used later as
        // PhotoModel.
        articleWeiYan.getTitleImgList().addAll((List) getIntent().getSerializableExtra("imagePathList"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. The crop request code appends the cropped file. Any
        // other code is treated as a camera result, which is processed on ImageDealTheard and
        // reported to imageDealHandler.
        if (resultCode == RESULT_OK) {
            // 裁切页面返回的图片路径
            if (requestCode == CropImageActivity.TagFromClipActivity) {
                String filePath = data.getStringExtra("TagCropBitmap");
                // A missing crop path leaves the list and the cards unchanged.
                if (filePath != null) {
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setAttachUrl(filePath);
                    articleWeiYan.getTitleImgList().add(photoModel);
                    material_listview.clear();
                    card1.getOnDeleteFreshUIPressedListener().onButtonPressedListener(null, null);
                    fillArrayInListView();
                }
            } else {
                cameraUtil.getImgPath(requestCode, resultCode, data, ImageDealTheard.getImageDealTheard(imageDealHandler));
            }
        }
    }

    /**
     * Created during construction, so messages from the image thread are handled on the activity's
     * main thread.
     */
    private Handler imageDealHandler = new Handler() {
        @SuppressLint("WrongCall")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ImageDealTheard.WHAT_DONE:
                    // 图片处理完成，进入裁切页面
                    String path = (String) msg.obj;
                    // A processed, non-empty path opens the cropper with TagFromClipActivity. Its
                    // result comes back to onActivityResult, which completes the camera → process
                    // → crop → append path.
                    if (path != null && !path.equals("")) {
                        //裁切回调
                        Intent intent = new Intent(getActivity(), CropImageActivity.class);
                        intent.putExtra("TagCropBitmap", path);
                        intent.putExtra("isAspectRatioXSeekTag", true);
                        startActivityForResult(intent, CropImageActivity.TagFromClipActivity);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops image and publish events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
