/*
 * Collects a nickname, a gender, a head image and an address during registration, then uploads
 * them with the head image as a file. The head image takes the longest path: the photo dialog
 * opens the camera or the album through CameraUtil, and onActivityResult passes that result to
 * ImageDealTheard. Its WHAT_DONE message to imageDealHandler starts CropImageActivity, and the
 * crop result finally sets headImg. Each input change calls setButtonState, and doClickRightText
 * checks the same fields again before taskSaveNameAndHead posts them. The EventBus registration
 * made in onCreate is dropped in onDestroy, and a NullResult event finishes the screen.
 */
package com.example.administrator.vipguser.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.global.GBaseToastUtil;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.util.CameraUtil;
import com.example.administrator.vipguser.util.ImageDealTheard;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction_Time;
import com.facebook.drawee.view.SimpleDraweeView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

public class RegisterUserDetailsActivity extends GBaseActivity implements View.OnClickListener,
        EditDialogAction {


    private EditText ed_nick_name;
    private ImageView iv_image;
    private RelativeLayout rl_head;
    private RadioGroup radio_main;
    private RadioButton radio_man;
    private RadioButton radio_women;
    private TextView tv_adrress;
    private SimpleDraweeView iv_head;
    private RelativeLayout rl_next_step;
    private EditDialog editDialog;
    private CameraUtil cameraUtil;
    /**
     * Local path of the cropped head image. It is set only from the crop result in
     * onActivityResult, and while it is empty the next step stays disabled and submit is refused.
     */
    String headImg;
    String name;
    private EditDialog editAddressDialog;
    /**
     * 处理图片结果的Handler
     */
    private Handler imageDealHandler = new Handler(){
        @SuppressLint("WrongCall")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ImageDealTheard.WHAT_START:
                    break;
                case ImageDealTheard.WHAT_DONE:
                    //异步后台线程处理照片结束,返回照片路径
                    String path=(String)msg.obj;
                    // A null or empty path means processing produced no image, so headImg keeps
                    // its previous value and no crop screen opens.
                    if(path==null||path.equals("")){
                        return;
                    }else {
                        Intent goCropImageActivity = new Intent(getActivity(), CropImageActivity.class);
                        goCropImageActivity.putExtra(CropImageActivity.TagCropBitmap, path);
                        goCropImageActivity.putExtra(CropImageActivity.isAspectRatioXSeekTag, true);
                        // The cropped path returns through onActivityResult under
                        // TagFromClipActivity.
                        startActivityForResult(goCropImageActivity, CropImageActivity.TagFromClipActivity);

                    }
                    break;

            }
        }

    };
    /**
     * Address pieces from the address dialog's clickOk. doClickRightText reads them only after the
     * address text is non-empty.
     */
    String[] addressParts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_register_details);
        // The bar is hidden because the layout supplies its own next-step view, rl_next_step.
        getTopBar().setVisibility(View.GONE);
        initView();
        // Registering lets onEventMainThread receive NullResult.
        EventBus.getDefault().register(this);
    }

    private void initTitle() {
        setTopTitle("个人资料");
        setLeftImg(0, R.drawable.selector_back);
        setRightText(0, "下一步");
        setRightTextColor(getResources().getColor(R.color.blue_light));
    }

    private void initView() {

        ed_nick_name = (EditText) findViewById(R.id.ed_nick_name);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        radio_main = (RadioGroup) findViewById(R.id.radio_main);
        radio_man = (RadioButton) findViewById(R.id.radio_man);
        radio_women = (RadioButton) findViewById(R.id.radio_women);
        tv_adrress = (TextView) findViewById(R.id.tv_adrress);
        iv_head = (SimpleDraweeView) findViewById(R.id.iv_head);
        rl_next_step = (RelativeLayout) findViewById(R.id.rl_next_step);

        rl_head.setOnClickListener(this);
        rl_next_step.setOnClickListener(this);
        tv_adrress.setOnClickListener(this);
        cameraUtil = new CameraUtil(getActivity());
        // Starts disabled; only setButtonState enables it once every field is filled.
        rl_next_step.setEnabled(false);
        // The two items map to clickItem1 (camera) and clickItem2 (album).
        editDialog = EditDialog.create(getActivity(), new String[]{"拍照", "从手机相册选择"}, this);
        editAddressDialog=EditDialog.create(getActivity(), new EditDialogAction_Time(){

            @Override
            public void clickCancle() {

            }

            @Override
            public void clickOk(String text) {
                // The dialog text must contain at least one "-" so that addressParts[1] exists. For
                // example, "A-B" shows as "A B" and is submitted as "A,B".
                addressParts = text.split("-");
                tv_adrress.setText(addressParts[0]+" "+addressParts[1]);
                setButtonState();
            }
        });

        // Each radio listener swaps the text colour for the checked state and then re-evaluates
        // the button.
        radio_man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radio_man.setTextColor(getResources().getColor(R.color.white));
                } else {
                    radio_man.setTextColor(getResources().getColor(R.color.black));

                }
                setButtonState();
            }
        });

        radio_women.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radio_women.setTextColor(getResources().getColor(R.color.white));
                } else {
                    radio_women.setTextColor(getResources().getColor(R.color.black));

                }
                setButtonState();
            }
        });

        ed_nick_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit, so clearing the name disables the next step at
                // once.
                setButtonState();

            }
        });

    }

    @Override
    public void doClickRightText() {
        super.doClickRightText();
        HashMap<String, File> mapFile = new HashMap<String, File>();
        HashMap<String, String> mapString = new HashMap<String, String>();
        // Checks run in order and only the first missing field shows a toast. For example, with no
        // name and no image, only the name prompt appears.
        if (TextUtils.isEmpty(ed_nick_name.getText().toString())) {
            GBaseToastUtil.showToast(this, "请输入你的名字");
        } else if (TextUtils.isEmpty(headImg)) {
            GBaseToastUtil.showToast(this, "请设置你的头像");
        } else if (TextUtils.isEmpty(tv_adrress.getText().toString())) {
            GBaseToastUtil.showToast(this, "请选择地址");
        }else {
            // Gender is sent as "1" for man and "2" for woman. With neither checked the method
            // returns before any request is made.
            if (radio_man.isChecked()) {
                mapString.put("sex", "1");
            }else if(radio_women.isChecked()){
                mapString.put("sex", "2");
            }else{
                GBaseToastUtil.showToast(this, "请选择你的性别");
                return ;
            }
            mapFile.put("headImg", new File(headImg));
            // The address text is set only by the dialog, so a non-empty address means addressParts
            // was filled there.
            mapString.put("comeFrom", addressParts[0]+","+addressParts[1]);
            mapString.put("name", ed_nick_name.getText().toString());
            // The user id comes from the user currently held by AppConfig.
            mapString.put("userId", AppConfig.getUser_2().getUserInfo().getId());
            taskSaveNameAndHead(mapFile, mapString);

        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_adrress:
                editAddressDialog.show();
                break;
            case R.id.rl_head:
                editDialog.show();
                break;
            case R.id.rl_next_step:
                // The next-step view runs the same validation and upload as the right text action.
                doClickRightText();
                break;
        }
    }

    /**
     * 根据填写情况设置下一步按钮是否可用
     */
    private void setButtonState() {
        // Resets to the disabled gray state first, so any failed condition leaves the view
        // disabled. It becomes enabled only when the name, a gender, the address and the head
        // image are all present.
        rl_next_step.setBackgroundResource(R.drawable.round_all_gray_light);
        rl_next_step.setEnabled(false);
        if ((!TextUtils.isEmpty(ed_nick_name.getText().toString())) &&
                (radio_man.isChecked() || radio_women.isChecked()) && (!TextUtils.isEmpty(tv_adrress.getText().toString()))
                && (!TextUtils.isEmpty(headImg))) {

            rl_next_step.setBackgroundResource(R.drawable.round_all_black);
            rl_next_step.setEnabled(true);
        }
    }


    /****
     * 请求服务器保存姓名和头像
     */
    private void taskSaveNameAndHead(HashMap<String, File> mapFile, HashMap<String, String> mapString) {
        // Null list and refresh arguments are passed because this screen has no list for the
        // request manager to update.
        showLoadingDialog();
        RequestServerManager.getInstance().handleMethod(RegisterUserDetailsActivity.this, null
                , null
                , false,
                Constant.getRootUrl() + "/vcm/consumerLogin/saveNameAndHead",
                RequestServerManager.getInstance().getRequestParams("/vcm/consumerLogin/saveNameAndHead", mapFile, mapString),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        // The local user info changes only after the server accepts the data. The
                        // name is read again from the field at callback time.
                        AppConfig.getUser_2().getUserInfo().setName(ed_nick_name.getText().toString());
                        AppConfig.getUser_2().getUserInfo().setHeadImg(headImg);
                        Intent intent = new Intent(getActivity(), RegisterUserCounselorActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onFail(int type, String errorMsg,String json) {
                        // On failure the user info is left unchanged and the user stays on this
                        // screen.
                        AppConfig.showToast(RegisterUserDetailsActivity.this, "onFail：" + errorMsg);

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from the camera, the album or the crop screen are ignored.
        if(resultCode==Activity.RESULT_OK) {
            if (requestCode == CropImageActivity.TagFromClipActivity) {
                String path = data.getStringExtra(CropImageActivity.TagCropBitmap);
                if (path != null) {
                    headImg = path;
                    // Hides the placeholder icon and shows the chosen image in iv_head.
                    iv_image.setVisibility(View.GONE);
                    setButtonState();
                    AppConfig.displayImageHttpOrFile(path,iv_head);
                }


            } else {
                // Any other successful request code goes to CameraUtil, which processes the
                // picture on ImageDealTheard and reports back through imageDealHandler.
                cameraUtil.getImgPath(requestCode, resultCode, data, ImageDealTheard.getImageDealTheard(imageDealHandler));//处理图片

            }
        }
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
        return;
    }

    @Override
    public void clickItem4() {
        return;
    }
    /**
     * Any NullResult posted on the default bus closes this screen.
     */
    public void onEventMainThread(NullResult nullResult) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters to match the registration in onCreate, so events no longer reach this
        // activity after it is destroyed.
        EventBus.getDefault().unregister(this);


    }
}
