/*
 * Second step of writing a note: a single EditNotesStep2Card shows the ArticleBiJiAndWenZhang
 * passed in the intent, and the card's left button opens a dialog to pick the illustration from
 * the camera, the album or the G.mall gallery. A picked image reaches the article's chaTuUrl by
 * three routes: the crop result in onActivityResult, the camera helper through imageDealHandler,
 * and PhotoModel events on EventBus; each route then refreshes the list. The preview button turns
 * the article into multipart maps and posts them. On success it hands the new activityId to
 * EditCriticalActivity.upLoadPreviewHtml5, and a later UpdateHuoDong event that asks for a refresh
 * closes this screen.
 */
package com.example.administrator.vipguser.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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
import com.example.administrator.vipguser.beans.ArticleBiJiAndWenZhang;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.beans.Product;
import com.example.administrator.vipguser.beans.UpdateHuoDong;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.OnButtonPressListener;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.EditNotesStep2Card;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.util.CameraUtil;
import com.example.administrator.vipguser.util.ImageDealTheard;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

/**
 * Function :编辑笔记页面第二步；标题，图片，内容；的填写；
 */
public class EditNotesStep2Activity extends GBaseActivity implements EditDialogAction {

    /**
     * Holds only card2, which is added once in fillArrayInListView. Later updates just call
     * notifyDataSetChanged.
     */
    private MaterialListView material_listview;
    private EditNotesStep2Card card2;

