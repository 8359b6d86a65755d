package com.example.administrator.vipguser.Manager.interfaces;

/**
 * 服务器返回的公共部分：code "0" 表示成功，"1000002" 表示登录失效；message 为错误信息。
 */
public interface IBaseResponse {
    String getCode();

    String getMessage();
}
