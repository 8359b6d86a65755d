/*
 * Shows the account page and changes the user's head image. Tapping the card's head row opens a
 * two-item dialog; clickItem1 starts the camera and clickItem2 starts the album. The result comes
 * back through onActivityResult to CameraUtil, which processes the image on a worker thread and
 * reports to imageDealHandler. The handler starts the crop page with request code 99, and the
 * cropped path then goes to taskUploadHeadImg. The static taskLogout and TaskUserInfoUpload share
 * AppConfig's cached user with other pages. After a successful update, saveReturnedUser or a local
 * fallback writes that cached user back.
 */
package com.example.administrator.vipguser.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.app.AppManager;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.OnButtonPressListener;
import com.example.administrator.vipguser.recycleView.cardModel.community.AccountCenterCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.user.UserInfo;
import com.example.administrator.vipguser.util.CameraUtil;
import com.example.administrator.vipguser.util.ImageDealTheard;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;

import java.io.File;
import java.util.HashMap;

/**
 * 账户中心：列表里只有一张 AccountCenterCard，各行的修改由卡片处理；
 * 点击头像一行时由本页面拍照/选图、裁剪并上传新头像。
 * 静态方法 taskLogout 和 TaskUserInfoUpload 也供其它页面和 RequestServer 使用。
 */
public class AccountCenterActivity extends GBaseActivity implements EditDialogAction {

    /**
     * Serves both as the key into RequestServerManager.PARAM_NAMES and, with the root URL in
     * front, as the request URL.
     */
    private static final String ACTION_UPDATE_USER_INFO = "/vcm/consumerLogin/updateUserInfo";

    private MaterialListView material_listview;
    private AccountCenterCard card;
    private EditDialog editDialog;
    private CameraUtil cameraUtil;

    /**
     * 处理图片结果的Handler：相机或相册的照片处理完后打开裁剪页面
     */
    private Handler imageDealHandler = new Handler() {
        @SuppressLint("WrongCall")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is ignored; message 2 carries the processed image path in obj, and a null
            // or empty path ends the flow with no crop.
            switch (msg.what) {
                case 1:
                    break;
                case 2:
                    String path = (String) msg.obj;
                    if (path == null || path.equals("")) {
                        return;
                    } else {
                        Intent goCropImageActivity = new Intent(getActivity(), CropImageActivity.class);
                        goCropImageActivity.putExtra("TagCropBitmap", path);
                        goCropImageActivity.putExtra("isAspectRatioXSeekTag", true);
                        // Request code 99 is what onActivityResult uses to tell the crop result
                        // apart from camera or album results.
                        startActivityForResult(goCropImageActivity, 99);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.template_materiallistview_layout);
        initTitle();
        initView();
    }

    private void initTitle() {
        setTopTitle("账户");
        setLeftImg(0, R.drawable.selector_back);
    }

    private void initView() {
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        cameraUtil = new CameraUtil(getActivity());
        // Item order decides the action: the first item calls clickItem1 (camera) and the second
        // calls clickItem2 (album); clickItem3 and clickItem4 do nothing.
        editDialog = EditDialog.create(getActivity(), new String[]{"拍照", "从手机相册选择"}, this);

        card = new AccountCenterCard(this);
        // 点击头像一行：选择照片来源
        card.setOnNormalButtonPressedListener(new OnButtonPressListener() {
            @Override
            public void onButtonPressedListener(View view, Card card) {
                editDialog.show();
            }
        });
        material_listview.add(card);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从修改昵称、职业等页面返回时，按缓存的用户信息重新显示
        if (material_listview != null && material_listview.getAdapter() != null) {
            material_listview.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled camera, album or crop, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 99) {
                // The crop page returns the cropped file path under the same "TagCropBitmap" key
                // used to send it the source path.
                String path = data.getStringExtra("TagCropBitmap");
                if (path != null) {
                    taskUploadHeadImg(path);
                }
            } else {
                // 其它请求码是相机或相册返回，后台处理后发消息2给 imageDealHandler
                cameraUtil.getImgPath(requestCode, resultCode, data, ImageDealTheard.getImageDealTheard(imageDealHandler));
            }
        }
    }

