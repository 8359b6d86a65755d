package com.example.administrator.vipguser.recycleView.controller;

/**
 * 手指抬起时列表的滚动方向。
 */
public enum ScrollState {
    /** 没有滚动 */
    STOP,
    /** 内容向上滚（scrollY 变大） */
    UP,
    /** 内容向下滚（scrollY 变小） */
    DOWN
}
