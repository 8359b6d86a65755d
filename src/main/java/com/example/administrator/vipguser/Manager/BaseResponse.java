/*
 * Holds one parsed server response: the status code, the message and the data payload, which stays
 * an untyped Object so each caller decides how to read it. It is filled through its setters by
 * fastjson and read through the IBaseResponse getters.
 */
package com.example.administrator.vipguser.Manager;

import com.example.administrator.vipguser.Manager.interfaces.IBaseResponse;

/**
 * 服务器统一返回格式：{"code":"0","message":"...","data":{...}}，由 fastjson 解析。
 */
public class BaseResponse implements IBaseResponse {
    private String code;
    private String message;
    private Object data;

    @Override
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Callers usually check or cast this to a fastjson JSONObject; when the response had no data
     * field it stays null.
     */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