    private EditDialog editDialog;
    private CameraUtil cameraUtil;
    /**
     * The note read from the "articleBiJi" extra. It is handed to card2, and doClickRightText
     * reads it to build the upload.
     */
    private ArticleBiJiAndWenZhang articleBiJi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_materiallistview_layout);
        initTitle();
        // getIntentData and initView must both run before fillArrayInListView. That method gives
        // articleBiJi to the card, wires the card's button to editDialog and adds the card to
        // material_listview.
        getIntentData();
        EventBus.getDefault().register(this);
        initView();

        fillArrayInListView();
    }

    private void getIntentData(){
        articleBiJi = (ArticleBiJiAndWenZhang) getIntent().getSerializableExtra("articleBiJi");
    }


    private void initView(){
        cameraUtil = new CameraUtil(getActivity());
        // This activity is the dialog's action, so the three labels map to clickItem1, clickItem2
        // and clickItem3 below.
        editDialog = EditDialog.create(getActivity(), new String[]{"拍照", "从手机相册选择", "从G.mall图库中选择"},this);
        material_listview = (MaterialListView) findViewById(R.id.material_listview);

    }

    private void fillArrayInListView(){
        card2 = new EditNotesStep2Card(getActivity());
        card2.setArticleBiJi(articleBiJi);
        card2.setOnLeftButtonPressedListener(new OnButtonPressListener() {
            @Override
            public void onButtonPressedListener(View view, Card card) {
                editDialog.show();
            }
        });
        material_listview.add(card2);
    }

    /**
     * Any PhotoModel posted on EventBus while this screen is registered replaces the illustration,
     * just as a camera or crop result does.
     */
    public void onEventMainThread(PhotoModel photoModel) {
        card2.getArticleBiJi().setChaTuUrl(photoModel);
        material_listview.getAdapter().notifyDataSetChanged();
    }

    /**
     * A Product event only redraws the list; the product itself is not stored here.
     */
    public void onEventMainThread(Product product) {
        material_listview.getAdapter().notifyDataSetChanged();
    }



    private void initTitle() {
        setTopTitle("笔记");

        setLeftImg(0, R.drawable.selector_back);
        setRightText(0, "预览");
        setRightTextColor(Color.parseColor("#00b4FF"));
    }

    @Override
    public void doClickLeftImg() {
        // An empty note closes at once. Otherwise a confirm dialog warns that edits will be lost:
        // the first listener only dismisses it, and the second also finishes the screen.
        if(card2.getArticleBiJi().isEmptyBiji()){
            getActivity().finish();
        }else{
            SweetDialogManager.getInstance().showDialogByWarmTitleText(EditNotesStep2Activity.this, "提示", "返回后编辑内容将丢失，确定返回？", false, false, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            }, new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    EditNotesStep2Activity.this.finish();
                }
            });
        }

        return;
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same path, so it gets the same confirm dialog.
        doClickLeftImg();
    }

    @Override
    public void doClickRightText() {
        super.doClickRightText();
        if (isUpload) {
            AppConfig.showToast(getActivity(), "拼命生成中，稍等会呐！");
        } else {
            AppConfig.showToast(getActivity(), "拼命生成中...");
            // A missing title stops the send before isUpload is set, so another tap can try again.
            if (TextUtils.isEmpty(articleBiJi.getTitle())) {
                AppConfig.showToast(getActivity(), "标题不能为空噢！");
                return;
            }
            HashMap<String, File> mapFile = new HashMap<>();
            HashMap<String, String> mapProductId = new HashMap<>();

                // Title images become attachs[0] to attachs[n-1], all with attachType "1". An http
                // URL is sent by its attachId and anything else is uploaded as a local file.
                // Example: [an http image, /sdcard/x.jpg] gives attachs[0].attachId and
                // attachs[1].file.
                for (int i = 0; i < articleBiJi.getTitleImgList().size(); i++) {
                    PhotoModel photoModel = articleBiJi.getTitleImgList().get(i);

                    if (photoModel.getAttachUrl().contains("http")) {
                        //传当前selectList中获取的addId字段
                        mapProductId.put("attachs[" + i + "].attachId", photoModel.getAttachId());
                        mapProductId.put("attachs[" + i + "].attachType", "1");
                    } else {
                        //本地路径上传
                        mapFile.put("attachs[" + i + "].file", new File(photoModel.getAttachUrl()));
                        mapProductId.put("attachs[" + i + "].attachType", "1");
                    }
                }
                // The illustration goes in docCases[0]: an http URL is sent by attachId with
                // docType "1", and a local path is sent as imgFile.
                if(!TextUtils.isEmpty(articleBiJi.getChaTuUrl().getAttachUrl())){
                    if (articleBiJi.getChaTuUrl().getAttachUrl() != null && articleBiJi.getChaTuUrl().getAttachUrl().contains("http")) {
                        //传当前selectList中获取的addId字段
                        mapProductId.put("docCases[0].attachId", articleBiJi.getChaTuUrl().getAttachId());
                        mapProductId.put("docCases[0].docType", "1");
                    } else {
                        //本地路径上传
                        mapFile.put("docCases[0].imgFile", new File(articleBiJi.getChaTuUrl().getAttachUrl()));
                    }
                }

                // Audio takes the index right after the title images, with attachType "4". With
                // two title images it becomes attachs[2].
                if(!TextUtils.isEmpty(articleBiJi.getMusicPath().getAttachUrl())){
                    //音频插入，插入到随后的第一个；
                    if (articleBiJi.getMusicPath().getAttachUrl().contains("http")) {
                        //传当前selectList中获取的addId字段
                        mapProductId.put("attachs[" + articleBiJi.getTitleImgList().size() + "].attachId",articleBiJi.getMusicPath().getAttachId());
                        mapProductId.put("attachs[" + articleBiJi.getTitleImgList().size() + "].attachType", "4");
                    } else {
                        //本地路径上传
                        mapFile.put("attachs[" + articleBiJi.getTitleImgList().size() + "].file",new File(articleBiJi.getMusicPath().getAttachUrl()));
                        mapProductId.put("attachs[" + articleBiJi.getTitleImgList().size() + "].attachType", "4");
                    }
                }
                mapProductId.put("activityName",articleBiJi.getSayto());
                // products[0] carries the id and type of the item the article links to.
                mapProductId.put("products[0].productId",articleBiJi.getLinkId());
                mapProductId.put("products[0].productType", articleBiJi.getLinkType());
                mapProductId.put("title",articleBiJi.getTitle());
                mapProductId.put("docCases[0].content",articleBiJi.getContent());
                mapProductId.put("pattern","2");//这地方传的是2，笔记；
                // isUpload is set only once the maps are built, and both callbacks clear it.
                isUpload = true;

            mapProductId.put("showWhere","64");//与微动态一致；
            TaskBiJiUpload(articleBiJi,mapFile,mapProductId);
        }
    }

    /**
     * Guards doClickRightText against a second send while a request is running.
     */
    private boolean isUpload;

    private void TaskBiJiUpload(ArticleBiJiAndWenZhang articleBiJi,HashMap<String, File> mapFile, HashMap<String, String> mapString) {
        // Posts to the same saveCompleteActivity endpoint as the jottings screen, with the maps
        // built in doClickRightText.
        RequestServerManager.getInstance().handleMethod(this, material_listview, null, false,
                Constant.getRootUrl()+"/vcm/commonActivity/saveCompleteActivity",
                RequestServerManager.getInstance().getRequestParams("/vcm/commonActivity/saveCompleteActivity", mapFile, mapString),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        isUpload = false;
                        // The response data is cast to a fastjson JSONObject and must contain
                        // activityId, since toString is called on that value without a null check.
                        JSONObject data = (JSONObject) baseResponse.getData();
                        String activityID =data.get("activityId").toString();

                        //发布完成，这儿需要去生成h5页面；
                        EditCriticalActivity.upLoadPreviewHtml5(EditNotesStep2Activity.this, "2", activityID);
                    }

                    @Override
                    public void onFail(int code, String erroMessage, String result) {
                        isUpload = false;
                        if (!TextUtils.isEmpty(erroMessage)) {
                            AppConfig.showToast(getActivity(), "onFail:" + erroMessage);
                        }

                    }
                });

    }

    public void onEventMainThread(UpdateHuoDong updateHuoDong) {
        // Only an event whose isNeedRefresh is true closes the screen; any other UpdateHuoDong
        // event is ignored.
        if (updateHuoDong.isNeedRefresh()) {
            //发笔记成功；直接关闭此页；
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The crop request code expects data carrying the cropped path in "TagCropBitmap", so data
            // must not be null here.
            if (requestCode == CropImageActivity.TagFromClipActivity) {
                String path = data.getStringExtra("TagCropBitmap");
                if (path != null) {
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setAttachUrl(path);
                    //单选，可以直接清空；
                    card2.getArticleBiJi().setChaTuUrl(photoModel);

                    material_listview.getAdapter().notifyDataSetChanged();
                }
            }

            // Every OK result, including the crop's, is also passed to cameraUtil. A camera or album
            // path then comes back through imageDealHandler.
            cameraUtil.getImgPath(requestCode, resultCode, data, ImageDealTheard.getImageDealTheard(this.imageDealHandler));
        }
    }
    private Handler imageDealHandler = new Handler() {
        @SuppressLint("WrongCall")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ImageDealTheard.WHAT_START:
                    break;
                case ImageDealTheard.WHAT_DONE: // 拍照处理完毕
                    String path = (String) msg.obj;
                    if (path != null && !path.equals("")) {
                        PhotoModel photoModel = new PhotoModel();

                        photoModel.setAttachUrl(path);

                        //单选，可以直接清空；
                        card2.getArticleBiJi().setChaTuUrl(photoModel);

                        material_listview.getAdapter().notifyDataSetChanged();
                    }
                    break;
                case ImageDealTheard.WHAT_FAIL:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate, so the event handlers stop receiving events once the
        // screen is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void clickItem1() {
        // Camera and album results come back through onActivityResult to cameraUtil and then to
        // imageDealHandler.
        cameraUtil.openCamera();
    }

    @Override
    public void clickItem2() {
        cameraUtil.openAlbum();
    }

    @Override
    public void clickItem3() {
        // The G.mall picker is opened for a single photo with startActivity, so nothing returns
        // from it to onActivityResult.
        Intent intent = new Intent(getActivity(), PhotoFromGmallActivity.class);
        intent.putExtra("maxPhotoNum", 1);
        intent.putExtra("isSingle", true);
        startActivity(intent);
    }

    @Override
    public void clickItem4() {

    }


}
