package com.example.administrator.vipguser.Manager.interfaces;

/**
 * 请求服务器的回调。
 *
 * @param <T> 解析后的返回对象
 */
public interface ICallBackForRequestServer<T> {
    /** code 为 "0" 时回调 */
    void onSuccess(T result);

    /**
     * @param type     RequestServer.RESULT_FALSE / ERROR_EXCEPTION / ERROR_NULL / ERROR_JSON_NULL
     * @param errorMsg 错误提示
     * @param json     服务器返回的原始内容
     */
    void onFail(int type, String errorMsg, String json);
}
