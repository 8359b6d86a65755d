/*
 * EditText subclass whose three constructors only forward to EditText, so it behaves like the
 * platform EditText whether created in code or from layout XML.
 */
package com.example.administrator.vipguser.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 聊天输入框（支持粘贴的 EditText），由布局 XML 创建
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