    /**
     * 上传裁剪后的头像（multipart: headImg 文件 + userId）
     */
    private void taskUploadHeadImg(final String path) {
        // Both maps are passed as Map values, so getRequestParams puts each entry under its own
        // key without using the name table. The File entry goes as a multipart file and the userId
        // as text.
        HashMap<String, File> mapFile = new HashMap<String, File>();
        HashMap<String, String> mapString = new HashMap<String, String>();
        mapFile.put("headImg", new File(path));
        mapString.put("userId", AppConfig.getUser_2().getUserInfo().getId());
        // Passes no list or refresh view, and isLoadMore is false, because this request only
        // updates one user and fills no list.
        RequestServerManager.getInstance().handleMethod(this, null, null, false,
                Constant.getRootUrl() + ACTION_UPDATE_USER_INFO,
                RequestServerManager.getInstance().getRequestParams(ACTION_UPDATE_USER_INFO, mapFile, mapString),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // 服务器没有返回新的头像地址时，先显示本地裁剪后的图片
                        if (!saveReturnedUser(result)) {
                            AppConfig.getUser_2().getUserInfo().setHeadImg(path);
                            AppConfig.setUser(AppConfig.getUser_2());
                        }
                        // Redraws the card so the new head image shows at once, whether it came
                        // from the server or from the local path.
                        material_listview.getAdapter().notifyDataSetChanged();
                        AppConfig.showToast(getActivity(), "头像修改成功");
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        AppConfig.showToast(getActivity(), "头像修改失败：" + errorMsg);
                    }
                });
    }

    @Override
    public void clickItem1() {
        cameraUtil.openCamera();
    }

    @Override
    public void clickItem2() {
        cameraUtil.openAlbum();
    }

    @Override
    public void clickItem3() {
    }

    @Override
    public void clickItem4() {
    }

    /**
     * 退出登录：清除保存的用户和 token，退出聊天服务器，关闭所有页面并打开登录页面。
     *
     * @param context 可以为 null（如 RequestServer 在没有页面时收到 1000002）
     */
    public static void taskLogout(Context context) {
        AppConfig.setUser(null);
        if (AppConfig.getInstance() != null) {
            AppConfig.getInstance().setToken(null);
        }
        AppConfig.hxSDKHelper.logout(new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onProgress(int i, String s) {
            }

            @Override
            public void onError(int i, String s) {
            }
        });
        // All open pages are finished before the login page is started, so the new login page is
        // not closed with them.
        AppManager.getAppManager().finishAllActivity();

        // Falls back to the application context; if that is also null, no login page is opened.
        Context start = context != null ? context : AppConfig.applicationContext;
        if (start == null) {
            return;
        }
        Intent intent = new Intent(start, LoginVipUserActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application context.
        if (!(start instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start.startActivity(intent);
    }

    /**
     * 修改用户信息，空字符串表示该项不修改。成功后把服务器返回的用户保存到 AppConfig。
     */
    public static void TaskUserInfoUpload(String userId, String name, String sex, String comeFrom, String birthday,
                                          String industry, String headImg, String emotion) {
        // Runs the full version with no activity, so no loading dialog and no toast context except
        // the application context, and nothing runs after success. Empty strings are still sent,
        // since getRequestParams drops only null values.
        TaskUserInfoUpload(null, null, userId, name, sex, comeFrom, birthday, industry, headImg, emotion);
    }

    /**
     * 同上；activity 不为 null 时显示加载框，onDone 在保存成功后执行（可以为 null）。
     */
    static void TaskUserInfoUpload(final GBaseActivity activity, final Runnable onDone, String userId,
                                   final String name, final String sex, final String comeFrom,
                                   final String birthday, final String industry, final String headImg,
                                   final String emotion) {
        // The eight values are given in the same order as the eight names registered for
        // updateUserInfo: userId, name, sex, comeFrom, birthday, industry, headImg and emotion.
        RequestServerManager.getInstance().handleMethod(activity, null, null, false,
                Constant.getRootUrl() + ACTION_UPDATE_USER_INFO,
                RequestServerManager.getInstance().getRequestParams(ACTION_UPDATE_USER_INFO, userId, name, sex,
                        comeFrom, birthday, industry, headImg, emotion),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // Only the non-empty arguments are copied into the cache. For example, the
                        // job page passes only industry, so only setIndustry runs before the user
                        // is saved again.
                        if (!saveReturnedUser(result)) {
                            // 服务器没有返回用户时，把本次修改的项写入缓存
                            UserInfo info = AppConfig.getUser_2().getUserInfo();
                            if (!TextUtils.isEmpty(name)) info.setName(name);
                            if (!TextUtils.isEmpty(sex)) info.setGender(sex);
                            if (!TextUtils.isEmpty(comeFrom)) info.setComefrom(comeFrom);
                            if (!TextUtils.isEmpty(birthday)) info.setBirthday(birthday);
                            if (!TextUtils.isEmpty(industry)) info.setIndustry(industry);
                            if (!TextUtils.isEmpty(headImg)) info.setHeadImg(headImg);
                            if (!TextUtils.isEmpty(emotion)) info.setEmotion(emotion);
                            AppConfig.setUser(AppConfig.getUser_2());
                        }
                        // onDone runs only on success. On failure the calling page stays open and
                        // a toast is shown instead.
                        if (onDone != null) {
                            onDone.run();
                        }
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        // With no activity the toast uses the application context, and it is
                        // skipped if that is null too.
                        Context context = activity != null ? activity : AppConfig.applicationContext;
                        if (context != null) {
                            AppConfig.showToast(context, "修改失败：" + errorMsg);
                        }
                    }
                });
    }

    /**
     * 保存返回的 data.personal 为当前用户（保留客户端自己算出的环信账号和星座）。
     *
     * @return 返回中有用户时为 true
     */
    private static boolean saveReturnedUser(BaseResponse result) {
        // Returns false when data is null or not a JSONObject, so callers fall back to updating
        // the cache themselves.
        if (!(result.getData() instanceof JSONObject)) {
            return false;
        }
        JSONObject jsonObject = (JSONObject) result.getData();
        if (jsonObject.get("personal") == null) {
            return false;
        }
        // The personal object is turned back into text and parsed as a whole new UserInfo, which
        // replaces the cached one.
        UserInfo info = JSON.parseObject(jsonObject.get("personal").toString(), UserInfo.class);
        UserInfo old = AppConfig.getUser_2().getUserInfo();
        // The chat account and password always come from the old user. The constellation is taken
        // from the old user only when the server sends none.
        info.setHuangXinId(old.getHuangXinId());
        info.setHuangXinPassword(old.getHuangXinPassword());
        if (TextUtils.isEmpty(info.getConstellation())) {
            info.setConstellation(old.getConstellation());
        }
        AppConfig.getUser_2().setUserInfo(info);
        // Saves the changed user through AppConfig.setUser so other pages read the updated fields.
        AppConfig.setUser(AppConfig.getUser_2());
        return true;
    }
}
