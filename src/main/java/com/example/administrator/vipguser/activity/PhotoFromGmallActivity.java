/*
 * Lets the user browse photos in two tabs of PhotoFromGmallListFragment and, in selection mode,
 * return one or several of them through EventBus. Tabs are switched by hiding both fragments and
 * showing the target, which is created on first use. The fragments report taps as
 * TempChoiceMoreImage events and their loaded photos as UpdatePhotoAllListHoder events; this
 * activity keeps those photos in photoModelList and the selected ones in checkPhoto. The right
 * text first turns selection mode on, and a second tap posts the result and finishes. A MusicPath
 * photo event also ends the screen with a result.
 */
package com.example.administrator.vipguser.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.MusicPath;
import com.example.administrator.vipguser.beans.PhotoListHolder;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.beans.ToLookGmallPhoto;
import com.example.administrator.vipguser.beans.UpdatePhotoAllListHoder;
import com.example.administrator.vipguser.fragment.PhotoFromGmallListFragment;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempChoiceMoreImage;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PhotoFromGmallActivity extends GBaseActivity {

    private LinearLayout ll_top_bar;
    private TextView tv_left, tv_right;
    /**
     * The two tab ids are compared in switches and also passed, as strings, to the fragments they
     * create.
     */
    public final static int INDEX_dynamic = 388;
    public final static int INDEX_static = 389;
    private PhotoFromGmallListFragment fragment_dynamic, fragment_static;
    private FrameLayout framelayout_photo_gmall;
    /**
     * Selection mode; while false, a photo tap posts a preview request instead of toggling the
     * photo.
     */
    private boolean isCheck = false;
    /**
     * Every photo reported by the fragments; getCheckCount counts checked entries here, not in
     * checkPhoto.
     */
    private List<PhotoModel> photoModelList = new ArrayList<>();
    /**
     * Selected photos in the order they were checked; this list is posted as the result.
     */
    private List<PhotoModel> checkPhoto = new ArrayList<>();
    private List<Card> cardList = new ArrayList<>();
    private int currentTimeIndex = INDEX_static;
    /**
     * isSingle posts one PhotoModel instead of a PhotoListHolder; isHaibo hides the tab bar.
     */
    private boolean isSingle;
    private boolean isHaibo;
    private int maxPhotoNum = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_photo_from_gmall);
        EventBus.getDefault().register(this);
        initView();
        initFragment();
    }

    private void initFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Only the static tab exists at start, matching currentTimeIndex. The dynamic fragment is
        // created on the first switch in getTargetFragment. Lists the system restored after a
        // rebuild are removed, as this screen keeps none of its own state.
        for (Fragment restored : fragmentManager.getFragments()) {
            fragmentTransaction.remove(restored);
        }
        // The static fragment is built with the string "389".
        fragment_static = new PhotoFromGmallListFragment(INDEX_static + "");
        fragmentTransaction.add(R.id.framelayout_photo_gmall, fragment_static);
        fragmentTransaction.commit();
    }

    /**
     * Restyles the tab labels first, then hides whichever fragments exist. getTargetFragment may
     * add the target to the same transaction, so the add and the show are committed together.
     */
    private void showTargetFragment() {
        setFashionTextState(currentTimeIndex);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 把所有的Fragment隐藏了
        if (fragment_static != null) {
            transaction.hide(fragment_static);
        }
        if (fragment_dynamic != null) {
            transaction.hide(fragment_dynamic);
        }

        transaction.show(getTargetFragment(currentTimeIndex, transaction)).commit();

    }


    /**
     * Each tab's fragment is created and added once, then reused on later switches.
     */
    private Fragment getTargetFragment(int type, FragmentTransaction transaction) {
        Fragment mFragment = null;
        switch (type) {
            case INDEX_dynamic:
                if (fragment_dynamic == null) {
                    fragment_dynamic = new PhotoFromGmallListFragment(type + "");
                    transaction.add(R.id.framelayout_photo_gmall, fragment_dynamic);
                }
                mFragment = fragment_dynamic;
                break;
            case INDEX_static:
                if (fragment_static == null) {
                    fragment_static = new PhotoFromGmallListFragment(type + "");
                    transaction.add(R.id.framelayout_photo_gmall, fragment_static);
                }
                mFragment = fragment_static;
                break;
        }
        return mFragment;
    }

    @SuppressLint("ResourceAsColor")
    private void initView() {
        // With no extra the limit stays at the field's default of 5.
        maxPhotoNum = getIntent().getIntExtra("maxPhotoNum", maxPhotoNum);
        isSingle = getIntent().getBooleanExtra("isSingle", false);
        isHaibo = getIntent().getBooleanExtra("isHaibo", false);
        setTopTitle("Gmall图库");
        setLeftImg(0, R.drawable.selector_back);
        setRightText(0, "选择");
        setRightTextColor(Color.parseColor("#00b4FF"));
        framelayout_photo_gmall = (FrameLayout) findViewById(R.id.framelayout_photo_gmall);
        ll_top_bar = (LinearLayout) findViewById(R.id.ll_top_bar);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setOnClickListener(this);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setOnClickListener(this);
        if (isHaibo) {
            ll_top_bar.setVisibility(View.GONE);
        } else {
            ll_top_bar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * In selection mode the limit blocks only new checks. With maxPhotoNum 5 and five photos
     * checked, tapping an unchecked photo shows the dialog, while tapping a checked one still
     * unchecks it. Each toggle updates the model, checkPhoto and the check mark, then posts
     * NullResult so lists redraw. Outside selection mode, the photo's type as a string and its URL
     * are posted as a ToLookGmallPhoto.
     */
    public void onEventMainThread(TempChoiceMoreImage tempChoiceMoreImage) {
        if (isCheck) {
            if (getCheckCount() >= maxPhotoNum && !tempChoiceMoreImage.getPhotoModel().isChecked()) {
                SweetDialogManager.getInstance().showDialogByBasicText(PhotoFromGmallActivity.this, "最多可选" + maxPhotoNum + "张图片", false, false);
            } else {
                if (tempChoiceMoreImage.getPhotoModel().isChecked()) {
                    tempChoiceMoreImage.getPhotoModel().setChecked(false);
                    checkPhoto.remove(tempChoiceMoreImage.getPhotoModel());
                    tempChoiceMoreImage.getCheckView().setVisibility(View.GONE);
                } else {
                    tempChoiceMoreImage.getPhotoModel().setChecked(true);
                    checkPhoto.add(tempChoiceMoreImage.getPhotoModel());
                    tempChoiceMoreImage.getCheckView().setVisibility(View.VISIBLE);
                }
                EventBus.getDefault().post(new NullResult());
            }
        } else {
            ToLookGmallPhoto toLookGmallPhoto = new ToLookGmallPhoto();
            toLookGmallPhoto.setType(tempChoiceMoreImage.getPhotoModel().getType() + "");
            toLookGmallPhoto.setPositonUrl(tempChoiceMoreImage.getPhotoModel().getAttachUrl());
            EventBus.getDefault().post(toLookGmallPhoto);
        }
    }

    /**
     * Only photo events act. In single mode a new checked PhotoModel is posted; otherwise each
     * loaded photo whose URL matches is checked and appended to checkPhoto, and the whole list is
     * posted. Both paths finish the activity.
     */
    public void onEventMainThread(MusicPath music) {
        if (music.isPhoto()) {
            PhotoModel photoModel = new PhotoModel(music.getAttachUrl(), true);
            photoModel.setAttachId(music.getAttachId());
            if (isSingle) {
                EventBus.getDefault().post(photoModel);
            } else {
                for (int i = 0; i < photoModelList.size(); i++) {
                    if (photoModelList.get(i).getAttachUrl().equals(photoModel.getAttachUrl())) {
                        photoModelList.get(i).setChecked(photoModel.isChecked());
                        checkPhoto.add(photoModelList.get(i));
                    }
                }
                PhotoListHolder photoListHolder = new PhotoListHolder();
                photoListHolder.photoList = checkPhoto;
                EventBus.getDefault().post(photoListHolder);
            }
            getActivity().finish();
        }
    }

    /**
     * A non-null list is appended to photoModelList as fragments report photos. A holder with a
     * null list instead clears checkPhoto and unchecks every loaded photo.
     */
    public void onEventMainThread(UpdatePhotoAllListHoder holder) {
        if (holder.getPhotos_all() != null) {
            photoModelList.addAll(holder.getPhotos_all());
        } else {
            checkPhoto.clear();
            for (int i = 0; i < photoModelList.size(); i++) {
                if (photoModelList.get(i).isChecked()) {
                    photoModelList.get(i).setChecked(false);
                }
            }

        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_left:
                // Tapping the tab already shown does nothing; each tab label switches only to its
                // own tab.
                if (currentTimeIndex != INDEX_static) {
                    currentTimeIndex = INDEX_static;
                    showTargetFragment();
                }
                break;

            case R.id.tv_right:
                if (currentTimeIndex != INDEX_dynamic) {
                    currentTimeIndex = INDEX_dynamic;
                    showTargetFragment();
                }
                break;
        }
    }

    /**
     * Both labels are reset to black on a transparent background before the current tab is
     * highlighted. The padding is set again after the backgrounds because setting a background can
     * change a view's padding.
     */
    private void setFashionTextState(int type) {
        tv_left.setBackgroundResource(R.color.transparent);
        tv_right.setBackgroundResource(R.color.transparent);
        int blackColor = getResources().getColor(R.color.black);
        int whiteColor = getResources().getColor(R.color.white);
        tv_left.setTextColor(blackColor);
        tv_right.setTextColor(blackColor);
        switch (type) {
            case INDEX_dynamic:
                tv_right.setTextColor(whiteColor);
                tv_right.setBackgroundResource(R.drawable.layer_list_right_black_corner);
                break;
            case INDEX_static:
                tv_left.setTextColor(whiteColor);
                tv_left.setBackgroundResource(R.drawable.layer_list_left_black_corner);
                break;
        }
        tv_right.setPadding(10, 10, 10, 10);
        tv_left.setPadding(10, 10, 10, 10);
    }


    @Override
    public void doClickRightText() {
        super.doClickRightText();
        // Outside selection mode the tap only enters it. In selection mode, with at least one
        // photo checked, the result is posted (the first checked photo when isSingle) and the
        // screen finishes. With none checked, a toast is shown and selection mode ends.
        if (isCheck) {
            if (getCheckCount() > 0) {
                if (isSingle) {
                    EventBus.getDefault().post(checkPhoto.get(0));
                } else {
                    PhotoListHolder photoListHolder = new PhotoListHolder();
                    photoListHolder.photoList = checkPhoto;
                    EventBus.getDefault().post(photoListHolder);
                }
                getActivity().finish();
            } else {
                AppConfig.showToast(getActivity(), "没有选择照片");
                setRightText(0, "选择");
                isCheck = false;
            }
        } else {
            setRightText(0, "完成");
            isCheck = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Walks the whole of photoModelList, so the count covers photos from both tabs.
     */
    public int getCheckCount() {
        int checkCont = 0;
        for (int i = 0; i < photoModelList.size(); i++) {
            if (photoModelList.get(i).isChecked()) {
                checkCont++;
            }
        }
        return checkCont;
    }
}
