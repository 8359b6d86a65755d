/*
 * Builds a share dialog from a layout holding several platform rows, a collect row and a cancel
 * button. create inflates the layout and wires each platform row to a ShareUtils call fed from the
 * given ShareBean's fields. Every row and the cancel button dismiss the dialog after acting. The
 * collect row posts a NullResult on the default EventBus instead of sharing. The constructor
 * initialises ShareSDK, so every dialog from create has done so before any share click. create
 * does not show the dialog; the caller must call show().
 */
package com.example.administrator.vipguser.widget.share;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.events.NullResult;

import de.greenrobot.event.EventBus;

public class ShareDialog extends Dialog {
    /**
     * Runs ShareSDK.initSDK on every construction, so it precedes any share action wired in
     * create.
     */
    public ShareDialog(Context context, int theme) {
        super(context, theme);
        ShareSDK.initSDK(context);
    }

    /***
     * @param context         上下文
     * @param shareBean       分享信息的bean
     * @param isHasCollection 是否需要收藏
     */
    public static ShareDialog create(Context context, final ShareBean shareBean, boolean isHasCollection) {
        // Held in a final local so the anonymous listeners below can capture it.
        final Context mContext = context;
        final ShareDialog dialog = new ShareDialog(mContext, R.style.style_share_dialog);
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);//设置动画
        View DialogView = LayoutInflater.from(mContext).inflate(R.layout.template_share_dialog, null);
        final LinearLayout ll_wechat = (LinearLayout) DialogView.findViewById(R.id.ll_wechat);
        final LinearLayout ll_collect = (LinearLayout) DialogView.findViewById(R.id.ll_collect);
        final LinearLayout ll_wechat_moment = (LinearLayout) DialogView.findViewById(R.id.ll_wechat_moment);
        final LinearLayout ll_sina = (LinearLayout) DialogView.findViewById(R.id.ll_sina);
        final LinearLayout ll_douban = (LinearLayout) DialogView.findViewById(R.id.ll_douban);
        final LinearLayout ll_renren = (LinearLayout) DialogView.findViewById(R.id.ll_renren);
        final LinearLayout ll_qzone = (LinearLayout) DialogView.findViewById(R.id.ll_qzone);
        final Button btn_cancel = (Button) DialogView.findViewById(R.id.btn_cancel);
        dialog.setContentView(DialogView);//为dialog加载布局视图
        dialog.setCanceledOnTouchOutside(true);
        // A ViewGroup's own touch listener fires only for touches no child consumes, that is, taps
        // on empty parts of the layout. Together with setCanceledOnTouchOutside, this closes the
        // dialog for taps away from the rows. Returning false leaves the event unconsumed.
        DialogView.setOnTouchListener(new View.OnTouchListener() {//屏幕的其他点击消失
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        // Only ever made visible here; when the flag is false, the layout's own visibility for the
        // row stays.
        if (isHasCollection) {
            ll_collect.setVisibility(View.VISIBLE);
        }
        ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NullResult carries no data, so the posted event itself is the signal.
                EventBus.getDefault().post(new NullResult());
                dialog.dismiss();
            }
        });
        ll_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only row that shows a toast before sharing.
                Toast.makeText(mContext, "新浪微博分享中...", Toast.LENGTH_LONG).show();
                ShareUtils.shareSinaWeibo(mContext, shareBean.getTitle(), shareBean.getTitleUrl(), shareBean.getText(), shareBean.getImageUrl());
                dialog.dismiss();
            }
        });
        ll_wechat_moment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareWechatMoments(mContext, shareBean.getTitle(), shareBean.getTitleUrl(), shareBean.getText(), shareBean.getImageUrl());
                dialog.dismiss();
            }
        });
        ll_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareWechatWebPage(mContext, shareBean.getTitle(), shareBean.getTitleUrl(), shareBean.getText(), shareBean.getImageUrl());
                dialog.dismiss();
            }
        });
        ll_douban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareDouban(mContext, shareBean.getTitle(), shareBean.getTitleUrl(), shareBean.getText(), shareBean.getImageUrl());
                dialog.dismiss();
            }
        });
        ll_renren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This share receives only the title and title URL, not the text or image.
                ShareUtils.shareRenRen(mContext, shareBean.getTitle(), shareBean.getTitleUrl());
                dialog.dismiss();
            }
        });
        ll_qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes two empty strings for the last two ShareUtils parameters.
                ShareUtils.shareQzone(mContext, shareBean.getTitle(), shareBean.getTitleUrl(), shareBean.getText(), shareBean.getImageUrl(), "", "");
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Returned unshown; the caller decides when to display it.
        return dialog;
    }


}
