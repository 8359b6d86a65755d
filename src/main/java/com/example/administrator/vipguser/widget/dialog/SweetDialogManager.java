package com.example.administrator.vipguser.widget.dialog;

import android.app.Activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * 全局唯一的 SweetAlertDialog 管理：同一时间只显示一个对话框。
 * <p>
 * 加载框（progress）显示时再弹出提示类对话框，会直接把加载框变成该类型（SweetAlert 的 changeAlertType），
 * 否则先关掉旧的再新建。两个 boolean 参数依次为 cancelable（返回键可关）和 canceledOnTouchOutside（点外面可关）。
 */
public class SweetDialogManager {

    private static final String DEFAULT_CANCEL_TEXT = "取消";

    private static final String DEFAULT_CONFIRM_TEXT = "确定";

    private static SweetDialogManager instance;

    /** 当前的对话框（可能已关闭） */
    private SweetAlertDialog sweetDialog;

    /** 当前对话框所属的 Activity */
    private Activity ownerActivity;

    /**
     * 为 true 时，请求结束的 dismissSweetDialog 不关闭加载框，
     * 留给随后的成功提示直接在原框上显示；在成功/失败提示的回调里再设回 false。
     */
    private boolean successNotCancel = false;

    private SweetDialogManager() {
    }

    public static synchronized SweetDialogManager getInstance() {
        if (instance == null) {
            instance = new SweetDialogManager();
        }
        return instance;
    }

    public void setSuccessNotCancel(boolean successNotCancel) {
        this.successNotCancel = successNotCancel;
    }

    /**
     * 加载框；已有同一 Activity 的加载框在显示时只更新文字
     */
    public void showDialogByProgress(Activity activity, String title) {
        if (!isUsable(activity)) {
            return;
        }
        if (isShowingFor(activity) && sweetDialog.getAlerType() == SweetAlertDialog.PROGRESS_TYPE) {
            sweetDialog.setTitleText(title);
            return;
        }
        dismissCurrent();
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(title);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        show(activity, dialog);
    }

    /**
     * 关闭加载框。提示类对话框（成功/失败/警告/普通）不在这里关闭，由用户点按钮关闭。
     */
    public void dismissSweetDialog(Activity activity) {
        if (successNotCancel) {
            return;
        }
        if (sweetDialog != null && sweetDialog.isShowing()
                && sweetDialog.getAlerType() == SweetAlertDialog.PROGRESS_TYPE
                && (activity == null || activity == ownerActivity)) {
            dismissCurrent();
        }
    }

    /**
     * 普通文字提示，一个"确定"按钮
     */
    public void showDialogByBasicText(Activity activity, String text, boolean cancelable,
                                      boolean canceledOnTouchOutside) {
        SweetAlertDialog dialog = prepare(activity, SweetAlertDialog.NORMAL_TYPE, cancelable, canceledOnTouchOutside);
        if (dialog == null) {
            return;
        }
        dialog.setTitleText(text);
        dialog.setContentText(null);
        dialog.showCancelButton(false);
        dialog.setConfirmText(DEFAULT_CONFIRM_TEXT);
        dialog.setConfirmClickListener(null);
        show(activity, dialog);
    }

    /**
     * 错误提示（activity 为 null 时不显示）
     */
    public void showDialogByErrorTitleText(Activity activity, String title, boolean cancelable,
                                           boolean canceledOnTouchOutside) {
        SweetAlertDialog dialog = prepare(activity, SweetAlertDialog.ERROR_TYPE, cancelable, canceledOnTouchOutside);
        if (dialog == null) {
            return;
        }
        dialog.setTitleText(title);
        dialog.setContentText(null);
        dialog.showCancelButton(false);
        dialog.setConfirmText(DEFAULT_CONFIRM_TEXT);
        dialog.setConfirmClickListener(null);
        show(activity, dialog);
    }

    /**
     * 成功提示，点"确定"回调 confirmListener（为 null 时直接关闭）
     */
    public void showDialogBySuccessTitleText(Activity activity, String title, String content, boolean cancelable,
                                             boolean canceledOnTouchOutside,
                                             SweetAlertDialog.OnSweetClickListener confirmListener) {
        SweetAlertDialog dialog = prepare(activity, SweetAlertDialog.SUCCESS_TYPE, cancelable, canceledOnTouchOutside);
        if (dialog == null) {
            return;
        }
        dialog.setTitleText(title);
        dialog.setContentText(emptyToNull(content));
        dialog.showCancelButton(false);
        dialog.setConfirmText(DEFAULT_CONFIRM_TEXT);
        dialog.setConfirmClickListener(confirmListener);
        show(activity, dialog);
    }

    /**
     * 警告确认框："取消"/"确定"两个按钮
     */
    public void showDialogByWarmTitleText(Activity activity, String title, String content, boolean cancelable,
                                          boolean canceledOnTouchOutside,
                                          SweetAlertDialog.OnSweetClickListener cancelListener,
                                          SweetAlertDialog.OnSweetClickListener confirmListener) {
        showDialogByWarmTitleText(activity, title, content, cancelable, canceledOnTouchOutside, cancelListener,
                confirmListener, DEFAULT_CANCEL_TEXT, DEFAULT_CONFIRM_TEXT);
    }

    /**
     * 警告确认框，按钮文字由调用者给出
     */
    public void showDialogByWarmTitleText(Activity activity, String title, String content, boolean cancelable,
                                          boolean canceledOnTouchOutside,
                                          SweetAlertDialog.OnSweetClickListener cancelListener,
                                          SweetAlertDialog.OnSweetClickListener confirmListener,
                                          String cancelText, String confirmText) {
        SweetAlertDialog dialog = prepare(activity, SweetAlertDialog.WARNING_TYPE, cancelable, canceledOnTouchOutside);
        if (dialog == null) {
            return;
        }
        dialog.setTitleText(title);
        dialog.setContentText(emptyToNull(content));
        dialog.setCancelText(cancelText);
        dialog.setConfirmText(confirmText);
        dialog.showCancelButton(true);
        dialog.setCancelClickListener(cancelListener);
        dialog.setConfirmClickListener(confirmListener);
        show(activity, dialog);
    }

    /**
     * 取得要显示的对话框：同一 Activity 的加载框正在显示时直接改类型复用，否则关掉旧的新建一个
     */
    private SweetAlertDialog prepare(Activity activity, int type, boolean cancelable, boolean canceledOnTouchOutside) {
        if (!isUsable(activity)) {
            return null;
        }
        SweetAlertDialog dialog;
        if (isShowingFor(activity) && sweetDialog.getAlerType() == SweetAlertDialog.PROGRESS_TYPE) {
            dialog = sweetDialog;
            dialog.changeAlertType(type);
        } else {
            dismissCurrent();
            dialog = new SweetAlertDialog(activity, type);
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    private void show(Activity activity, SweetAlertDialog dialog) {
        sweetDialog = dialog;
        ownerActivity = activity;
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private boolean isShowingFor(Activity activity) {
        return sweetDialog != null && sweetDialog.isShowing() && ownerActivity == activity;
    }

    private void dismissCurrent() {
        if (sweetDialog != null) {
            try {
                if (sweetDialog.isShowing()) {
                    sweetDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // 所属窗口已销毁
            }
        }
        sweetDialog = null;
        ownerActivity = null;
    }

    private static boolean isUsable(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    private static String emptyToNull(String s) {
        return (s == null || s.length() == 0) ? null : s;
    }
}
