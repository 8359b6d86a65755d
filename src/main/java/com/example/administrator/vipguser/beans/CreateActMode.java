/*
 * Pairs a template name with the address of its sample page; it has no logic beyond getters and
 * setters.
 */
package com.example.administrator.vipguser.beans;

/**
 * 发布模板（随笔/微言/笔记/文章）。
 */
public class CreateActMode {

    private String name; // 模板名称
    private String webUrl; // 示例页面

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
