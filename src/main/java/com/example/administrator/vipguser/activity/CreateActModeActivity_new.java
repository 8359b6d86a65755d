/*
 * Shows four writing-mode cards and sends the user to the matching editor screen once photos are
 * gathered. Tapping a card sets selectorType and maxPhotoNum. Jottings open their editor at once,
 * and the other types first show a dialog to pick a photo source. Camera photos go through
 * CameraUtil and imageDealHandler, and non-Jottings photos are cropped and come back through
 * onActivityResult. onEventMainThread takes a PhotoListHolder posted on EventBus. Each successful
 * path ends in startActivity(int), which passes photoModelList on and finishes this screen.
 */
package com.example.administrator.vipguser.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.CreateActMode;
import com.example.administrator.vipguser.beans.PhotoListHolder;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.OnButtonPressListener;
import com.example.administrator.vipguser.recycleView.cardModel.community.CreateActModeCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.util.CameraUtil;
import com.example.administrator.vipguser.util.ImageDealTheard;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateActModeActivity_new extends GBaseActivity implements EditDialogAction, OnButtonPressListener {

    /**
     * These values are indices into modeNames and the switch cases in getWebUrl and
     * startActivity(int), so their order must match modeNames.
     */
    public static final int actModeType_Jottings = 0;                                       //选择模板去创建活动
    public static final int actModeType_Critical = 1;
    public static final int actModeType_Notes = 2;
    public static final int actModeType_Article = 3;

    /**
     * onButtonPressedListener finds the tapped type by comparing the card's mode name with these
     * entries, so entry i must stay the name for type constant i.
     */
    private String[] modeNames = {"随笔", "微言", "笔记", "文章"};
    private CameraUtil cameraUtil;
    private EditDialog editDialog;
    private String imagePath = "";
    /**
     * This holds the type chosen at card press. The camera, crop and EventBus callbacks arrive
     * later without a type, so they read it from here.
     */
    private int selectorType;
    private boolean isNeedToChoosePhoto = false;
    private MaterialListView material_listview;
    /**
     * Set to 9 for Jottings and 5 for the other types, then passed to the album and gallery picker
     * screens as "maxPhotoNum".
     */
    int maxPhotoNum;
    /**
     * The camera and crop paths append to this list, while the EventBus path replaces its
     * contents. An ArrayList is Serializable, so it can go into intent extras.
     */
    private List<PhotoModel> photoModelList = new ArrayList<PhotoModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_materiallistview_layout);
        initTitle();
        initView();
        fillArrayInListView();
        // Registration here is paired with the unregister in onDestroy, so onEventMainThread
        // receives events only while this activity exists.
        EventBus.getDefault().register(this);
    }

    private void initTitle() {
        setTopTitle("表达");
        setLeftImg(0, R.drawable.selector_back);
    }

    @SuppressLint("ResourceAsColor")
    private void initView() {
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        cameraUtil = new CameraUtil(getActivity());
        // showSelectPhotoDialog builds a new dialog each time before showing it, so this first
        // instance's item list is not the one the user sees.
        editDialog = EditDialog.create(getActivity(), new String[]{"拍照", "从手机相册选择", "从G.mall图库中选择"}, this);
    }

    /**
     * 填充
     */
    private void fillArrayInListView() {
        // Builds one card per modeNames entry, each with this activity as its button listener and
        // a CreateActMode holding the name and example URL.
        List< Card > cardList = new ArrayList<Card>();
        for (int i = 0; i < modeNames.length; i++) {
            CreateActMode actMode = new CreateActMode();
            actMode.setName(modeNames[i]);
            actMode.setWebUrl(getWebUrl(i));
            CreateActModeCard card = new CreateActModeCard(getActivity());
            card.setOnNormalButtonPressedListener(this);
            card.setMode(actMode);
            cardList.add(card);
        }
        material_listview.addAll(cardList);
    }

    /**
     * Returns an empty string for Jottings and for any index outside 0 to 3, since url starts
     * empty and no case matches.
     */
    private String getWebUrl(int i) {
        String url = "";
        switch (i) {
            case actModeType_Jottings:
                url = "";
                break;
            case actModeType_Critical:
                url = Constant.HTML5.Html5_Example_Critical;
                break;
            case actModeType_Notes:
                url = Constant.HTML5.Html5_Example_Notes;
                break;
            case actModeType_Article:
                url = Constant.HTML5.Html5_Example_Article;
                break;
        }
        return url;
    }

    /**
     * EventBus calls this on the main thread. The holder's list replaces any photos gathered
     * earlier, and the editor for the stored selectorType opens.
     */
    public void onEventMainThread(PhotoListHolder photoListHolder) {
        photoModelList.clear();
        photoModelList.addAll(photoListHolder.photoList);
        startActivity(selectorType);
    }

    @Override
    public void doClickLeftText() {
        super.doClickLeftText();
        getActivity().finish();
    }

    /**
     * Notes and Article both open EditArticleActivity and are told apart only by the
     * "selectorType" extra. Jottings and Critical get no such extra. finish() runs for every
     * value, including unknown ones.
     */
    private void startActivity(int selectorType) {
        switch (selectorType) {
            case actModeType_Jottings:
                Intent intentJottings = new Intent(getActivity(), EditJottingsActivity.class);
                intentJottings.putExtra("imagePathList", (Serializable) photoModelList);
                startActivity(intentJottings);
                break;
            case actModeType_Critical:
                Intent intentCritical = new Intent(getActivity(), EditCriticalActivity.class);
                intentCritical.putExtra("imagePathList", (Serializable) photoModelList);
                startActivity(intentCritical);
                break;

            case actModeType_Notes:
                Intent intentNotes = new Intent(getActivity(), EditArticleActivity.class);
                intentNotes.putExtra("imagePathList", (Serializable) photoModelList);
                intentNotes.putExtra("selectorType", selectorType);
                startActivity(intentNotes);
                break;


            case actModeType_Article:
                Intent intentArticle = new Intent(getActivity(), EditArticleActivity.class);
                intentArticle.putExtra("imagePathList", (Serializable) photoModelList);
                intentArticle.putExtra("selectorType", selectorType);
                startActivity(intentArticle);
                break;
            default:
                break;
        }
        finish();
    }

    private void showSelectPhotoDialog() {
        // Jottings offer only camera and device album. The other types also offer the G.mall
        // gallery, so clickItem3 is reached only for them.
        if (selectorType == actModeType_Jottings) {
            editDialog = EditDialog.create(getActivity(), new String[]{"拍照", "从手机相册选择"}, this);
            editDialog.show();
        } else {
            editDialog = EditDialog.create(getActivity(), new String[]{"拍照", "从手机相册选择", "从G.mall图库中选择"}, this);
            editDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // TagFromClipActivity is the request code used for CropImageActivity in imageDealHandler. If the crop
            // returns no path, nothing is added and this screen stays open.
            if (requestCode == CropImageActivity.TagFromClipActivity) {
                //cropImage
                String filePath = data.getStringExtra("TagCropBitmap");
                if (filePath != null) {
                    PhotoModel photoModel = new PhotoModel();
                    photoModel.setAttachUrl(filePath);
                    // Only the crop path sets an empty attach id. The Jottings camera path in
                    // imageDealHandler sets just the URL.
                    photoModel.setAttachId("");
                    photoModelList.add(photoModel);
                    isNeedToChoosePhoto = false;
                    startActivity(selectorType);
                }
            } else {
                cameraUtil.getImgPath(requestCode, resultCode, data, ImageDealTheard.getImageDealTheard(imageDealHandler));
            }
        }
    }

    /**
     * Receives progress from ImageDealTheard. WHAT_START needs no action, and WHAT_DONE carries
     * the processed image path in msg.obj.
     */
    private Handler imageDealHandler = new Handler() {
        @SuppressLint("WrongCall")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ImageDealTheard.WHAT_START:
                    break;
                case ImageDealTheard.WHAT_DONE:
                    String imgPath = (String) msg.obj;
                    // A null or empty path is dropped, so nothing opens and this screen stays
                    // open.
                    if (imgPath != null && !imgPath.equals("")) {
                        // Jottings use the image as taken. Every other type is cropped first and
                        // returns through onActivityResult with request code TagFromClipActivity.
                        if (selectorType == actModeType_Jottings) {
                            PhotoModel photoModel = new PhotoModel();
                            photoModel.setAttachUrl( imgPath );
                            photoModelList.add(photoModel);
                            startActivity(selectorType);
                        } else {
                            Intent intent = new Intent(getActivity(), CropImageActivity.class);
                            intent.putExtra("TagCropBitmap", imgPath);
                            // Hands the path to CropImageActivity with the aspect-ratio flag set.
                            // The cropped file path comes back as "TagCropBitmap" under request
                            // code TagFromClipActivity.
                            intent.putExtra("isAspectRatioXSeekTag", true);
                            startActivityForResult(intent, CropImageActivity.TagFromClipActivity);
                        }

                    }
                    break;
            }
        }
    };

    @Override
    public void onButtonPressedListener(View v , Card rowBean) {
        // The tapped mode is read from the view's tag and matched by name. For example, the "微言"
        // card gives maxPhotoNum 5 and selectorType 1, then shows the three-item dialog. Jottings
        // skip the dialog and open EditJottingsActivity with the current photoModelList. A name
        // matching no entry does nothing.
        CreateActMode mode = (CreateActMode) v.getTag();
        if (mode.getName().equals(modeNames[actModeType_Jottings])) {
            maxPhotoNum = 9;
            selectorType = actModeType_Jottings;
            startActivity(selectorType);
        } else if (mode.getName().equals(modeNames[actModeType_Critical])) {
            maxPhotoNum = 5;
            selectorType = actModeType_Critical;
            showSelectPhotoDialog();
        } else if (mode.getName().equals(modeNames[actModeType_Notes])) {
            maxPhotoNum = 5;
            selectorType = actModeType_Notes;
            showSelectPhotoDialog();
        } else if (mode.getName().equals(modeNames[actModeType_Article])) {
            maxPhotoNum = 5;
            selectorType = actModeType_Article;
            showSelectPhotoDialog();
        }
    }

    @Override
    public void clickItem1() {
        // The captured photo returns through onActivityResult's non-crop branch and then reaches
        // imageDealHandler.
        cameraUtil.openCamera();
    }

    @Override
    public void clickItem2() {
        isNeedToChoosePhoto = true;
        // The album picker gets the type and photo limit. Its chosen photos are expected to arrive
        // as a PhotoListHolder event handled by onEventMainThread.
        Intent intent = new Intent( getActivity(),PhotoListFromDeviceActivity.class );
        intent.putExtra( "selectorType" ,selectorType);
        intent.putExtra( "maxPhotoNum" ,maxPhotoNum);
        startActivity( intent );
    }

    @Override
    public void clickItem3() {
        // The dialog offers this item only for the non-Jottings types, so selectorType here is 1,
        // 2 or 3, and maxPhotoNum is 5.
        Intent intent = new Intent( getActivity(),PhotoFromGmallActivity.class );
        intent.putExtra( "selectorType" ,selectorType);
        intent.putExtra( "maxPhotoNum" ,maxPhotoNum);
        startActivity( intent );
    }

    @Override
    public void clickItem4() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering PhotoListHolder events to a destroyed
        // activity, which would try to start screens from it.
        EventBus.getDefault().unregister(this);
    }
}
