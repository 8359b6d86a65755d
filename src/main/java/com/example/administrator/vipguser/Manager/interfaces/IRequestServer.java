package com.example.administrator.vipguser.Manager.interfaces;

import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;

/**
 * 请求服务器的接口（实现见 RequestServer）。
 */
public interface IRequestServer {

    <T extends IBaseResponse> void handleMethod(GBaseActivity gBaseActivity, MaterialListView materialListView,
                                                SuperSwipeRefresh swipeRefresh, boolean isLoadmore, String url,
                                                RequestParams params, Class<T> clazz,
                                                ICallBackForRequestServer<T> callBack);

    <T extends IBaseResponse> void handleMethodMultipart(String url, HttpEntity entity, Class<T> clazz,
                                                         ICallBackForRequestServer<T> callBack);
}
