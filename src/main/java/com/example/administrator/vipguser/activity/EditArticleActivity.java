/*
 * Runs the first step of writing an article or a note. It shows the chosen title images and the
 * article data as two cards in a MaterialListView, and it gathers more images before passing
 * control to a step-two screen. The shared state is the image list inside articleBiJiAndWenZhang.
 * Intent extras seed it, and it is then changed by the EventBus handlers, by the crop result in
 * onActivityResult and by the camera pipeline. Each change is followed by the same steps: clear
 * the list view, fire card1's delete-refresh listener, then rebuild both cards with
 * fillArrayInListView. EventBus registration in onCreate is paired with unregistration in
 * onDestroy.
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

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.ArticleBiJiAndWenZhang;
import com.example.administrator.vipguser.beans.EditImage;
import com.example.administrator.vipguser.beans.EditImageList;
import com.example.administrator.vipguser.beans.MusicPath;
import com.example.administrator.vipguser.beans.PhotoListHolder;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.beans.UpdateHuoDong;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.OnButtonPressListener;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.ArticleItemHeadOrder1;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.ArticleItemHeadOrder2;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.util.CameraUtil;
import com.example.administrator.vipguser.util.ImageDealTheard;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditArticleActivity extends GBaseActivity implements View.OnClickListener {
    private EditDialog editDialog;
    private CameraUtil cameraUtil;
    private String musicPath = "";
    private ArticleBiJiAndWenZhang articleBiJiAndWenZhang;
    private MaterialListView material_listview;
    ArticleItemHeadOrder1 card1;
    /**
     * Created once and then reused on every rebuild, so its music and type settings survive list
     * refreshes. card1, by contrast, is replaced on each rebuild.
     */
    ArticleItemHeadOrder2 card2;
    /**
     * Compared with CreateActModeActivity_new.actModeType_Article to pick article or note for the
     * title, the card2 type label and the next screen. Any other value is treated as a note, and
     * the extra defaults to 0 when it is absent.
     */
    private int selectorType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_edit_critical);
        // Intent data is read first because initTitle and fillArrayInListView both depend on
        // selectorType and the image list. initView must run before fillArrayInListView because
        // the list view is looked up there.
        getIntentDate();
        initTitle();
        initView();
        fillArrayInListView();
        //EventBus是一个Android事件发布/订阅框架,通过解耦发布者和订阅者简化Android事件传递
        EventBus.getDefault().register(this);
    }

    private void initTitle() {
        if(selectorType==CreateActModeActivity_new.actModeType_Article){
            setTopTitle("文章");
        }else {
            setTopTitle("笔记");
        }
        setLeftImg(0, R.drawable.selector_back);
        setRightText(0, "下一步");
        setRightTextColor(Color.parseColor("#00b4FF"));
    }
    @SuppressLint("ResourceAsColor")
    private void initView() {
        cameraUtil = new CameraUtil(getActivity());
        material_listview= (MaterialListView) findViewById(R.id.material_listview);
        //将拍照、从手机相册选择、从G.mall图库中选择对应的回调方法
        editDialog = EditDialog.create(getActivity(), new String[]{"拍照", "从手机相册选择", "从G.mall图库中选择"}
                , new EditDialogAction() {
                    @Override
                    public void clickItem4() {

                    }

                    @Override
                    public void clickItem3() {
                        //G.mall图库
                        Intent intent = new Intent(getActivity(), PhotoFromGmallActivity.class);
                        // The G.mall picker is limited to one photo and is also flagged as single
                        // selection.
                        intent.putExtra("maxPhotoNum", 1);
                        intent.putExtra("isSingle", true);
                        startActivity(intent);
                    }

                    @Override
                    public void clickItem2() {
                        //手机相册
                        Intent intent = new Intent(getActivity(), PhotoListFromDeviceActivity.class);
                        // The device album picker is limited to one photo only through
                        // maxPhotoNum.
                        intent.putExtra("maxPhotoNum", 1);
                        startActivity(intent);
                    }

                    // The camera shot comes back through onActivityResult, where cameraUtil
                    // processes it and imageDealHandler sends it on to cropping.
                    @Override
                    public void clickItem1() {
                        //直接拍照
                        cameraUtil.openCamera();
                    }
                });
    }
    private void getIntentDate(){
        articleBiJiAndWenZhang=new ArticleBiJiAndWenZhang();
        articleBiJiAndWenZhang.getTitleImgList().addAll((List<PhotoModel>) getIntent().getSerializableExtra("imagePathList"));
        selectorType=getIntent().getIntExtra("selectorType",0);
    }
    private void fillArrayInListView(){
        //add ArticleItemHeadOrder1
        card1 = new ArticleItemHeadOrder1(getActivity());
        // card1 is rebuilt on every call, so this listener is bound again each time. A pressed
        // image reports its path through the view tag.
        card1.setOnNormalButtonPressedListener(new OnButtonPressListener() {
            @Override
            public void onButtonPressedListener(View v, Card card) {
                gotoShowPhoto((String) v.getTag());
            }
        });
        // Builds one EditImage per title image, in the same order, carrying only the attach URL.
        // With no title images, card1 gets an empty list.
        List<EditImage> list=new ArrayList<>();
        EditImageList ageList=new EditImageList();
        for(int i=0;i<articleBiJiAndWenZhang.getTitleImgList().size();i++){
            EditImage img=new EditImage();
            img.setImagePath(articleBiJiAndWenZhang.getTitleImgList().get(i).getAttachUrl());
            list.add(img);
        }
        ageList.setImageList(list);
        card1.setImageList(ageList);
        material_listview.add(card1);
        //add ArticleItemHeadOrder2
        if(card2==null) {
            // Only the first call builds card2 and sets its listener and type label. Later calls
            // skip this block and add the existing card again.
            card2 = new ArticleItemHeadOrder2(getActivity());
            card2.setArticleBiJi(articleBiJiAndWenZhang);
            card2.setOnNormalButtonPressedListener(new OnButtonPressListener() {
                @Override
                public void onButtonPressedListener(View v, Card card) {
                    Intent intent = new Intent(getActivity(), AddMusicActivity.class);
                    startActivity(intent);
                }
            });
            if(selectorType==CreateActModeActivity_new.actModeType_Article){
                card2.setArticleType("多图文混排");
            }else {
                card2.setArticleType("单图文板式");
            }
        }
        // card2 is added after card1 on every rebuild, so the header order stays fixed.
        material_listview.add(card2);
    }

    public void onEventMainThread(MusicPath musicPath){
        // Events whose isPhoto flag is set are ignored here. Only music selections update the
        // bean.
        if(!musicPath.isPhoto()) {
            articleBiJiAndWenZhang.setMusicPath(musicPath);
            articleBiJiAndWenZhang.setMusicName(musicPath.getFileName());
            // Clearing before the rebuild stops the list from holding duplicate cards. card2 gets
            // the updated bean so it shows the new music name.
            material_listview.clear();
            card2.setArticleBiJi(articleBiJiAndWenZhang);
            // The outgoing card1 is told to refresh through its delete listener, with null
            // arguments, before the rebuild replaces it.
            card1.getOnDeleteFreshUIPressedListener().onButtonPressedListener(null,null);
            //刷新UI
            fillArrayInListView();
        }
    }
    public void onEventMainThread(UpdateHuoDong updateHuoDong){
        // Closes this screen when the posted update asks for a refresh.
        if(updateHuoDong.isNeedRefresh()){
            finish();
        }
    }
    public void onEventMainThread(List<PhotoModel> imagePaths){//获取选择好的图片时，更新top栏图片缩略图
        // If reading the first entry throws, the handler returns and the current images stay
        // unchanged. An empty list skips this check and clears all title images.
        if(imagePaths.size()>0){
            try {
                EditImage img = new EditImage();
                img.setImagePath(imagePaths.get(0).getAttachUrl());
            }catch (Exception e){
                e.printStackTrace();
                return;
            }
        }
        // This handler replaces the title images, while the PhotoModel and PhotoListHolder
        // handlers append to them.
        articleBiJiAndWenZhang.getTitleImgList().clear();
        articleBiJiAndWenZhang.getTitleImgList().addAll(imagePaths);
        material_listview.clear();
        card1.getOnDeleteFreshUIPressedListener().onButtonPressedListener(null,null);
        //刷新UI
        fillArrayInListView();
    }

    //将返回的图片加入到articleBiJiAndWenZhang.getTitleImgList()中
    public void onEventMainThread(PhotoModel photoModel){
        articleBiJiAndWenZhang.getTitleImgList().add(photoModel);
        material_listview.clear();
        card1.getOnDeleteFreshUIPressedListener().onButtonPressedListener(null,null);
        //刷新UI
        fillArrayInListView();
    }

    public void onEventMainThread(PhotoListHolder photoListHolder){
        // Appends every photo in holder order, after any existing images.
        for(int i=0;i<photoListHolder.photoList.size();i++){
            articleBiJiAndWenZhang.getTitleImgList().add(photoListHolder.photoList.get(i));
        }
        material_listview.clear();
        card1.getOnDeleteFreshUIPressedListener().onButtonPressedListener(null,null);
        //刷新UI
        fillArrayInListView();
    }


    private void gotoShowPhoto(String path){
        // position becomes the index of the last image whose URL equals the path, and stays 0 if
        // none matches. For example, with URLs a, b, a and path a, position ends at 2.
        int position=0;
        for(int i=0;i<articleBiJiAndWenZhang.getTitleImgList().size();i++){
            if(path.equals(articleBiJiAndWenZhang.getTitleImgList().get(i).getAttachUrl())){
                position=i;
            }
        }
        // An empty tag opens the picker dialog instead of the viewer.
        if(TextUtils.isEmpty(path)){
            editDialog.show();
        }else {
            Intent intent=new Intent(getActivity(), ShowPhotoActivity_new.class);
            intent.putExtra("position",position);
            // The viewer gets the whole title image list and the index to start at.
            intent.putExtra("imagePathList",(Serializable)articleBiJiAndWenZhang.getTitleImgList());
            startActivity(intent);
        }
    }

    @Override
    public void doClickLeftImg() {
        // The first listener only dismisses the dialog. The second dismisses it, returns RESULT_OK
        // to the caller and closes this screen, discarding the edits.
        SweetDialogManager.getInstance().showDialogByWarmTitleText(EditArticleActivity.this, "返回后编辑内容将丢失，确定返回？", "", false, false, new SweetAlertDialog.OnSweetClickListener() {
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

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation, so it never closes the screen directly.
        doClickLeftImg();
    }

    @Override
    public void doClickRightText() {
        super.doClickRightText();
        // At least one title image is required before moving on.
        if(articleBiJiAndWenZhang.getTitleImgList().size()==0){
            AppConfig.showToast(getActivity(),"亲，要选择图片噢！");
        }else {
            // The article type continues as an article and the rest as notes; each step-2 screen reads the
            // data under its own extra key.
            if(selectorType==CreateActModeActivity_new.actModeType_Article){
                Intent intent=new Intent(getActivity(),EditAricleStep2Activity.class);
                intent.putExtra("articleWenZhang",articleBiJiAndWenZhang);
                startActivity(intent);
            }else {
                Intent intent=new Intent(getActivity(),EditNotesStep2Activity.class);
                intent.putExtra("articleBiJi",articleBiJiAndWenZhang);
                startActivity(intent);
            }
        }
    }

    /**
     * Receives progress from ImageDealTheard after a camera return. WHAT_START is ignored, and
     * WHAT_DONE carries the processed image path in msg.obj.
     */
    private Handler imageDealHandler = new Handler() {
        @SuppressLint("WrongCall")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ImageDealTheard.WHAT_START:
                    break;
                case ImageDealTheard.WHAT_DONE:
                   String imgPath = (String) msg.obj;
                    // A null or empty path is dropped, so no crop screen opens.
                    if((imgPath!=null)&&(!imgPath.equals(""))){
                        Intent intent1 = new Intent(getActivity(), CropImageActivity.class);
                        intent1.putExtra("TagCropBitmap", imgPath);
                        intent1.putExtra("isAspectRatioXSeekTag", true);
                        // TagFromClipActivity marks the crop result in onActivityResult and must not
                        // clash with the camera codes.
                        startActivityForResult(intent1, CropImageActivity.TagFromClipActivity);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for both crop and camera requests.
        if (resultCode == RESULT_OK) {
            if (requestCode == CropImageActivity.TagFromClipActivity) {
                // A cropped image is appended as a new PhotoModel with its path as the attach URL,
                // and then the list is rebuilt in the usual order.
                String imgPath = data.getStringExtra("TagCropBitmap");
                if(imgPath!=null) {
                    PhotoModel photoModel=new PhotoModel();
                    photoModel.setAttachUrl(imgPath);
                    articleBiJiAndWenZhang.getTitleImgList().add(photoModel);
                    material_listview.clear();
                    card1.getOnDeleteFreshUIPressedListener().onButtonPressedListener(null,null);
                    //刷新UI
                    fillArrayInListView();
                }
            } else {
                // Any other request code is treated as a camera return. cameraUtil receives it
                // together with a processing thread bound to imageDealHandler, which later starts
                // the crop screen.
                cameraUtil.getImgPath(requestCode, resultCode, data,ImageDealTheard.getImageDealTheard(imageDealHandler));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//EventBus回调取消订阅
    }
}
