package com.example.administrator.vipguser.widget.dialog.editdialog;

/**
 * 选择/输入类对话框（地区、日期、文字输入）的回调
 */
public interface EditDialogAction_Time {

    /**
     * 点击确定，value 为选中的值或输入的文字
     */
    void clickOk(String value);

    /**
     * 点击取消
     */
    void clickCancle();
}
