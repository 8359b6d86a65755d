package com.example.administrator.vipguser.widget.dialog.editdialog;

/**
 * 底部菜单对话框的点击回调：第 n 个选项对应 clickItemn（最多 4 个选项）
 */
public interface EditDialogAction {

    void clickItem1();

    void clickItem2();

    void clickItem3();

    void clickItem4();
}
