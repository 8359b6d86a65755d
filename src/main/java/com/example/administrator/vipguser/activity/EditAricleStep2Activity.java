/*
 * Second step of writing an article: takes an article from the intent, appends one empty
 * paragraph, and lists a header card, one item card per paragraph and a footer card that appends
 * more paragraphs. Pressing an item card's picture button stores that card in card_change and
 * opens a three-choice picker. Camera or album results (through CameraUtil and imageDealHandler),
 * crop results and PhotoListHolder events all write the picture into card_change's paragraph. The
 * right title text checks the title, packs title images, music and paragraphs into file and string
 * maps, and posts them once at a time, guarded by isUpload. On success the returned activity id is
 * handed on for the preview.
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
import com.example.administrator.vipguser.beans.PartDuangLuo;
import com.example.administrator.vipguser.beans.PhotoListHolder;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.beans.UpdateHuoDong;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.OnButtonPressListener;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.EditAricleStep2FooterCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.EditAricleStep2HeaderCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.EditAricleStep2ItemCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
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

public class EditAricleStep2Activity extends GBaseActivity implements EditDialogAction {
    private MaterialListView material_listview;
    EditAricleStep2HeaderCard card_head;
    EditAricleStep2FooterCard card_foot;
    private ArticleBiJiAndWenZhang articleBiJiAndWenZhang;
    /**
     * Item card whose picture button was pressed last; every incoming image is written to its
     * paragraph, so a press must set it before any image path arrives.
     */
    EditAricleStep2ItemCard card_change;
    private CameraUtil cameraUtil;
    private EditDialog editDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_materiallistview_layout);
        // getIntentData must run before fillArrayInListView because the cards read the article,
        // and initView must run before it because it finds material_listview.
        initTitle();
        getIntentData();
        EventBus.getDefault().register(this);
        initView();
        fillArrayInListView();
    }

    private void getIntentData() {
        // The "articleWenZhang" extra must be present; one blank paragraph is appended every time
        // this screen opens, so an article arriving with 2 paragraphs shows 3 item cards.
        articleBiJiAndWenZhang = (ArticleBiJiAndWenZhang) getIntent().getSerializableExtra("articleWenZhang");
        //并且PartDuangLuo默认创建,可编辑
        PartDuangLuo partDuangLuo = new PartDuangLuo();
        articleBiJiAndWenZhang.getPartDuangLuoList().add(partDuangLuo);
    }

    private void initView() {
        cameraUtil = new CameraUtil(getActivity());
        //dialog
        editDialog = EditDialog.create(getActivity(), new String[]{"拍照", "从手机相册选择", "从G.mall图库中选择"}, this);
        //listView
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
    }

    //eventBus
    public void onEventMainThread(UpdateHuoDong updateHuoDong) {
        //刷新页面
        if (updateHuoDong.isNeedRefresh())
            finish();
    }

    /**
     * Header and footer are only built while their fields are null, so they are added at most
     * once; item cards are added on every call.
     */
    private void fillArrayInListView() {
        //头部
        if (card_head == null) {
            card_head = new EditAricleStep2HeaderCard(getActivity());
            card_head.setArticleBiJiAndWenZhang(articleBiJiAndWenZhang);
            material_listview.add(card_head);
        }
        //内容
        for (int i = 0; i < articleBiJiAndWenZhang.getPartDuangLuoList().size(); i++) {
            EditAricleStep2ItemCard card = new EditAricleStep2ItemCard(this);
            card.setPartDuangLuo(articleBiJiAndWenZhang.getPartDuangLuoList().get(i));
            // Positions follow the list index, so paragraphs 0, 1, 2 get positions 0, 1, 2.
            card.setPosition(i);
            card.setOnAddFreshUIPressedListener(new OnButtonPressListener() {
                @Override
                public void onButtonPressedListener(View view, Card card) {
                    card_change = (EditAricleStep2ItemCard) card;
                    editDialog.show();
                }
            });
            material_listview.add(card);
        }
        //脚部
        if (card_foot == null) {
            card_foot = new EditAricleStep2FooterCard(getActivity());
            card_foot.setArticleBiJiAndWenZhang(articleBiJiAndWenZhang);
            card_foot.setOnAddFreshUIPressedListener(new OnButtonPressListener() {
                @Override
                public void onButtonPressedListener(View view, Card card) {
                    EditAricleStep2ItemCard card2 = new EditAricleStep2ItemCard(getActivity());
                    PartDuangLuo partDuangLuo = new PartDuangLuo();
                    // The new paragraph goes into the article model first so the upload later
                    // includes it, then its card gets position size - 1: with 3 paragraphs, the
                    // new one makes 4 and gets position 3.
                    articleBiJiAndWenZhang.getPartDuangLuoList().add(partDuangLuo);
                    card2.setPartDuangLuo(partDuangLuo);
                    card2.setPosition(articleBiJiAndWenZhang.getPartDuangLuoList().size() - 1);
                    partDuangLuo.setPositon(card2.getPosition());
                    card2.setOnAddFreshUIPressedListener(new OnButtonPressListener() {
                        @Override
                        public void onButtonPressedListener(View view, Card card) {
                            card_change = (EditAricleStep2ItemCard) card;
                            editDialog.show();
                        }
                    });
                    MaterialListAdapter materialListAdapter = (MaterialListAdapter) material_listview.getAdapter();
                    // The adapter list is header, item cards, then footer; inserting at size - 1
                    // puts the card just before the footer. With header, 3 items and footer (5
                    // entries) it goes to index 4, and after the insert size - 2 is that same
                    // index 4 for notifyItemInserted.
                    materialListAdapter.getAllList().add(materialListAdapter.getAllList().size() - 1, card2);
                    materialListAdapter.notifyItemInserted(materialListAdapter.getAllList().size() - 2);
                }
            });
            material_listview.add(card_foot);
        }
    }


    ////////eventbus/////////
    public void onEventMainThread(PhotoListHolder photoListHolder) {
        // Each photo replaces the same paragraph's picture, so only the last one in the list
        // stays; the gallery is opened with maxPhotoNum 1.
        for (PhotoModel photoModel : photoListHolder.photoList) {
            card_change.getPartDuangLuo().setChaTuPhotoModel(photoModel);
            material_listview.getAdapter().notifyDataSetChanged();
        }
    }

    private void initTitle() {
        setTopTitle("文章");
        setLeftImg(0, R.drawable.selector_back);
        setRightText(0, "预览");
        setRightTextColor(Color.parseColor("#00b4FF"));
    }

    @Override
    public void doClickLeftImg() {
        // An empty article closes at once; otherwise a warning dialog asks first, where the first
        // listener only dismisses and the second sets RESULT_OK before finishing.
        if (articleBiJiAndWenZhang.isEmptyWenzhang()) {
            getActivity().finish();
        } else {
            SweetDialogManager.getInstance().showDialogByWarmTitleText(EditAricleStep2Activity.this, "返回后编辑内容将丢失，确定返回？", "", false, false,
                    new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    }, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            setResult(RESULT_OK);
                            getActivity().finish();
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same check so unsaved edits are not dropped silently.
        doClickLeftImg();
    }

    /**
     * True from the moment a request is sent until onSuccess or onFail runs; while true, another
     * press shows the loading dialog instead of posting again.
     */
    private boolean isUpload;

    @Override
    public void doClickRightText() {
        super.doClickRightText();
        if (TextUtils.isEmpty(articleBiJiAndWenZhang.getTitle())) {
            AppConfig.showToast(getActivity(), "标题不能为空噢！");
        } else if (isUpload) {
            showLoadingDialog();
        } else {
            AppConfig.showToast(getActivity(), "拼命生成中...");
            HashMap<String, File> map = new HashMap<String, File>();
            HashMap<String, String> mapString = new HashMap<String, String>();
            //避免重复上传
            for (int i = 0; i < articleBiJiAndWenZhang.getTitleImgList().size(); i++) {
                PhotoModel photoModel = articleBiJiAndWenZhang.getTitleImgList().get(i);
                //不包含http,是需要上传的
                if (!photoModel.getAttachUrl().contains("http")) {
                    map.put("attachs[" + i + "].file", new File(photoModel.getAttachUrl()));
                    mapString.put("attachs[" + i + "].attachType", "1");
                } else {
                    mapString.put("attachs[" + i + "].attachId", photoModel.getAttachId());
                    mapString.put("attachs[" + i + "].attachType", "1");
                }
            }
            //音频保存
            if (!TextUtils.isEmpty(articleBiJiAndWenZhang.getMusicPath().getAttachUrl())) {
                if (articleBiJiAndWenZhang.getMusicPath().getAttachUrl() == null || !articleBiJiAndWenZhang.getMusicPath().getAttachUrl().contains("http")) {//去除已培植过音频
                    map.put("attachs[" + articleBiJiAndWenZhang.getTitleImgList().size() + "].file", new File(articleBiJiAndWenZhang.getMusicPath().getAttachUrl()));
                    mapString.put("attachs[" + articleBiJiAndWenZhang.getTitleImgList().size() + "].attachType", "4");
                } else {
                    mapString.put("attachs[" + articleBiJiAndWenZhang.getTitleImgList().size() + "].attachId", articleBiJiAndWenZhang.getMusicPath().getAttachId());
                    mapString.put("attachs[" + articleBiJiAndWenZhang.getTitleImgList().size() + "].attachType", "4");
                }
            }
            //多点落地上传
            //避免重复上传
            for (int i = 0; i < articleBiJiAndWenZhang.getPartDuangLuoList().size(); i++) {
                PhotoModel photoModel = articleBiJiAndWenZhang.getPartDuangLuoList().get(i).getChaTuPhotoModel();
                if (null != photoModel) {
                    //不包含http,是需要上传的
                    if (photoModel.getAttachUrl() == null || !photoModel.getAttachUrl().contains("http")) {
                        map.put("docCases[" + i + "].imgFile", new File(photoModel.getAttachUrl()));
                    } else {
                        mapString.put("docCases[" + i + "].attachId", photoModel.getAttachId());
                    }
                }
                mapString.put("docCases[" + i + "].showIndex", (i + 1) + "");
            }
            // Title and content are only sent when non-empty, so a blank paragraph still sends its
            // showIndex but no text fields.
            for (int i = 0; i < articleBiJiAndWenZhang.getPartDuangLuoList().size(); i++) {
                PartDuangLuo partDuangLuo = articleBiJiAndWenZhang.getPartDuangLuoList().get(i);
                if (null != partDuangLuo) {
                    if (!TextUtils.isEmpty(partDuangLuo.getTitleDuangLuo())) {
                        mapString.put("docCases[" + i + "].title", partDuangLuo.getTitleDuangLuo());
                    }
                    if (!TextUtils.isEmpty(partDuangLuo.getContentDuangLuo())) {
                        mapString.put("docCases[" + i + "].content", partDuangLuo.getContentDuangLuo());
                    }
                }
            }

            mapString.put("activityName", articleBiJiAndWenZhang.getSayto());
            mapString.put("products[0].productId", articleBiJiAndWenZhang.getLinkId());
            mapString.put("products[0].productType", articleBiJiAndWenZhang.getLinkType());
            mapString.put("title", articleBiJiAndWenZhang.getTitle());
            // "pattern" and "showWhere" are fixed values sent with every submission of this
            // screen.
            mapString.put("pattern", "3");
            // Set before the request goes out so a second press during the request cannot build
            // and send the maps again.
            isUpload = true;
            mapString.put("showWhere", "64");
            TaskWenZhangUpload(articleBiJiAndWenZhang, map, mapString);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The crop request carries a cropped image path in "TagCropBitmap"; every OK result,
            // including this one, is still passed on to cameraUtil.
            if (requestCode == CropImageActivity.TagFromClipActivity) {
                //图片框裁剪
                String filePath = data.getStringExtra("TagCropBitmap");
                // A crop without a path changes nothing; otherwise the cropped file becomes the
                // pressed paragraph's picture and the list redraws.
                if (filePath != null) {
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setAttachUrl(filePath);
                    card_change.getPartDuangLuo().setChaTuPhotoModel(photoModel);
                    material_listview.getAdapter().notifyDataSetChanged();
                }

            }
            // CameraUtil handles the camera and album results; the processed image comes back on
            // imageDealHandler as a WHAT_DONE message.
            cameraUtil.getImgPath(requestCode, resultCode, data, ImageDealTheard.getImageDealTheard(imageDealHandler));
        }
    }

    /**
     * Created on the main thread with this activity, so handleMessage can update card_change and
     * the adapter directly.
     */
    private Handler imageDealHandler = new Handler() {
        @SuppressLint("WrongCall")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // image processed, obj holds the resulting path
                case ImageDealTheard.WHAT_DONE:
                    String path = (String) msg.obj;
                    // A null or empty path means no usable image, so the paragraph keeps its
                    // current picture.
                    if (path == null || path.equals("")) {
                        return;
                    }
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setAttachUrl(path);
                    card_change.getPartDuangLuo().setChaTuPhotoModel(photoModel);
                    material_listview.getAdapter().notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void clickItem1() {
        // clickItem1, clickItem2 and clickItem3 follow the order of the three choices given to
        // EditDialog.create.
        cameraUtil.openCamera();
    }

    @Override
    public void clickItem2() {
        cameraUtil.openAlbum();
    }

    @Override
    public void clickItem3() {//跳转gmall图库
        Intent intent = new Intent(getActivity(), PhotoFromGmallActivity.class);
        intent.putExtra("maxPhotoNum", 1);
        // Started without a request code, so nothing returns to onActivityResult; a picked photo
        // reaches this screen as a PhotoListHolder event.
        startActivity(intent);
    }

    @Override
    public void clickItem4() {

    }


    /**
     * Sends both maps as one request to saveCompleteActivity; the file map holds the uploads and
     * the string map holds every other field.
     */
    private void TaskWenZhangUpload(final ArticleBiJiAndWenZhang articleBiJi, HashMap<String, File> map, HashMap<String, String> mapString) {
        RequestServerManager.getInstance().handleMethod(this, material_listview, null, false, Constant.getRootUrl() +
                        "/vcm/commonActivity/saveCompleteActivity",
                RequestServerManager.getInstance().getRequestParams("/vcm/commonActivity/saveCompleteActivity", map, mapString), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                // Both callbacks clear isUpload so the user can submit again after success or
                // failure.
                isUpload = false;
                // The response data must be a JSON object holding activityId; that id and pattern
                // "3" are passed to EditCriticalActivity.upLoadPreviewHtml5 for the preview.
                String activityID = ((JSONObject) result.getData()).get("activityId").toString();
                EditCriticalActivity.upLoadPreviewHtml5(EditAricleStep2Activity.this, "3", activityID);
            }

            @Override
            public void onFail(int type, String errorMsg, String json) {
                isUpload = false;
                // A failure with an empty message shows no toast; only isUpload is reset.
                if (!TextUtils.isEmpty(errorMsg)) {
                    AppConfig.showToast(getActivity(), "onFail:" + errorMsg);
                }
            }
        });

    }
}
