/*
 * Shows one category of images as a two-column paged grid and opens a full-screen viewer for a
 * chosen image. The category string comes from the constructor and is read back from the fragment
 * arguments in onCreateView. onCreateView also registers for EventBus events, wires
 * pull-to-refresh and load-more, and requests the first page. Each response is parsed into
 * PhotoModel rows by TaskPagingImgListByType and handed to fillArrayInListView, which rebuilds or
 * extends both the grid and the running list photoModels_all. A ToLookGmallPhoto event whose type
 * matches this fragment starts ShowPhotoActivity_new with the whole accumulated list and the
 * tapped image's index.
 */
package com.example.administrator.vipguser.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.PhotoFromGmallActivity;
import com.example.administrator.vipguser.activity.ShowPhotoActivity_new;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.DataIsRows;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.beans.ToLookGmallPhoto;
import com.example.administrator.vipguser.beans.UpdatePhotoAllListHoder;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempChoiceMoreImage;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.ObservableRecyclerView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.recycleView.events.NullResult;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoFromGmallListFragment extends Fragment implements SuperSwipeRefresh.OnLoadMoreListener, SuperSwipeRefresh.OnRefreshReceyerListener {

    private ObservableRecyclerView mListview;
    private List<String> imagePaths = new ArrayList<String>();
    /**
     * Holds the rows of the latest response only, because the onSuccess callback reassigns it on
     * every reply.
     */
    private List<PhotoModel> photoModels = new ArrayList<PhotoModel>();
    /**
     * Used as the intent extra key for the GIF flag passed to ShowPhotoActivity_new.
     */
    public static String isGif = "isGif";
    private SuperSwipeRefresh swipeRefresh;
    /**
     * Every model loaded since the last full refill, in arrival order; its indexes are what the
     * viewer receives as position.
     */
    private List<PhotoModel> photoModels_all = new ArrayList<PhotoModel>();
    /**
     * Compared with ToLookGmallPhoto.getType() so only the matching fragment reacts, and stamped
     * onto each loaded model as its type.
     */
    private String currentSuperType;

    /**
     * Used when the system re-creates the fragment, in which case currentSuperType comes only from
     * the arguments.
     */
    public PhotoFromGmallListFragment(){
    }
    @SuppressLint("ValidFragment")
    public PhotoFromGmallListFragment(String currentSuperType){
        this.currentSuperType = currentSuperType;
        // Kept in the arguments, so a fragment the system re-creates with the no-argument constructor has it too.
        Bundle arguments = new Bundle();
        arguments.putString("currentSuperType", currentSuperType);
        setArguments(arguments);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_photo_from_gmall, null);
        currentSuperType = getArguments().getString("currentSuperType");
        // Stays registered until onDestroy, not onDestroyView, so a view made again finds it registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        swipeRefresh = (SuperSwipeRefresh) contentView.findViewById(R.id.superSwipeRefresh);
        mListview = (ObservableRecyclerView) swipeRefresh.findViewById(R.id.listview);
        swipeRefresh.setView(getActivity(), mListview);

        swipeRefresh.setEnableLoadMore(true);

        swipeRefresh.setOnLoadMoreListener(this);
        swipeRefresh.setOnRefreshReceyerListener(this);

        TaskPagingImgListByType(""+currentSuperType,""+swipeRefresh.getPage(),""+swipeRefresh.getPageSize(),false);
        return contentView;
    }
    /**
     * With isLoadMore false, both the grid and photoModels_all are emptied before adding, so a
     * first load or refresh replaces everything; with true the page is appended.
     */
    private void fillArrayInListView(List<PhotoModel> photoModels,boolean isLoadMore) {

        UpdatePhotoAllListHoder photoAllListHoder = new UpdatePhotoAllListHoder();
        if(!isLoadMore){
            mListview.clear();
            photoModels_all.clear();
            // Posted before setPhotos_all is called, so subscribers first get the holder with no
            // photos set, and then the same object again once the page is set below.
            EventBus.getDefault().post(photoAllListHoder);
        }
        photoModels_all.addAll(photoModels);
        for (int i = 0; i < photoModels.size(); i++) {
            TempChoiceMoreImage tempChoiceMoreImage = new TempChoiceMoreImage(getActivity());
            // Each cell is a square of (screenWidth - 110) / 2 with integer division, e.g. a width
            // of 1080 gives 970 / 2 = 485 pixels; the check overlay takes the same size.
            tempChoiceMoreImage.setImageWidth((AppConfig.getInstance().screenWidth -110)/2);
            tempChoiceMoreImage.setImageHeight(tempChoiceMoreImage.getImageWidth());

            tempChoiceMoreImage.setChoiceCheckWidth((AppConfig.getInstance().screenWidth -110)/2);
            tempChoiceMoreImage.setChoiceCheckHeight(tempChoiceMoreImage.getImageWidth());

            tempChoiceMoreImage.setPhotoModel(photoModels.get(i));

            // The attach URL serves as the card id, the same key later matched against
            // ToLookGmallPhoto.getPositonUrl().
            tempChoiceMoreImage.setId(photoModels.get(i).getAttachUrl());
            mListview.add(tempChoiceMoreImage);
            // The model objects are shared with photoModels_all, so the type set here is seen
            // there too.
            photoModels.get(i).setType(""+currentSuperType);
        }

        // Carries just this page's models, not the accumulated photoModels_all.
        photoAllListHoder.setPhotos_all(photoModels);
        EventBus.getDefault().post(photoAllListHoder);
    }

    private void TaskPagingImgListByType(String type, String page, String rows,final boolean isLoadMore) {
        // The list, refresher and isLoadMore go to the request manager; the params are given as
        // type, rows, page, not in this method's argument order.
        RequestServerManager.getInstance().handleMethod(
                (GBaseActivity) getActivity(),
                mListview,swipeRefresh,isLoadMore,
                Constant.getRootUrl() + "/vcm/attachStock/pagingImgListByType",
                RequestServerManager.getInstance().getRequestParams(
                        "/vcm/attachStock/pagingImgListByType", type, rows,page
                ), BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // The data object is serialised back to JSON and parsed as DataIsRows so
                        // its rows become typed PhotoModel objects.
                        JSONObject jsonObject = (JSONObject) result.getData();
                        photoModels = JSON.parseObject(jsonObject.toJSONString(), new TypeReference<DataIsRows<PhotoModel>>() {
                        }).getRows();

                        fillArrayInListView(photoModels,isLoadMore);
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        // A null or empty message shows no toast.
                        if (errorMsg != null && !TextUtils.isEmpty(errorMsg))
                            AppConfig.showToast(getActivity(), "onFail:" + errorMsg);
                    }
                }
        );
    }

    @Override
    public void Refresh(MaterialListView recyclerView) {
        // Same request as load-more but with isLoadMore false, so the result replaces the grid.
        TaskPagingImgListByType(""+currentSuperType,""+swipeRefresh.getPage(),""+swipeRefresh.getPageSize(),false);
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        TaskPagingImgListByType(""+currentSuperType,""+swipeRefresh.getPage(),""+swipeRefresh.getPageSize(),true);

    }

    /**
     * 通知listview刷新
     * @param nullResult
     */
    public void onEventMainThread(NullResult nullResult) {
        mListview.getAdapter().notifyDataSetChanged();

    }

    /**
     * Every registered instance of this fragment gets the event; the type test limits the reaction
     * to the one showing that category.
     */
    public void onEventMainThread(ToLookGmallPhoto toLookGmallPhoto) {
        if(toLookGmallPhoto.getType().equals(currentSuperType)) {
            Intent intent = new Intent(getActivity(), ShowPhotoActivity_new.class);

            // All entries are scanned, so with duplicate URLs the last index wins, and with no
            // match no position extra is set.
            for (int j = 0; j < photoModels_all.size(); j++) {
                if (photoModels_all.get(j).getAttachUrl().equals(toLookGmallPhoto.getPositonUrl())) {
                    intent.putExtra("position", j);
                }
            }
            intent.putExtra("isShow", true);
            // The type already equals currentSuperType here, so this flags the whole dynamic
            // fragment as GIFs.
            if(toLookGmallPhoto.getType().equals(PhotoFromGmallActivity.INDEX_dynamic + "")){
                intent.putExtra(isGif, true);
            }
            // photoModels_all is an ArrayList, so the cast to Serializable holds and the full list
            // travels in the intent.
            intent.putExtra("imagePathList", (Serializable) photoModels_all);
            startActivity(intent);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
