/*
 * Lets the user create a new delivery address or edit an existing one, chosen by whether an
 * AddressItem arrived as an intent extra. In edit mode the form is prefilled and the item's id is
 * sent; in create mode the id is "-1" and the signed-in user's id goes as buyer id. Province, city
 * and area come from a reusable picker dialog that writes them into tv_address as space-separated
 * text. Name and phone can also be filled from a picked phone contact. Saving posts every field to
 * the update endpoint; on success a NullResult event is broadcast and the screen closes.
 */
package com.example.administrator.vipguser.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.account.AddressItem;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction_Time;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

public class AddNewAddresActivity extends GBaseActivity implements View.OnClickListener {
    private EditText ed_name, ed_phone, ed_address_detail;
    private TextView tv_text, tv_address;
    private LinearLayout ll_new_address, ll_add_contact;
    /**
     * Address being edited, or null in create mode; the title, the prefill, the id/buyerId choice
     * and commonset all branch on it.
     */
    private AddressItem info;
    /**
     * Intent extra key. Inside this class a bare AddressItem in an expression means this string
     * field, while in a cast it still means the type.
     */
    public static String AddressItem = "AddressItem";
    /**
     * zipCode is set only by the dialog's OK callback; username and usernumber are set only by the
     * contact lookup in onActivityResult.
     */
    String  zipCode,username,usernumber;
    private EditDialog editDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_new_address);
        // Must run before initTitle and initView, because both read info.
        getIntentDate();
        initTitle();
        initView();
        EventBus.getDefault().register(this);
    }

    private void getIntentDate() {
        info = (AddressItem) getIntent().getSerializableExtra(AddressItem);
    }

    private void initTitle() {
        setLeftImg(0, R.drawable.selector_back);
        if (info != null) {
            setTopTitle("编辑收货人");
        } else {
            setTopTitle("新建收货人");
        }
        setBottomLine(0);
    }

    public void doClickLeftImg() {
        super.doClickLeftImg();
        // After the base back handling, the region dialog is dismissed as well.
        editDialog.dismiss();
    }

    private void initView() {
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        tv_text = (TextView) findViewById(R.id.tv_text);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ed_address_detail = (EditText) findViewById(R.id.ed_address_detail);
        ll_new_address = (LinearLayout) findViewById(R.id.ll_new_address);
        ll_add_contact = (LinearLayout) findViewById(R.id.ll_add_contact);
        ll_new_address.setOnClickListener(this);
        ll_add_contact.setOnClickListener(this);
        tv_address.setOnClickListener(this);
        if (info != null) {
            ed_name.setText(info.getConsignee());
            ed_phone.setText(info.getConsigneePhone());
            // Uses the same single-space "province city area" layout that the save step later
            // splits back into three parts.
            tv_address.setText(info.getProvince() + " " + info.getCity()+" "+info.getArea());
            ed_address_detail.setText(info.getDeliveryAddr());
        }
        // Created once and reused on every tap of tv_address.
        editDialog = EditDialog.create(getActivity(), new EditDialogAction_Time() {
            @Override
            public void clickOk(String time) {
                // Needs at least four tokens. For "P C A 100000", tv_address becomes "P C A" and
                // zipCode becomes "100000".
                String[] split = time.split(" ");
                tv_address.setText(split[0]+" "+split[1]+" "+split[2]);
                zipCode=split[3];
            }

            @Override
            public void clickCancle() {
                editDialog.dismiss();
            }
        }, "zipCode");
    }


    @Override
    public void doClickLeftText() {
        super.doClickLeftText();
        finish();
    }

    public void onEventMainThread(NullResult nullResult) {


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_address:
                editDialog.show();
                break;
            case R.id.ll_new_address:
                // An id of "-1" means create. buyerId stays empty when editing, so the request
                // carries either an existing id or the buyer's id.
                String id = "-1", buyerId = "";
                if (info != null) {
                    id = info.getId();
                } else {
                    buyerId = AppConfig.getUser_2().getUserInfo().getId();
                }
                // All four visible fields must be non-empty; otherwise only a toast is shown and
                // nothing is sent.
                if (!TextUtils.isEmpty(ed_phone.getText().toString()) && !TextUtils.isEmpty(ed_name.getText().toString()) && !TextUtils.isEmpty(ed_address_detail.getText().toString()) && !TextUtils.isEmpty(tv_address.getText().toString())) {
                    // Recovers province, city and area; "P C A" splits to ["P", "C", "A"].
                    String[] split = tv_address.getText().toString().split(" ");
                    // zipCode stays null unless the dialog's OK was pressed on this screen. New
                    // addresses send commonset "0"; edits keep the stored value.
                    TaskUpdateConsignessAddress(buyerId, id, ed_name.getText().toString(), split[0], split[1], split[2], ed_address_detail.getText().toString(), ed_phone.getText().toString(), zipCode, info != null ? info.getCommonset() : "0");
                } else {
                    AppConfig.showToast(getActivity(), "数据不能为空！");
                }
                break;
            case R.id.ll_add_contact:
                Intent intent1 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent1, 0);
                break;
        }
    }

    private void TaskUpdateConsignessAddress(String buyerid, String id, String consignee, String province, String city, String area, String deliveryAddr, String consigneePhone, String zipCode, String commonset) {
        // The values follow the endpoint path positionally, so their order must match what the
        // server expects for this path.
        showLoadingDialog();
        RequestParams params = RequestServerManager.getInstance().getRequestParams("/vcm/user/updateConsignessAddress", buyerid, id, consignee, province, city, area, deliveryAddr, consigneePhone, zipCode, commonset);
        RequestServerManager.getInstance().handleMethod(this, null, null, false, Constant.getRootUrl() + "/vcm/user/updateConsignessAddress", params, BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                // Subscribers to NullResult, such as a list of addresses, can reload before this
                // screen finishes.
                EventBus.getDefault().post(new NullResult());
                AppConfig.showToast(getActivity(), "新增成功");
                finish();
            }

            @Override
            public void onFail(int type, String errorMsg, String json) {
                // The screen stays open on failure so the user can retry; an empty error message
                // produces no toast.
                if (!TextUtils.isEmpty(errorMsg)) {
                    AppConfig.showToast(getActivity(), "onFail:" + errorMsg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no OK result and leaves the form untouched.
        if (resultCode == RESULT_OK) {
            ContentResolver contentResolver = getContentResolver();
            Uri contactData = data.getData();
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            // The picked contact URI yields one row, which gives the display name and the _ID used
            // to look up phone rows.
            cursor.moveToFirst();
            // 获得DATA表中的名字
            username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            // 条件为联系人ID
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // 获得DATA表中的电话号码，条件为联系人ID,因为手机号码可能会有多个
            Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
            // Each phone row overwrites usernumber, so the last number returned wins. A contact
            // with no phone rows leaves both fields unchanged.
            while (phone.moveToNext()) {
                usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                ed_name.setText(username);
                ed_phone.setText(usernumber);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(getActivity());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The dialog is dismissed after the default back handling.
        editDialog.dismiss();
    }
}
